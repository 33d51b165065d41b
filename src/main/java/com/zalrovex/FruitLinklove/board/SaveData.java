/*
 * Holds the player's progress as static fields and mirrors each of them to Prefs under a fixed
 * string key. loadSaveData must run before the other members are used: it fills each field from
 * Prefs or, when a key is missing, sets a default and writes it back. Each setter assigns its
 * field and then writes the whole value, arrays included, under the same key that loadSaveData
 * reads, so the key strings in both places must match character for character.
 */
package com.zalrovex.FruitLinklove.board;

import java.util.Calendar;

import com.zalrovex.lib.util.Prefs;

public final class SaveData 
{
	// Common data
	// per level: (best stars, unlocked flag, best score)
	public static int [][] levelStatus;
	
	// rank list: [list][entry][name, score]
	public static String [][][] rankList;
	
	// number of prop0,1,2,3
	public static short propCount = 0, refreshCount = 0, bombCount = 0, addTimeCount = 0;
	// coins
    public static long coins = 0;
    // cached score
	public static long score = 0;	
	
	// true until the intro has been seen
    public static boolean introPending = true;
    
    public static boolean rated = false;
    
    /**
     * Wall-clock milliseconds recorded the first time loadSaveData runs and reloaded unchanged
     * after that.
     */
    public static long gameStartTime = 0l;
    /**
     * Starts at 0 here, but loadSaveData sets -1 when no value is stored.
     */
    public static int lastTimeDay = 0;
    
    /**
     * Three slots by default; loadSaveData replaces the array with the stored one, so its length
     * is whatever was saved.
     */
    public static int [] dailyBonusDays = new int[3];
    
    /**
     * Seven slots indexed by markBought; an index outside 0 to 6 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean [] boughtItems = new boolean[7];
    
    /**
     * -1 is the default both here and in loadSaveData when no value is stored.
     */
    public static int lastReward = -1;
    public static byte dailyRewardCount = 0;    
    public static int lastAddDay = -1;
    public static long collectBestScore = 0;
    
    /**
     * Six hint flags written through setHintShown.
     */
    public static boolean [] shownHints = new boolean[6];
    
    public static boolean specialModeUnlocked = false;
    public static boolean colorModeUnlocked = false;
    
    public static short lastOpenedLevel = 0;
    
