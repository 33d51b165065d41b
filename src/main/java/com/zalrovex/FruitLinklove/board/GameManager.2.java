package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.action.Actions;
import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.storage.Storage;
import java.util.Random;
import java.util.Vector;

/**
 * Keeps board, tween and score state in static fields shared across the game. tweens, tweenDone
 * and extraSprites start null and must be set before any method here queues a tween or sprite.
 */
public final class GameManager implements TimerListener {

	/**
	 * The code steps between cells by 60 and treats index 6 as the last column.
	 */
	static short columnCoords[];

	/**
	 * Index 9 is treated as the last row.
	 */
	public static short rowCoords[];

	public static boolean enabled = true;

	public static volatile Vector fruits = new Vector();
	public static Vector effectSprites = new Vector();
	public static Vector effects = new Vector();
	public static Vector chainFruits = new Vector();
	public static Vector effectTicks = new Vector();

	static Random random;

	public static long score = 0;

	public static Vector extraSprites;

	public static long startTime;
	public static long pauseTime;
	public static long resumeTime;

	public static byte difficulty = 0;

	static boolean blocked;
	static short minY;
	public static boolean active2 = false;

	static int counter;
	public static long lastTime;

	public static Vector activeCurves;
	public static Vector frontSprites;

	public static FruitCell selectedPiece;

	public static Vector tweens = null;
	public static Vector tweenDone = null;

	/**
	 * Both are written by the recursive walks; the value is set at the deepest call and returned
	 * back up.
	 */
	boolean pathFound;
	boolean linkFound;

	
	/**
	 * Only level types 0 to 2 and fruit types 0 and 1 do anything. Type 1 flies a score number to
	 * (tx, ty); type 0 moves and fades a frame sprite.
	 */
	public static void startEffect(byte fruitType, int scoreVal, float sx, float sy,
			float tx, float ty) {
		switch (GameConfig.currentLevelType) {
		case 0:
			switch (fruitType) {
			case 1:
				Sprite moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.create("{i:number:3:2}"+ scoreVal));
				moveItem.setPosition(sx, sy);
		
				boolean[] flag3 = new boolean[1];
				Tween action3 = null;
				try {
					action3 = Actions.moveTo(moveItem, tx,ty, 0.5f).setCallback(new AddScoreCallback(flag3));
				} catch (Exception e) {
					flag3[0] = true;
					score += Integer.parseInt((String) moveItem.getAttribute((byte) 1));
					GameForm.scoreLabel.update((byte) 1, new Object[]{score});
					extraSprites.remove(moveItem);
				}
				// tweens and tweenDone are filled together, so the flag at an index belongs to the
				// tween at that index. The same array is also handed to the callback.
				tweens.addElement(action3);
				flag3[0] = false;
				tweenDone.addElement(flag3);
				extraSprites.addElement(moveItem);
				break;
				
			case 0:
				moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.getFrame("ui1", 61));				
				moveItem.setPosition(sx, sy);
				boolean[] flag4 = new boolean[1];
				Timeline action4 = null;
				try {
					Tween[] actionArr4 = new Tween[2];
					actionArr4[0] = Tween.to(moveItem, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(tx, ty);
					actionArr4[1] = Tween.to(moveItem, 3, 0.5f).target(0.0f);
					action4 = Timeline.createSequence().beginParallel().push(actionArr4[0]).push(actionArr4[1]).end().start(GameContext.tweenManager).setCallback(new RemoveFromMapCallback(flag4, moveItem));
				} catch (Exception e) {
					flag4[0] = true;
					extraSprites.remove(moveItem);
				}
				tweens.addElement(action4);
				flag4[0] = false;
				tweenDone.addElement(flag4);
				extraSprites.addElement(moveItem);
				break;
			}
			break;
		case 1:
			switch (fruitType) {
			case 1:
				Sprite moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.create("{i:number:3:2}"+ scoreVal));
				moveItem.setPosition(sx, sy);
		
				boolean[] flag3 = new boolean[1];
				Tween action3 = null;
				try {
					action3 = Actions.moveTo(moveItem, tx,ty, 0.5f).setCallback(new AddScoreCallbackB(flag3));
				} catch (Exception e) {
					flag3[0] = true;
					score += Integer.parseInt((String) moveItem.getAttribute((byte) 1));
					SurvivalForm.scoreLabel.update((byte) 1, new Object[]{score});
					extraSprites.remove(moveItem);
				}
				tweens.addElement(action3);
				flag3[0] = false;
				tweenDone.addElement(flag3);
				extraSprites.addElement(moveItem);
				break;
				
			case 0:
				moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.getFrame("ui1", 61));				
				moveItem.setPosition(sx, sy);
				boolean[] flag4 = new boolean[1];
				Timeline action4 = null;
				try {
					Tween[] actionArr4 = new Tween[2];
					actionArr4[0] = Tween.to(moveItem, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(tx, ty);
					actionArr4[1] = Tween.to(moveItem, 3, 0.5f).target(0.0f);
					action4 = Timeline.createSequence().beginParallel().push(actionArr4[0]).push(actionArr4[1]).end().start(GameContext.tweenManager).setCallback(new RemoveFromMapCallbackB(flag4, moveItem));
				} catch (Exception e) {
					flag4[0] = true;
					extraSprites.remove(moveItem);
				}
				tweens.addElement(action4);
				flag4[0] = false;
				tweenDone.addElement(flag4);
				extraSprites.addElement(moveItem);
				break;
			}
			break;
		case 2:
			switch (fruitType) {
			case 1:
				Sprite moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.create("{i:number:3:2}"+ scoreVal));
				moveItem.setPosition(sx, sy);
		
