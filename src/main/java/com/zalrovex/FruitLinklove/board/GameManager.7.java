package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;
import android.util.Log;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.graphics.Sprite;
import com.zalrovex.lib.graphics.SpriteFactory;
import com.zalrovex.lib.sound.SoundPlayer;
import com.zalrovex.lib.ui.FormManager;
import java.util.Random;
import java.util.Vector;

// 棋盘管理：每帧游戏逻辑、选中水果以及一对水果的配对消除。
public final class GameManager implements TimerListener
{
	public static byte[] columnTypes;
	static short[] columnXs;
	public static short[] rowYs;
	static Sprite cursorSprite = null;
	public static boolean enabled = true;
	/**
	 * Removal passes in runGameLoop hold this vector's lock.
	 */
	public static volatile Vector fruits = new Vector<>();
	public static Vector effectSprites = new Vector<>();
	public static Vector pendingFruits = new Vector<>();
	public static Vector effectTicks = new Vector<>();
	static byte[][] cellMap;
	public static byte level;
	static Random random;
	static byte level2;
	public static FruitCell[] board;
	static byte comboCounter;
	public static Vector cards;
	static byte stage;
	public static long gameTime;
	static short tick;
	static byte chainCount;
	public static byte maxChain;
	private static long chainGap;
	private static long lastChainTime;
	public static long beginTime;
	public static long endTime;
	static boolean[] columnEnabled;
	public static boolean heartbeatPlaying;
	public static int[][] gridPositions;
	public static int[] bonus;
	public static int rowIndex;
	public static int[] maxCounts;
	public static long lastTime;
	public static long elapsedTime;
	public static long nextTimeC;
	public static boolean isFinished;
	static boolean blocked;
	public static boolean active2;
	public static long lastMatchTime;
	public static Vector linkPath;
	public static Vector effects;
	public static FruitCell selectedPiece;
	public static short[] columnShift;
	public static short[] currentCell;
	public static Vector tweens;
	public static Vector tweenDone;
	byte stateCode;
	public boolean active;
	boolean dirty;
	public long elapsedA;
	public long elapsedB;