    public static void loadSaveData() 
    {
         // load last opened level
         if(!Prefs.hasShort("p_last_o_l"))
         {
        	 lastOpenedLevel = 0;
        	 Prefs.put("p_last_o_l", lastOpenedLevel);
         } 
         else{
        	 lastOpenedLevel = Prefs.getShort("p_last_o_l");
         }
         
         // load special mode unlocked condition
         if(!Prefs.hasBoolean("p_unlock_s_m"))
         {
        	 specialModeUnlocked = false;
        	 Prefs.put("p_unlock_s_m", specialModeUnlocked);
         }
         else {
			specialModeUnlocked = Prefs.getBoolean("p_unlock_s_m");
		}
         
         // load color mode unlocked condition
         if(!Prefs.hasBoolean("p_unlokc_c_m"))
         {
        	 colorModeUnlocked = false;
        	 Prefs.put("p_unlokc_c_m", colorModeUnlocked);
         }
         else {
			colorModeUnlocked = Prefs.getBoolean("p_unlokc_c_m");
		}
                  
         // load shown hints
         if(!Prefs.hasObject("p_i_show_h"))
         {
        	 // Unlike the other defaults, the reset hint flags are not written to Prefs here; they
        	 // are first persisted by setHintShown.
        	 for(int i = 0; i < shownHints.length ; i++)
        	 {
        		 shownHints[i] = false;
        	 }
         } 
         else {
			shownHints = (boolean [])Prefs.getObject("p_i_show_h");		
         }
              
         if(!Prefs.hasLong("p_collect_s"))
         {
        	 collectBestScore = 0l;
        	 Prefs.put("p_collect_s", collectBestScore);
         } 
         else 
         {
			collectBestScore = Prefs.getLong("p_collect_s");
		 }
		
         //load daily reward count
		 if (!Prefs.hasByte("p_c_d_c_getreward"))
		 {
			 dailyRewardCount = 0;
    		Prefs.put("p_c_d_c_getreward", dailyRewardCount);
		 }
		else {
    		dailyRewardCount = Prefs.getByte("p_c_d_c_getreward");
         }
		
		// load daily reward data
		 if (!Prefs.hasInt("p_l_t_getreward"))
		 {
			 lastReward = -1;
    		Prefs.put("p_l_t_getreward", lastReward);
		 }
		else {
			lastReward = Prefs.getInt("p_l_t_getreward");
         }

    	 if (!Prefs.hasInt("p_l_t_addday"))
		 {
    		 lastAddDay = -1;
    		Prefs.put("p_l_t_addday", lastAddDay);
		 }
		else {
			lastAddDay = Prefs.getInt("p_l_t_addday");
         }
    	 //load shop bought items
    	 if (!Prefs.hasObject("p_bi"))
		 {
    		 for(int i = 0; i < boughtItems.length; i++)
    		 {
    			 boughtItems[i] = false;
    		 }
    		 
    		Prefs.put("p_bi", boughtItems);
		 }
		else {
			boughtItems = (boolean[]) Prefs.getObject("p_bi");
         }
    	 
         // load levels status
    	 if(Prefs.hasObject("p_c_m_l"))
    	 {
    		 // The stored array replaces the default, so its size comes from what was last saved.
    		 levelStatus = (int [][])Prefs.getObject("p_c_m_l");
    	 } 
    	 else 
    	 {
    		 // 108 levels, each [stars, unlocked flag, best score]. All start at 0, so every level
    		 // starts locked.
    		 levelStatus = new int[108][3];
        	 // The first run creates 108 rows of zeroes, so valid level indexes for the setters
        	 // below are 0 to 107.
        	 for(int i = 0; i < levelStatus.length;i++)
        	 {
        		 for(int j = 0; j < levelStatus[i].length; j++)
        		 {
        			 levelStatus[i][j] = 0;
        		 }        		 
        	 }
    		 Prefs.put("p_c_m_l", levelStatus);
         }
         
         // load prop counts
    	 if(Prefs.hasShort("p_p_c"))
    	 {
    		 propCount = Prefs.getShort("p_p_c");
    	 } 
    	 else 
    	 {
    		 // A first run starts with 5 of each prop type but 0 coins.
    		 propCount = 5;
    		 
    		 Prefs.put("p_p_c", propCount);
         }
    	 
    	 if(Prefs.hasShort("p_r_c"))
    	 {
    		 refreshCount = Prefs.getShort("p_r_c");
    	 } 
    	 else 
    	 {
    		 refreshCount = 5;

    		 Prefs.put("p_r_c", refreshCount);
         }
    	 
    	 if(Prefs.hasShort("p_b_c"))
    	 {
    		 bombCount = Prefs.getShort("p_b_c");
    	 } 
    	 else 
    	 {
    		 bombCount = 5;
    		 Prefs.put("p_b_c", bombCount);
         }
    	 
    	if(Prefs.hasShort("p_at_c"))
    	 {
    		 addTimeCount = Prefs.getShort("p_at_c");
    	 } 
    	 else 
    	 {
    		 addTimeCount = 5;
    		 Prefs.put("p_at_c", addTimeCount);
         }
    	 
    	if(Prefs.hasLong("p_g_c"))
   	 	{
   		 	coins = Prefs.getLong("p_g_c");
   	 	} 
   	 	else 
   	 	{
   		 	coins = 0;
   		 	Prefs.put("p_g_c", coins);
        }
    	
         // load rank list
    	 if(!Prefs.hasObject("p_r_l"))
    	 {
        	 // Default board: 3 lists of 5 entries each, named player1 to player5 with score "0",
        	 // stored as strings.
        	 rankList = new String[3][5][2];
        	 for(int i = 0; i < rankList.length;i++)
        	 {
        		 for(int j = 0; j < rankList[i].length; j++)
        		 {
        			 rankList[i][j][0] = "player" + (j + 1);
        			 rankList[i][j][1] = "0";
        		 }        		 
        	 }
    		 
    		 Prefs.put("p_r_l", rankList);
         }else 
         {
			rankList = (String [][][])Prefs.getObject("p_r_l");
         }
    	 
    	// load cached score
         if(!Prefs.hasLong("p_s_s"))
         {
        	 score = 0;
        	 Prefs.put("p_s_s", score);
         } 
         else {
			score = Prefs.getLong("p_s_s");
		}
         
         // load whether the intro is pending
         if(!Prefs.hasBoolean("p_i"))
         {
        	 introPending = true;
        	 Prefs.put("p_i", introPending);
         } 
         else {
			introPending = Prefs.getBoolean("p_i");
		}
         
         // load whether the game was rated
         if(!Prefs.hasBoolean("p_r"))
         {
        	 rated = false;
        	 Prefs.put("p_r", rated);
         } 
         else {
			rated = Prefs.getBoolean("p_r");
		}
         
         if(!Prefs.hasLong("p_g_s_t"))
         {
        	 // Only taken on the first load, when the key is absent.
        	 gameStartTime = Calendar.getInstance().getTimeInMillis();
        	 Prefs.put("p_g_s_t", gameStartTime);
         } 
         else {
			gameStartTime = Prefs.getLong("p_g_s_t");		
		}
         
         // load last time day
         if(!Prefs.hasInt("p_l_t_d"))
         {
        	 lastTimeDay = -1;
        	 Prefs.put("p_l_t_d", lastTimeDay);
         } 
         else {
			lastTimeDay = Prefs.getInt("p_l_t_d");		
         }
         
         if(!Prefs.hasObject("p_b_r_d"))
         {
        	 for(int i = 0; i < dailyBonusDays.length; i++)
        	 {
        		 dailyBonusDays[i] = 0;
        	 }
        	 Prefs.put("p_b_r_d", dailyBonusDays);
         } 
         else {
			dailyBonusDays = (int [])Prefs.getObject("p_b_r_d");
		}
    }
 // update purchased items
    public static void markBought(byte index)
    {
    	// The whole array is written back, not just the changed slot.
    	boughtItems[index] = true;
    	Prefs.put("p_bi", boughtItems);
    }
    