				boolean[] flag3 = new boolean[1];
				Tween action3 = null;
				try {
					action3 = Actions.moveTo(moveItem, tx,ty, 0.5f).setCallback(new AddTimeCallback(flag3));
				} catch (Exception e) {
					flag3[0] = true;
					score += Integer.parseInt((String) moveItem.getAttribute((byte) 1));
					CollectForm.scoreLabel.update((byte) 1, new Object[]{score});
					extraSprites.remove(moveItem);
				}
				tweens.addElement(action3);
				flag3[0] = false;
				tweenDone.addElement(flag3);
				extraSprites.addElement(moveItem);
				break;
				
			case 0:
				moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.getFrame("ui1", 61));				
				moveItem.setPosition(sx, sy);
				boolean[] flag4 = new boolean[1];
				Timeline action4 = null;
				try {
					Tween[] actionArr4 = new Tween[2];
					actionArr4[0] = Tween.to(moveItem, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(tx, ty);
					actionArr4[1] = Tween.to(moveItem, 3, 0.5f).target(0.0f);
					action4 = Timeline.createSequence().beginParallel().push(actionArr4[0]).push(actionArr4[1]).end().start(GameContext.tweenManager).setCallback(new RemoveSpriteCallback(flag4, moveItem));
				} catch (Exception e) {
					flag4[0] = true;
					extraSprites.remove(moveItem);
				}
				tweens.addElement(action4);
				flag4[0] = false;
				tweenDone.addElement(flag4);
				extraSprites.addElement(moveItem);
				break;
			}
			break;

		}
	}

	
	public static void saveRecord(long score){//add a new record to the rankList, unless the score is already listed, and save it.
		boolean canSave = true;
		String[][] currentList = SaveData.rankList[GameConfig.currentLevelType];
		for(int i = 0; i < currentList.length; i++){
			// Column 1 of each entry is parsed as an int. An unparsable entry throws
			// NumberFormatException before anything is saved.
			if(score == Integer.parseInt(currentList[i][1])){
				canSave = false;
				break;
			}
		}
		if(canSave){
			UnlockDialog.addRecord(SaveData.rankList[GameConfig.currentLevelType], "player", score);
			SaveData.setRankList(SaveData.rankList);
			Storage.save();
		}
	}
	
	private static void drawSprites(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			Sprite sprite = (Sprite) vec.elementAt(i);
			sprite.draw(batch, sprite.x, sprite.y);
		}
	}



	/**
	 * Moves the piece left one cell (60) at a time while the next cell is empty. temp is shared,
	 * so every recursion level queues a tween to the same final gridX.
	 */
	private void slidePiece(final FruitCell temp) {
		if (active2 && !blocked) {
			short temp1 = (short) (temp.gridX - 60);
			// Stops at a tile or before passing columnCoords[0].
			if (indexOfTileAt(temp1, temp.gridY) == (-1)
					&& temp1 >= columnCoords[0]) {
				temp.gridX -= 60;
				if (active2 && !blocked)
					slidePiece(temp);
			}
			if (active2 && !blocked) {
				if (temp.tempSprite != null) {
					Actions.moveTo(temp.tempSprite, temp.gridX, temp.gridY, 0.15f);
				}
				boolean[] flag = new boolean[1];
				Tween action = Actions
						.moveTo(temp.sprite, temp.gridX, temp.gridY, 0.15F).setCallback(
								new PieceRefreshCallback(this,flag,temp));
				tweens.addElement(action);
				flag[0] = false;
				tweenDone.addElement(flag);
			}
		}
	}

	public static void addCirculationTranslate(Sprite s, float startx, float starty, float endx, float endy, float tm) {
		if (s != null ) {
			System.out.println("run addCirculationTranslate in GameManager.");
			// The sprite jumps to the start point before moving.
			s.setPosition(startx, starty);
			final boolean[] flag = new boolean[1];
			Tween action4 = null;
			action4 = Actions.moveTo(s,endx,
					endy, tm).setCallback(new SpawnEffectCallback(flag,s,startx, starty,endx,endy,tm));
			tweens.addElement(action4);
			flag[0] = false;
			tweenDone.addElement(flag);
		}
	}



	private static boolean isOccupied(Sprite fs1) {
		boolean flag = false;
		for (int i = 0; i < fruits.size(); i++) {
			FruitCell fruit = (FruitCell)fruits.elementAt(i);
			// selectedPiece is skipped so the piece being linked never blocks its own path.
			// Coordinates are truncated to short before comparing.
			if(!fruit.equals(selectedPiece) && fruit.gridX == (short)fs1.x && fruit.gridY == (short)fs1.y)
			{
				flag = true;
				break;
			}
		}
		return flag;
	}


	// Steps x1 towards x2 along row y, one cell at a time, until a tile or x2 is reached.
	private boolean checkLinkPath(short x1, short x2, short y, int pos, boolean flag, boolean flag1)
	{
		short x = x1;
		// With flag set, the walk checks x1 itself without stepping. If x1 equals x2, no step is
		// taken either.
		if(!flag)
			if(x1 > x2)
			{
				x = (short)(x1 - 60);
			} else
			if(x1 < x2)
				x += 60;
		// A tile on the step cell counts as reaching the target only when it is x2 and pos is 1.
		// Recursive calls always pass pos 1, so pos 2 only matters on the first step.
		if(indexOfTileAt(x, y) != -1)
		{
			if(x == x2 && pos == 1)
				linkFound = true;
			else
			{
				linkFound = false;
			}
		} else
		if(!flag1)
		{
			if(x != x2)
				checkLinkPath(x, x2, y, 1, false, flag1);
			else
				linkFound = true;
		} else
		if(x != x2)
			checkLinkPath(x, x2, y, 1, false, flag1);
		else
		if(x == x2)
			linkFound = true;
		else
			linkFound = false;
		return linkFound;
	}
	
	// Same walk as checkLinkPath, also marking every visited cell with an effect sprite.
	private boolean checkPathWithEffects(short x1, short x2, short y, int pos, boolean flag, boolean flag1, boolean flag2)
	{
		short x = x1;
		if(!flag)
			if(x1 > x2)
				x = (short)(x1 - 60);
			else
			if(x1 < x2)
				x += 60;
		// Effects are recorded only when flag1 or flag2 is set. A cell already holding an effect
		// sprite is not marked twice.
		if(flag1 || flag2)
		{
			if(effects.size() > 0)
			{
				flag = true;
				for(int i = 0; i < effects.size(); i++)
				{
					Sprite f1 = (Sprite)effects.elementAt(i);
					if(x == (short)f1.x && y == (short)f1.y)
					{
						flag = false;
						break;
					}
				}

				if(flag)
				{					
					Sprite s = new Sprite(null);
				    s.setImage(SpriteFactory.getFrame("Effect", 6));
					s.setPosition( x, y);
					effects.addElement(s);
				}
			}
			else
			{
				Sprite s = new Sprite(null);
			    s.setImage(SpriteFactory.getFrame("Effect", 6));
				s.setPosition(x, y);
				effects.addElement(s);
			}
		}
		if(indexOfTileAt(x, y) != -1)
		{
			if(x == x2 && pos == 1)
				pathFound = true;
			else
			{
				pathFound = false;
			}
		} else
		if(!flag2)
		{
			if(x != x2)
				checkPathWithEffects(x, x2, y, 1, false, flag1, flag2);
			else
				pathFound = true;
		} else
		if(x != x2)
			checkPathWithEffects(x, x2, y, 1, false, flag1, flag2);
		else
		if(x == x2)
			pathFound = true;
		else
			pathFound = false;
		return pathFound;
	}
	
	
	private boolean findLinkPath(short x1, short y1, short x2, short y2, boolean flag, boolean flag1)
	{
		boolean flag2 = false;
		// A fresh vector is used each time effects are wanted.
		if(flag || flag1)
			{
			effects = null;
			effects = new Vector();
		}

		if(x1 == x2)
			if(y1 + 60 == y2 || y1 - 60 == y2)
				flag2 = true;
			else
			if(checkColumnPathWithEffects(x1, y1, y2, 1, false, flag, flag1))
			{
				flag2 = true;
				if((flag || flag1) && effects.size() > 0)
				effects.removeElementAt(effects.size() - 1);
			} else
			{
				if(flag || flag1)
					effects.removeAllElements();
				if(tryPathHorizontal(x1, x1, y1, y2, flag, flag1))
				{
					// A detour along the first or last column is drawn 20 outside it, to the left
					// (b = -1) or right (b = 1).
					if(x1 == columnCoords[0] || x1 == columnCoords[6])
						if(flag || flag1)
						{

							byte b = 0;
							if(x1 == columnCoords[0])
								b = -1;
							else
							if(x1 == columnCoords[6])
								b = 1;
							// Example: y1 = 205, y2 = 385 gives 3 sprites at y1, y1 + 60 and y1 +
							// 120. The endpoint rows are added below.
							int line_count = Math.abs(y1 - y2) / 60;
							for(int i = 0; i < line_count; i++)
							{								
								Sprite s = new Sprite(null);
							    s.setImage(SpriteFactory.getFrame("Effect", 6));
								if(y1 < y2)
									s.setPosition( (16 + 4) * b + x1, 60 * i + y1);
								else
								if(y1 > y2)
									s.setPosition((16 + 4) * b + x1, y1 - 60 * i);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
							    s.setImage(SpriteFactory.getFrame("Effect", 6));
								s.setPosition((16 + 4) * b + x1 , y2);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
							    s.setImage(SpriteFactory.getFrame("Effect", 6));
								s.setPosition((16 + 4) * b + x1 , y1);
								effects.addElement(s);
							}
						}
					flag2 = true;
				} else
				{
					flag2 = false;
					if(flag || flag1)
						effects.removeAllElements();
				}
			}
		else
		if(y1 == y2)
		{
			if(flag || flag1)
					effects.removeAllElements();
			if(x1 + 60 == x2 || x1 - 60 == x2)
				flag2 = true;
			else
			if(checkPathWithEffects(x1, x2, y1, 1, false, flag, flag1))
			{
				flag2 = true;
				// Drops the last effect, the cell at x2 where the walk stopped. The endpoints are
				// added again after the search.
				if((flag || flag1) && effects.size() > 0)
				effects.removeElementAt(effects.size() - 1);
			} else
			{
				if(flag || flag1)
					effects.removeAllElements();
				if(tryPathVertical(x1, x2, y1, y1, flag, flag1))
				{
					// Along the first or last row the detour is drawn a full cell (60) outside the
					// board, not 20.
					if(y1 == rowCoords[0] || y1 == rowCoords[9])
						if(flag || flag1)
						{
							byte b = 0;
							if(y1 == rowCoords[0])
								b = -1;
							else
							if(y1 == rowCoords[9])
								b = 1;


							int line_count = Math.abs(x1 - x2) / 60;
							for(int i = 0; i < line_count; i++)
								{								
								Sprite s = new Sprite(null);
					    	    s.setImage(SpriteFactory.getFrame("Effect", 6));
								if(x1 < x2)
									s.setPosition( 60 * i + x1, 60 * b + y1);
								else
								if(x1 > x2)
									s.setPosition( x1 - 60 * i,60 * b + y1);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
						   	    s.setImage(SpriteFactory.getFrame("Effect", 6));
								s.setPosition(x2, 60 * b + y1);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
						   	    s.setImage(SpriteFactory.getFrame("Effect", 6));
								s.setPosition(x1, 60 * b + y1);
								effects.addElement(s);
							}
						}
					flag2 = true;
				} else
				{
					flag2 = false;
					if(flag || flag1)
						effects.removeAllElements();
				}
			}
		}
		else
		{
			if(flag || flag1)
				effects.removeAllElements();
			// L-shape through the corner (x1, y2). The row leg starts at the corner without
			// stepping (flag true).
			if(checkColumnPathWithEffects(x1, y1, y2, 2, false, flag, flag1) && checkPathWithEffects(x1, x2, y2, 1, true, flag, flag1))
				flag2 = true;
			else
			{
				if(flag || flag1)
					effects.removeAllElements();
				// L-shape through the other corner (x2, y1).
				if(checkPathWithEffects(x1, x2, y1, 2, false, flag, flag1) && checkColumnPathWithEffects(x2, y1, y2, 1, true, flag, flag1))
					flag2 = true;
				else
				{
					if(flag || flag1)
						effects.removeAllElements();

					// (x1, y1) becomes the point with the smaller y, (x, y) the other one
					short y;
					short x;
					// tryPath gets the point with the smaller y first.
					if(y1 > y2)
					{
						y = y1;
						x = x1;
						y1 = y2;
						x1 = x2;
					} else
					{
						y = y2;
						x = x2;
					}
					if(tryPath(x1, x, y1, y, flag, flag1))
					{
						flag2 = true;
					} else
					{
						if(flag || flag1)
							effects.removeAllElements();
						// checkRoute gets the point with the smaller x first.
						if(x1 > x)
						{
							short temp = y1;
							y1 = y;
							y = temp;
							temp = x1;
							x1 = x;
							x = temp;
						}
						if(checkRoute(x1, x, y1, y, flag, flag1))
							flag2 = true;
						else
						{
							flag2 = false;
						}
					}
					// The end markers below use the reordered endpoints.
					y2 = y;
					x2 = x;
				}
			}
		}
		if(flag2 && (flag || flag1))
		{
			Sprite s = new Sprite(null);
		    s.setImage(SpriteFactory.getFrame("Effect", 6));
			s.setPosition( x2, y2);
			effects.addElement(s);
			{
				s = new Sprite(null);
			    s.setImage(SpriteFactory.getFrame("Effect", 6));
				s.setPosition(x1, y1);
				effects.addElement(s);
			}
			// When two sprites share a position, the earlier one is removed and the same index is
			// checked again, so the later entry survives.
			for(int i = 0; i < effects.size() - 1; i++)
			{
				Sprite f1 = (Sprite)effects.elementAt(i);
				for(int j = i + 1; j < effects.size(); j++)
				{
					Sprite f2 = (Sprite)effects.elementAt(j);
					if(f2.x == f1.x && f2.y == f1.y)
					{
						effects.removeElementAt(i);
						i--;
						break;
					}
				}

			}

			// A copy is queued, because effects is cleared before returning.
			if(effects.size() > 0)
			{
				Vector vector = new Vector();
				for(int i = 0; i < effects.size(); i++)
				{
					s = new Sprite(null);
				    s.setImage(SpriteFactory.getFrame("Effect", 6));
					s.setPosition(((Sprite)effects.elementAt(i)).x, ((Sprite)effects.elementAt(i)).y);
					vector.addElement(s);
				}

				chainFruits.addElement(vector);
			}
			// each pass handles the first queued path and then removes it
			for(int i = 0; i < chainFruits.size(); i = (chainFruits.size() > 0 ? i - 1 : i) + 1)
			{
				Vector vector = new Vector();
				for(int j = 0; j < ((Vector)chainFruits.elementAt(i)).size(); j++)
				{
					s = new Sprite(null);
				    s.setImage(SpriteFactory.getFrame("Effect", 6));
					s.setPosition(((Sprite)((Vector)chainFruits.elementAt(i)).elementAt(j)).x, ((Sprite)((Vector)chainFruits.elementAt(i)).elementAt(j)).y);
					vector.addElement(s);
				}

				// effectTicks grows alongside effectSprites, one counter starting at 0 per sprite.
				if(flag)
				{
					for(int j = 0; j < vector.size(); j++)
					{
						s = new Sprite(null);
					    s.setImage(SpriteFactory.getFrame("Effect", 6));
						s.setPosition(((Sprite)vector.elementAt(j)).x, ((Sprite)vector.elementAt(j)).y);
						effectSprites.addElement(s);
						effectTicks.addElement(new int[] {
							0
						});
					}

				}
				// The last sprite added was at (x1, y1) and survives the dedupe, so this puts the
				// start point first.
				if(vector.size() > 0)
					vector.add(0, (Sprite)vector.remove(vector.size() - 1));
				if(flag1)
				{
					// frontSprites holds only the fingers of the latest path.
					frontSprites.removeAllElements();
					boolean flag3 = true;
					for(int j = 0; j < vector.size(); j++)

					{
						Sprite fs = (Sprite)vector.elementAt(j);
						// Fingers are made only if every point lies on the board and on no tile
						// other than selectedPiece. Paths using the outside-edge detour always
						// fail here.
						if(fs.x < columnCoords[0])
							flag3 = false;
						else
						if(fs.x > columnCoords[6])
							flag3 = false;
						else
						if(fs.y < rowCoords[0])
							flag3 = false;
						else
						if(fs.y > rowCoords[9])
							flag3 = false;
						else
						if(isOccupied(fs))
							flag3 = false;
					}

					if(flag3)
					{
						byte x11 = -1;
						byte y11 = -1;
						for(int j = 0; j < vector.size(); j++)
						{
							Sprite fs1 = (Sprite)vector.elementAt(j);
							// Truncates toward zero. Example: x = 239 gives (239 - 59) / 60 = 3; x
							// = 39 gives -0.33, which becomes column 0.
							byte col = (byte)(int)((fs1.x - 59.0F) / 60.0F);
							byte row = (byte)(int)((fs1.y - 145.0F) / 60.0F);
							// Each finger joins a point to the previous one, so the first point
							// only seeds x11 and y11.
							if(col >= 0 && col < 7 && row >= 0 && row < 10 &&  j > 0)
							{
								boolean flag5 = false;
								float ft = 0.0F;
								float ft1 = 0.0F;
								if(x11 == col)
								{
									flag5 = true;
									ft = columnCoords[col];
									// The finger sits half a cell back toward the previous point.
									// Example: previous row 2, row 3 gives rowCoords[3] - 30.
									ft1 = y11 <= row ? (float)rowCoords[row] - 30F : (float)(rowCoords[row] + 30);
								} else
								{
									flag5 = false;
									ft1 = rowCoords[row];
									ft = x11 <= col ? (float)columnCoords[col] - 30F : (float)(columnCoords[col] + 30);
								}
								FingerSprite fingersprite = new FingerSprite(ft, ft1, (byte)(flag5 ? 1 : 0));

								// With flag set, fingers start at once in activeCurves; otherwise
								// they are only stored in frontSprites.
								if(flag)
								{
									activeCurves.addElement(fingersprite);
									fingersprite.start();
								} else
								{
									frontSprites.addElement(fingersprite);
								}
							}
							x11 = col;
							y11 = row;
						}

					}
				}
				chainFruits.removeElementAt(i);
			}
		}
		// Leaves effects empty for the next call whenever effects were drawn.
		if(flag || flag1)
			effects.removeAllElements();
		return flag2;
	}	

	
}