	/* 运行单个游戏 */
	final void runGameLoop()
	{
		try
		{
			/* 根据水果数量切换标记 */
			if(GameConfig.currentLevelType!=0||level2==5)
			{
				// This is hysteresis. dirty is set at 20 or fewer fruits, cleared at 40 or more,
				// and left unchanged in between.
				if(fruits.size() <= 20)
				{ // 水果数少
					dirty = true;
				}
				else if(fruits.size() >= 40)
				{ // 水果数多
					dirty = false;
				}
			}

			if(active2&&!blocked&&GameConfig.currentLevelType==0)
			{
				switch(level2)
				{
				case 1:
					// Movement levels shift only idle (state 0) pieces, and only while fewer than
					// 70 remain.
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								slidePiece(piece);
						}
					break;
				case 2:
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								startGrowTween(piece);
						}
					break;
				case 3:
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								moveTileRight(piece);
						}
					break;
				case 4:
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								moveTileUp(piece);
						}
					break;
				}
			}
			nextTimeC = SystemClock.elapsedRealtime();
			/* 秒提示水果 */
			if(nextTimeC - elapsedTime >= lastTime)
			{
			
				switch(GameConfig.currentLevelType)
				{
				case 0:
					// Levels 0 and 1 show hints only when their saved flag is set. Higher levels
					// always do.
					if(level==0&&SaveData.shownHints[0])
						((GameForm)FormManager.getForm((byte)6)).showHints();
					else if(level==1&&SaveData.shownHints[1])
						((GameForm)FormManager.getForm((byte)6)).showHints();
					else if(level>1)
						((GameForm)FormManager.getForm((byte)6)).showHints();
					break;
				case 1:
					((SurvivalForm)FormManager.getForm((byte)21)).showHint();
					break;
				case 2:
					((CollectForm)FormManager.getForm((byte)2)).showHint();
					break;
				}
			
				elapsedTime = SystemClock.elapsedRealtime();
			}
			/* 秒提示道具 */
			if((GameConfig.currentLevelType!=0||
					!GameForm.tutorialShown)
					&&SystemClock.elapsedRealtime()-lastMatchTime>=lastTime)
			{
				
				switch(GameConfig.currentLevelType)
				{
				case 0:
					if(!GameForm.propShown)
						((GameForm)FormManager.getForm((byte)6)).checkPropReady();
					break;
				case 1:
					((SurvivalForm)FormManager.getForm((byte)21)).showProp();
					break;
				case 2:
					if(!CollectForm.propDialogShown)
						((CollectForm)FormManager.getForm((byte)2)).showPropPanel();
					break;
				}
				
				// elapsedTime is also the fruit hint clock, so showing a prop restarts the fruit
				// hint interval too.
				elapsedTime = SystemClock.elapsedRealtime();
			}

			/* 看时间游戏是否结束 */
			boolean b = false;
			switch(GameConfig.currentLevelType)
			{
			case 0:
				if(level2!=5)
				{
				/* 游戏内容完成 */
					if(fruits.size() != 0)
					{
						int i = 0;
						for(; i < fruits.size(); i++)
						{
							FruitCell cell = (FruitCell)fruits.elementAt(i);
							if(cell.kind != 25)
							{
								break;
							}
						}
						if(i == fruits.size())
						{
							if(level2 == 5)
							{
								b = true;
								onStateChanged((byte)0);
							}
							else if(effectSprites.size() == 0)
							{
								b = true;
								onStateChanged((byte)0);
							}
						}
					}
					else if(level2 == 5)
					{
						b = true;
						onStateChanged((byte)0);
					}
					else if(effectSprites.size() == 0)
					{
						b = true;
						onStateChanged((byte)0);
					}
				}
				else
				{
					// isFinished makes the column-filled end fire only once.
					if(!isFinished)
						if(checkColumnsFilled())
						 {
							isFinished = true;
							b=true;
						}
				}
				// Once the game has ended or checkContinue() reports true, the rest of the frame
				// is skipped.
				if(!b)
				{
					
					if(!checkContinue())
					{
						checkTimeWarning();
						updateHintTimer();
					}
					else
						return;
				}
				else
					return;
					
				break;
			case 1:
				if(checkContinue())
					return;
				break;
			case 2:
				if(!checkContinue())
				{
					checkTimeWarning();
					if(active&&!checkColumnsFilled())
						updateHintTimer();
				}
				else
					return;
				break;
			}
			
			
			/* 剩余时间少于15秒时播放心跳 */
			switch(GameConfig.currentLevelType)
			{
			
			case 0:
				// counters[1] is in seconds, so this is under 15 s. The looping heartbeat starts
				// once, and heartbeatPlaying stops it from being restarted each frame.
				if(GameForm.counters[1]*1000<15000)
				{
					if(!heartbeatPlaying)
					{
						SoundPlayer.play("yx_heart.mp3", true);
						heartbeatPlaying = true;
						System.out.println("run isUrgency in GameManager:play yx_heart.mp3");
					}
					if(!GameForm.urgencySprite.isShown())
					GameForm.urgencySprite.setShown(true);
				}
				else
				{
					if(heartbeatPlaying)
					{
						SoundPlayer.stop("yx_heart.mp3");
						heartbeatPlaying = false;
					}
					if(GameForm.urgencySprite.isShown())
					GameForm.urgencySprite.setShown(false);
				}
				break;
			case 2:
				if(CollectForm.propCounts[1]*1000<15000)
				{
					if(!heartbeatPlaying)
					{
						SoundPlayer.play("yx_heart.mp3", true);
						heartbeatPlaying = true;
					}
					if(!CollectForm.urgencyLabel.isShown())
					CollectForm.urgencyLabel.setShown(true);
				}
				else
				{
					if(heartbeatPlaying)
					{
						SoundPlayer.stop("yx_heart.mp3");
						heartbeatPlaying = false;
					}
					if(CollectForm.urgencyLabel.isShown())
					CollectForm.urgencyLabel.setShown(false);
				}
				break;
			
			}
			
			/* 更新所有动画状态 */
			for(int i = 0; i < fruits.size(); i++)
			{
				FruitCell piece = (FruitCell)fruits.elementAt(i);
				// step counts only while in state 2, so the 120-frame wait restarts whenever a
				// piece enters that state.
				if(piece.state != 2)
				{
					piece.step = 0;
				}
				switch(piece.state)
				{
				case 0: // 自由动画还原
					if(piece.sprite.scaleX != 1f || piece.sprite.scaleY != 1f)
					{ // 扩大后还原
						piece.sprite.setScale(1f, 1f);
					}
					break;
				case 1: // 消除后继续动画
					// After 24 frames the piece moves to state −1, which the removal pass below
					// picks up.
					piece.phase++;
					if(piece.phase >= 24)
						piece.update((byte)-1);
					break;
				case 2: // 计时后还原
					piece.step++;
					// If the scale is already 1 when the wait ends, the piece stays in state 2.
					if(piece.step > 120)
					{
						if(piece.sprite.scaleX != 1f || piece.sprite.scaleY != 1f)
						{
							piece.sprite.setScale(1f, 1f);
							piece.step = 0;
							piece.update((byte)0);
						}
					}
					break;
				}
			}
			/* 更新所有效果 */
			Vector v = effectSprites;
			// effectSprites and effectTicks are parallel vectors. Both lose the same index
			// together, and i steps back to revisit the element that shifted into place.
			for(int i = 0; i < v.size() && i < effectTicks.size(); i++)
			{
				int times[] = (int[])effectTicks.elementAt(i);
				times[0]++;
				if(times[0] >= 30)
				{ // 30帧后移除
					v.removeElementAt(i);
					effectTicks.removeElementAt(i);
					i--;
				}
			}

			for(int i = 0; i < cards.size(); i++)
			{
				// The pre-increment means a card is removed on the frame its counter reaches
				// exactly 35.
				if(++((Effect)cards.elementAt(i)).ticks == 35)
				{
					cards.removeElementAt(i);
					i--;
				}
			}
			/* 去除消除水果 */
			synchronized(fruits)
			{
				// Removal waits while any piece is active unless active2 is set. Kinds 24 and 25
				// stay even in state −1.
				if(active2||countActive()==0)
				{
					for(int i = 0; i < fruits.size(); i++)
					{
						FruitCell piece = (FruitCell)fruits.elementAt(i);
						if(piece.state == -1&&piece.kind!=25&&piece.kind!=24)
						{
							// i steps back because removal shifts later elements left.
							fruits.removeElement(piece);
							i--;
						}
					}
				}
			}

			if(active2)
			{
				// An odd count cannot be fully cleared by pairs. Cells in state 0 or 2 that have
				// no same-kind partner are dropped.
				if(fruits.size() % 2 != 0&&fruits.size()>0)
				{ // 移除无法配对的水果
					Log.e("FruitLinkGame","水果个数异常");
					synchronized(fruits)
					{
					

						boolean isSure[] = new boolean[fruits.size()];
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell cell = (FruitCell)fruits.elementAt(i);
							if((cell.state==0||
									cell.state==2)&&!isSure[i])
							{
								for(int j = i + 1; j < fruits.size(); j++)
								{
									FruitCell cell2 = (FruitCell)fruits.elementAt(j);
									if((cell.state==0||
											cell.state==2)&&
											cell2.kind == cell.kind &&!cell2.equals(cell))
									{
										isSure[i] = true;
										isSure[j] = true;
									}
								}
							}
						}
						// i walks the original indices held by isSure while count walks the
						// shrinking vector. count steps back after each removal so both name the
						// same cell. For [A, B, A] with isSure [T, F, T], B is removed at count 1,
						// and the next pass reads the second A at count 1.
						for(int i = 0,count=0; i < isSure.length&&count<fruits.size(); i++,count++)
						{
							if(!isSure[i])
							{
								FruitCell cell = (FruitCell)fruits.elementAt(count);
								if(cell.state==0||
										cell.state==2)
								{
									fruits.removeElementAt(count);
									count--;
								}
							}
						}
					}
				
				}
				else if(fruits.size() > 0&&fruits.size() % 2 == 0&&fruits.size()<=10)
				{
					
					if(countActiveTiles()>0) //棋盘上存在tile
					{
						int maxPair=0;
						switch(GameConfig.currentLevelType)
						{
						case 0:
							maxPair=columnEnabled[2]?10:4;
							break;
						case 1:
							maxPair=4;
							break;
						case 2:
							maxPair=4;
							break;
						}
						// Unpaired cells are pruned only in the endgame, when no linkable pair is
						// left. That threshold is 10 fruits if columnEnabled[2] is set, otherwise
						// 4.
						if(fruits.size()<=maxPair&&!hasLinkablePair()) // 剩余水果无法连接时移除不成对的水果
						{
							synchronized(fruits)
							{
								boolean isSure[] = new boolean[fruits.size()];
								for(int i = 0; i < fruits.size(); i++)
								{
									FruitCell cell = (FruitCell)fruits.elementAt(i);
									if((cell.state==0||
											cell.state==2)&&!isSure[i])
									{
										for(int j = i + 1; j < fruits.size(); j++)
										{
											FruitCell cell2 = (FruitCell)fruits.elementAt(j);
											if((cell.state==0||
													cell.state==2)&&
													cell2.kind == cell.kind &&!cell2.equals(cell))
											{
												isSure[i] = true;
												isSure[j] = true;
											}
										}
									}
								}
								for(int i = 0,count=0; i < isSure.length&&count<fruits.size(); i++,count++)
								{
									if(!isSure[i])
									{
										FruitCell cell = (FruitCell)fruits.elementAt(count);
										if(cell.state==0||
												cell.state==2)
										{
											Log.e("FruitLinkGame","水果不成对");
											fruits.removeElementAt(count);
											count--;
										}
									}
								}
							}
						}
					}
				}
			}

			/* 清空已经完成的动画 */

			if(tweens.size() == tweenDone.size())
			{
				for(int i = 0; i < tweens.size()&&i < tweenDone.size(); i++)
				{
					boolean data[] = (boolean[])tweenDone.elementAt(i);
					if(data[0])
					{
						tweens.removeElementAt(i);
						tweenDone.removeElementAt(i);
						i--;
					}
				}
			}

			/* 无操作3秒后重置选择 */

			if(active2)
			{ // 有活动刷新
				elapsedB = SystemClock.elapsedRealtime();
			}
			else if(SystemClock.elapsedRealtime() - elapsedB > (3000))
			{
				if(blocked)
				{
					for(int i = 0; i < fruits.size(); i++)
					{
						FruitCell piece = (FruitCell)fruits.elementAt(i);
						// Pieces in states 1, 3 and −1 keep their animated position. All others
						// snap back to their grid spot.
						if(piece.state != 1&&piece.state != 3 &&piece.state !=-1)
							piece.sprite.setPosition(piece.gridX, piece.gridY);
					}
					disableButtons();
					comboCounter = 0;
					for(int i = 0; i < board.length; i++)
					{
						if(board[i] != null)
						{
							board[i].tempSprite = null;
						}
						board[i] = null;
					}
					// −1 makes the next match's increment yield 0, meaning no combo.
					chainCount = -1;
					blocked = false;
					// The timer is reset only if it is running.
					if(TimerService.active)
						TimerService.reset();
				}
				active2 = true;
			}
		}
		catch(Exception e)
		{
			// Any exception ends this frame after logging. Later steps run again on the next call.
			Log.e("FruitLinkGame", "run rungame in GameManager");
		}
	}

	final void selectAt(short x, short y)
	{
		try
		{ // 选中水果处理
			if(comboCounter == 1)
				{
					int i = findTileIndex(x, y);
					if(i == -1)
						return;
					FruitCell cell = (FruitCell)fruits.elementAt(i);
	
					// Tapping the already-selected fruit again does nothing.
					if(!cell.equals(board[comboCounter - 1]))
					{
						/* 清楚提示 */
						effects.removeAllElements();
	
						board[comboCounter] = cell;
						{
							/* 选中光标 */
							board[comboCounter].tempSprite = new Sprite(null);
							board[comboCounter].tempSprite.setImage(SpriteFactory.load("xuanzhongbg",0));
							board[comboCounter].tempSprite.setPosition(
									board[comboCounter].gridX, board[comboCounter].gridY);
						}
	
						// The counter is raised and at once set back to 1, so every second pick
						// runs the pair check below. On failure only board[1] is cleared, and the
						// first pick stays selected.
						comboCounter++;
						
						{ // 选择两个水果后
							comboCounter = 1;
							if(!board[0].equals(board[1]))
							{
								FruitCell cell1 = board[0];
								FruitCell cell2 = board[1];
								// A pair must share a kind other than 25 and sit on different
								// spots. Neither piece may be in state 1, −1 or 3.
								if(cell1.kind == cell2.kind &&
										(cell1.gridX!=cell2.gridX||cell1.gridY!=cell2.gridY)&&cell1.kind!=25&&
										cell1.state != 1&&cell1.state!=-1&&cell1.state!=3&&cell2.state != 1&&cell2.state!=-1&&cell2.state!=3)
								{
									// A path must exist and active2 must be set.
									if(findLinkPath(cell1.gridX, cell1.gridY, cell2.gridX, cell2.gridY, true,
										false)&&active2)
									{
										// comboCounter 0 routes later calls to the hover branch
										// until a new first pick is stored.
										comboCounter = 0;
										cell1.update((byte)1);
										cell2.update((byte)1);
										
										lastMatchTime= SystemClock.elapsedRealtime();
										
										switch(cell1.kind){
											case 21:
												cell1.busy=true;
												//生成统计道具
												switch(GameConfig.currentLevelType){
												case 0:
													GameForm.pendingSlots.addElement(new short[] { cell1.gridX, cell1.gridY });
													GameForm.pendingSlots.addElement(new short[] { cell2.gridX, cell2.gridY });
													break;
												case 1:
													SurvivalForm.pendingPairs.addElement(new short[]{cell1.gridX, cell1.gridY });
													SurvivalForm.pendingPairs.addElement(new short[]{cell2.gridX, cell2.gridY });
													break;
												case 2:
													CollectForm.pendingShots.addElement(new short[] { cell1.gridX, cell1.gridY });
													CollectForm.pendingShots.addElement(new short[] { cell2.gridX, cell2.gridY });
													break;
												}
												break;
											case 22:
												cell1.busy=true;break;
											case 23:
												cell1.busy=true;
												cell2.busy=true;break;
											case 24:
												cell1.busy=true;
											cell2.busy=true;break;
										}
										if(cell1.action==0){
											cell1.busy=true;
										}else if(cell1.action==1){
											cell1.busy=true;
											//生成统计道具
											switch(GameConfig.currentLevelType){
											case 0:
												GameForm.pendingSlots.addElement(new short[] { cell1.gridX, cell1.gridY });
												// Action 1 queues this cell's position twice, once
												// for each entry.
												GameForm.pendingSlots.addElement(new short[] { cell1.gridX, cell1.gridY });
												break;
											case 1:
												SurvivalForm.pendingPairs.addElement(new short[]{cell1.gridX, cell1.gridY});
												SurvivalForm.pendingPairs.addElement(new short[]{cell1.gridX, cell1.gridY});
												break;
											case 2:
												CollectForm.pendingShots.addElement(new short[] { cell1.gridX, cell1.gridY });
												CollectForm.pendingShots.addElement(new short[] { cell1.gridX, cell1.gridY });
												break;
											}
												
										}else if(cell1.action==2){
											cell1.busy=true;
										}
										if(cell2.action==0){
											cell2.busy=true;
										}else if(cell2.action==1){
											cell2.busy=true;
											//生成统计道具
											switch(GameConfig.currentLevelType){
											case 0:
												GameForm.pendingSlots.addElement(new short[] { cell2.gridX, cell2.gridY });
												GameForm.pendingSlots.addElement(new short[] { cell2.gridX, cell2.gridY });
												break;
											case 1:
												SurvivalForm.pendingPairs.addElement(new short[]{cell2.gridX, cell2.gridY});
												SurvivalForm.pendingPairs.addElement(new short[]{cell2.gridX, cell2.gridY});
												break;
											case 2:
												CollectForm.pendingShots.addElement(new short[] { cell2.gridX, cell2.gridY });
												CollectForm.pendingShots.addElement(new short[] { cell2.gridX, cell2.gridY });
												break;
											}
										}else if(cell2.action==2){
											cell2.busy=true;
										}
										if(GameConfig.currentLevelType==2){
											for(int k=0;k<columnTypes.length;k++)
												if(cell1.kind==columnTypes[k]){
													//走锤魂特效
													spawnSprite((byte)k,cell1.gridX, cell1.gridY);
													spawnSprite((byte)k,cell2.gridX, cell2.gridY);
													//收集记录
													maxCounts[k]++;
													CollectForm.tips[k].setValue((byte)1, new Object[]{Integer.valueOf(maxCounts[k])});
													switch(GameConfig.currentLevelType)
													{
													case 2:
														// Only matches up to the goal in
														// gridPositions[rowIndex][1] add time, capped at
														// maxCount.
														if(maxCounts[k] <= gridPositions[rowIndex][1])
														{
															CollectForm.propCounts[1]++;
															if(CollectForm.propCounts[1] > CollectForm.maxCount)
															{
																CollectForm.propCounts[1] = CollectForm.maxCount;
															}
														}
														break;
													}
												}
										}else if(GameConfig.currentLevelType==0&& level2==5){
											for(int k=0;k<columnTypes.length;k++)
												if(cell1.kind==columnTypes[k]){
													//走锤魂特效
													spawnSprite((byte)k,cell1.gridX, cell1.gridY);
													spawnSprite((byte)k,cell2.gridX, cell2.gridY);
													//收集记录
													maxCounts[k]++;
													GameForm.currentCountLabels[k].setValue((byte)1, new Object[]{Integer.valueOf(maxCounts[k])});
													// Only matches up to bonus[2] add time, capped at
													// counterCap.
													if(maxCounts[k] <= bonus[2])
													{
														GameForm.counters[1]++;
														if(GameForm.counters[1] > GameForm.counterCap)
														{
															GameForm.counters[1] = GameForm.counterCap;
														}
													}
												}
										}
										SoundPlayer.play("yx_fruitboom.mp3", false);
										/* 计算连击相应奖励 */
										chainCount++;
										if(lastChainTime != -1)
										{
											chainGap = SystemClock.elapsedRealtime() - lastChainTime;
											if(chainGap >= 2000)
												chainCount = 0;
										}
										lastChainTime = SystemClock.elapsedRealtime();
										if(chainCount > maxChain)
										{
											maxChain = chainCount;
										}
										
										int stayTime=10; //ticks
										if(chainCount>0)
										{
											// The effect lasts 10 ticks plus 10 per chain step, so
											// a chain of 3 stays 40 ticks.
											stayTime=10+10*chainCount;
											/* 音效 */
											if(chainCount > 0 &&chainCount <= 1)
											{
													SoundPlayer.play("yx_chain.mp3", false);
											}else if(chainCount >1 &&chainCount <= 2){
												SoundPlayer.play("yx_chain2.mp3", false);
											}
											else if(chainCount > 2 )
											{
												// This sound plays at most once every 2000 ms,
												// however long the chain runs.
												if(SystemClock.elapsedRealtime()-elapsedA>2000)
												{
													SoundPlayer.play("yx_chain3.mp3", false);
													elapsedA=SystemClock.elapsedRealtime();
												}
											}
											cards.addElement(new Effect((short)190, chainCount));
											if(chainCount == 2)
											{
												addComboSkill((byte)0);
											}
											else if(chainCount == 3)
											{
												addComboSkill((byte)1);
											}
											else if(chainCount == 4)
											{
												addComboSkill((byte)2);
											}
											else
											{
												// The fruits are turned into one kind only at chain
												// 5 or more, with an even count and nothing
												// blocking.
												if(chainCount >= 5&&
														!blocked && countActive() > 0&&active2&&
														fruits.size() % 2 == 0)
												{
													changeFruitsToSame();
												}
											}
										}
										startEffect((byte)1,stayTime, cell1.gridX, cell1.gridY, cell1.gridX, cell1.gridY-50);
										startEffect((byte)1,stayTime,cell2.gridX, cell2.gridY, cell2.gridX, cell2.gridY-50);
									}
									else
									{
										// 无法连接,重置board[1]
										if(board[1].tempSprite != null) {
											board[1].tempSprite = null;
										}
										board[1] = null;
										comboCounter = 1;
									}
								}
								else
								{
									// 不能配对,重置board[1]
									if(board[1].tempSprite != null)
									{
										board[1].tempSprite = null;
									}
									board[1] = null;
									comboCounter = 1;
								}
							}
						}
					}
				}
				else
				{ /* 选中列处理 */
					float px = x;
					float py = y;
					short touched[] = new short[2];
					for(int i = 0; i < touched.length; i++)
					{
						touched[i] = -1;
					}
					// 按60像素的格子换算触点所在的列和行
					int col = (int)((px - 59f + 30f) / 60f);
					int row = (int)((py - 145f + 30f) / 60f);
					// The grid is 7 columns by 10 rows. A touch outside it leaves both coordinates
					// at −1 and is ignored.
					if(col >= 0 && col < 7 && row >= 0 && row < 10)
					{
						touched[0] = columnXs[col];
						touched[1] = rowYs[row];
					}
					if(touched[0]!=-1&&touched[1]!=-1){
						currentCell[0] = touched[0];
						currentCell[1] = touched[1];
									
						// 水果选中后手指向别的格子
						if(selectedPiece != null && (currentCell[0] != columnShift[0] || currentCell[1] != columnShift[1]))
						{
							findLinkPath(selectedPiece.gridX, selectedPiece.gridY,
									currentCell[0], currentCell[1], false, true);
							columnShift[0] = currentCell[0];
							columnShift[1] = currentCell[1];
						}
					}
				}
			
		}
		catch(Exception e)
		{
			Log.e("FruitLinkGame", "exception move in GameManager");
		}
		
	}
}