    // update last reward
    public static void setLastReward(int data)
    {
    	lastReward = data;
   	 	Prefs.put("p_l_t_getreward", lastReward);
    }   
    // update shown hints status
    public static void setHintShown(int index, boolean show)
    {
    	// Writing the full array here also stores the untouched default flags.
    	shownHints[index] = show;
    	Prefs.put("p_i_show_h", shownHints);
    } 
    // update coins
    public static void setCoins(long data)
    {
    	// No range check; PropDialog2.purchase checks coins >= cost before it passes the reduced
    	// value.
    	coins = data;
   	 	Prefs.put("p_g_c", coins);
    }
    // update level status
    public static void unlockLevel(short level)
    {
    	// Acts only on a locked level. For example, unlockLevel(3) with levelStatus[3][1] == 0
    	// sets it to 1, saves the table and sets lastOpenedLevel to 3; a second call with 3
    	// changes nothing.
    	if(levelStatus[level][1] == 0)
    	{
    		levelStatus[level][1] = 1;
       	 	Prefs.put("p_c_m_l", levelStatus);
       	 	lastOpenedLevel = level;
       	 	Prefs.put("p_last_o_l", lastOpenedLevel);
    	}

    }
    // update best score
    public static void setLevelBestScore(short level, int score)
    {
    	// Overwrites unconditionally; comparing against the previous best is left to the caller.
    	levelStatus[level][2] = score;
   	 	Prefs.put("p_c_m_l", levelStatus);
    }
 // update star count
    public static void setLevelStars(short level, short stars)
    {
    	// The star count arrives as a short.
    	levelStatus[level][0] = stars;
   	 	Prefs.put("p_c_m_l", levelStatus);
    }
    // update rank list
    public static void setRankList(String [][][]newList)
    {
    	// Replaces the whole list; the caller supplies the [list][entry][name, score] shape.
    	rankList = newList;
    	Prefs.put("p_r_l", rankList);
    }
    // mark intro
    public static void markIntroSeen()
    {
    	introPending = false;
    	Prefs.put("p_i", introPending);
    }
    // update daily reward count
    public static void setDailyRewardCount(byte data)
    {
    	dailyRewardCount = data;
   	 	Prefs.put("p_c_d_c_getreward", dailyRewardCount);
    }
    // update last add day
    public static void setLastAddDay(int data)
    {
    	lastAddDay = data;
   	 	Prefs.put("p_l_t_addday", lastAddDay);
    }
    // update score
    public static void setScore(long data)
    {
    	score = data;
   	 	Prefs.put("p_s_s", score);
    }
    // update prop counts
    public static void setPropCount(short data)
    {
    	propCount = data;
   	 	Prefs.put("p_p_c", propCount);
    }
    // mark rated state
    public static void markRated()
    {
    	rated = true;
   	 	Prefs.put("p_r", rated);
    }
    
 // update best collect score
    public static void setCollectBestScore(long data)
    {
    	collectBestScore = data;
   	 	Prefs.put("p_collect_s", collectBestScore);
    }
    // update refresh counts
    public static void setRefreshCount(short data)
    {
    	// PropDialog2 passes the already-incremented field value, so this call both confirms and
    	// persists it.
    	refreshCount = data;
   	 	Prefs.put("p_r_c", refreshCount);
    }
    
 // unlock special mode
    public static void unlockSpecialMode()
    {
    	specialModeUnlocked = true;
   	 	Prefs.put("p_unlock_s_m", specialModeUnlocked);
    }
 // update bomb counts
    public static void setBombCount(short data)
    {
    	bombCount = data;
   	 	Prefs.put("p_b_c", bombCount);
    }
    
    // unlock color mode
    public static void unlockColorMode()
    {
    	colorModeUnlocked = true;
   	 	// The key matches the one loadSaveData reads, so the unlock survives a restart.
   	 	Prefs.put("p_unlokc_c_m", colorModeUnlocked);
    }
    // update add time count
    public static void setAddTimeCount(short data)
    {
    	addTimeCount = data;
   	 	Prefs.put("p_at_c", addTimeCount);
    }
    
}
