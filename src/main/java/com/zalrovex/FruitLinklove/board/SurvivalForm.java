/*
 * Drives a tile-matching board screen whose shared state lives mostly in static fields that
 * GameManager and other classes read. The constructor loads board layout rows from grow.txt into
 * GameManager.layoutB. init then clears props, hints and timers, builds a new GameManager and
 * enters state 0, where draw waits for a start sprite to slide in and counts ten frames before
 * switching to state 1. In state 1 each frame runs the board loop, and every 20th frame a
 * reshuffle through refreshBoard is tried. setState pauses or resumes the known timers as the
 * state changes, and each prop in powerSlots runs a 50-tick timer whose progress onTimer counts
 * and drawPowerSlots paints.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;
import android.util.Log;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.util.FileHandles;
import com.zalrovex.lib.util.GeometryUtil;
import com.zalrovex.lib.util.ScreenUtil;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class SurvivalForm extends BaseForm implements TimerListener
{	
	/**
	 * Values acted on by setState and draw: 0 is the start countdown, 1 play, 2 timers paused with
	 * play time banked, and 4 timers paused with the gift dialog shown; any other value draws no
	 * board and touches no timers.
	 */
	public static byte state = -1;			//游戏状态
	public static byte lastState = -1;		//上一个游戏状态
	
	/**
	 * Holds the two marker sprites put up by showHint or usePrompt; a touch outside the prompt
	 * button empties it, and refreshBoard clears it in level types 0 and 1.
	 */
	public static Vector hints = new Vector();		//提示集合
	/**
	 * Set while autoMatch runs and cleared at the end of its pass; draw skips its reshuffle check
	 * while it is set.
	 */
	public static boolean busy = false;
	/**
	 * While set, canMatch returns false and autoMatch clears busy and ends at once; init resets
	 * it.
	 */
	public static boolean paused = false;
	
	//同步辅助道具使用状态
	public static int[][] powerSlots = new int[3][3];
	
	/**
	 * counters[0] holds a timer id that state 4 pauses; in this class counters[1] is only raised
	 * by incrementCounter.
	 */
	public static int[] counters = new int[2];
	
	/**
	 * Set to the newest instance at the end of the constructor, whether or not grow.txt was read.
	 */
	public static SurvivalForm instance = null;
	
	/**
	 * Created by setState(0) only when null, slid in by a tween, then disposed and nulled by draw
	 * when the countdown ends.
	 */
	static Sprite startNode = null;						// 是否显示倒计时Sprite
	/**
	 * Frames drawn in state 1 since the last reshuffle check; reset to 0 each time it reaches 20.
	 */
	private static int frameCount = 0;
	
	/**
	 * -1 while the start sprite is still moving; set to 0 on the frame it reaches (240, 400), then
	 * raised once per frame until it hits 10.
	 */
	static byte countdown = -1;
	public GameManager board;		                    //棋盘类
	/**
	 * Counted by refreshBoard as tiles whose state is not 1, 3 or -1; unlike canMatch, kind 25
	 * tiles are included.
	 */
	int tileCount = 0;		                            //棋盘上剩余的格子数
	/**
	 * Reset to 0 by refreshBoard just before the shuffle tweens start.
	 */
	int arrivedCount = 0;
	public Sprite lightLabel = null;	                    //背光Sprite
	/**
	 * Rotation of lightLabel in degrees, raised by rotationStep each drawn frame while the label
	 * is visible and wrapped past 360, e.g. 358 + 5 = 363 becomes 3.
	 */
	public int angle = 0;			
	public final int rotationStep = 5;
	
	public static Sprite scoreLabel = null;             //记分板
	public static Sprite promptButton = null;           //提示按钮sprite
	public static Sprite bombButton = null;             //炸弹按钮sprite
	public static Sprite refreshButton = null;          //刷新按钮sprite
	public static Sprite promptLabel = null;            //提示按钮个数sprite
	public static Sprite bombLabel = null;              //炸弹按钮个数sprite
	public static Sprite refreshLabel = null;           //刷新按钮个数sprite
	public static Sprite goldLabel = null;
	
	/**
	 * Queue of short[]{x, y} points; autoMatch takes one from the front as the start of each
	 * removal animation, and autoMatch and useBomb append tile positions for kind 21 or action 1
	 * tiles.
	 */
	public static Vector pendingPairs = new Vector();
	/**
	 * Id of the one-shot timer that showProp starts to hide propLabel; 0 when no such timer
	 * exists, which setState and init test before pausing, resuming or cancelling it.
	 */
	static short propHideTimerId = 0;
	Sprite noPropLabel = null;
	public static PropDialog giftDialog = null;
	/**
	 * While true, draw paints giftDialog on top of everything and touchDown sends every touch to
	 * it instead of the board.
	 */
	public static  boolean giftShowing = false;
	public Sprite clickPropLabel = null;
	public Sprite colorLabel = null;
	public Sprite propLabel = null;	
	/**
	 * Armed when the first pointer goes down and consumed by touchDown(float, float); touchUp
	 * clears it when the last pointer lifts.
	 */
	public boolean touchActive = false;
	/**
	 * Number of pointers currently down, raised in the pointer-aware touchDown and lowered in
	 * touchUp.
	 */
	public byte touchDepth = 0;
	public int multiplier = 1;
	
	public SurvivalForm(Sprite parent) 
	{
		super(parent);
		try
		{
			// Reads rows of the form {a,b,c,...}; an IOException is printed and leaves the rows
			// not yet read unchanged.
			InputStream stream = FileHandles.open("grow.txt", (byte)2).read();
			if (stream != null)
			{
				InputStreamReader reader = new InputStreamReader(stream);
				BufferedReader buff = new BufferedReader(reader);
				String line;
				int count = 0;
				// Stops after layoutB.length accepted rows; lines that do not start with "{" or
				// hold no comma are skipped without using up a row.
				while ((line = buff.readLine()) != null && count < GameManager.layoutB.length)
				{
					if (line.startsWith("{"))
					{
						// Keeps only the text between the leading brace and the first closing
						// brace, so anything after "}" is ignored.
						line = line.substring(1, line.indexOf("}"));
						if (line.indexOf(",") != -1)
						{
							String[] values = line.split(",");
							int totalFruitCount = 0;
							// Values beyond the row width are ignored, and a short line leaves the
							// rest of that row unchanged.
							for (int i = 0; i < values.length && i < GameManager.layoutB[count].length; i++)
							{
								GameManager.layoutB[count][i] = Byte.parseByte(values[i]);
								// A cell value of 1 counts as a fruit; tiles are removed in pairs,
								// so each row is expected to hold an even number.
								if (GameManager.layoutB[count][i] == 1)
								{
									totalFruitCount++;
								}
							}
							count++;
							// An odd count is only logged and the row is kept. For "{1,1,0,1}" the
							// count is 3, and because count was already raised the log names the
							// row by its 1-based number.
							if ((totalFruitCount % 2) != 0)
							{
								Log.e("FruitLink", "水果个数为奇数  = " + totalFruitCount + ",行数为 = " + count);
							}
						}
					}
				}
				// The stream is closed only when reading finishes without an exception.
				stream.close();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		instance = this;
	}
	
	public static void setState(byte newState)
	{
		// The previous state is recorded even when the new state equals it.
		lastState = state;
		state = newState;
		switch (state)
		{
			case 0:
				// Only one start sprite is made; init nulls startNode first so each game gets a
				// fresh one, which the tween slides from x 0 to x 240 over one second while draw
				// waits for it.
				if (startNode == null)
				{
					startNode = new Sprite(null);
					startNode.setImage(SpriteFactory.load("start", 0));
					startNode.setPosition(0, 400);
					Actions.moveTo(startNode, 240, 400, 1.0f);
				}
				break;

			case 1:
					// draw clears startNode itself before calling setState(1), so this block runs
					// only when state 1 is entered while the start sprite still exists; it skips
					// the countdown and refreshes every fruit with its own state.
					if (startNode != null)
					{
						startNode = null;

						for (int i = 0; i < GameManager.fruits.size(); i++)
						{
							((FruitCell) GameManager.fruits.elementAt(i)).update(((FruitCell) GameManager.fruits.elementAt(i)).state);
						}
					}
				// Marks the start of a play interval; entering state 2 adds pausedAt minus this
				// value to playTime, e.g. a start at 10000 and a pause at 25000 add 15000.
				GameManager.lastPlayTime = SystemClock.elapsedRealtime();
				for (int i = 0; i < powerSlots.length; i++)		//开始游戏时,恢复正在使用的道具的计时器
				{
					// Only slots flagged active in column 1 have a live timer id in column 0 to
					// resume.
					if (SurvivalForm.powerSlots[i][1] == 1)
					{
						TimerService.resume(SurvivalForm.powerSlots[i][0]);
					}
				}
				// A GameManager timer id of 0 means no timer, so it is left alone.
				if (GameManager.spawnTimerId != 0)
					TimerService.resume(GameManager.spawnTimerId);
				if (GameManager.bonusTimerId != 0) 
				{
					TimerService.resume(GameManager.bonusTimerId);
				}
				if (GameManager.refreshTimerId != 0)
				{
					TimerService.resume(GameManager.refreshTimerId);
				}
				if (GameManager.bombTimerId != 0)
				{
					TimerService.resume(GameManager.bombTimerId);
				}
				if (propHideTimerId != 0)
				{
					TimerService.resume(propHideTimerId);
				}
				break;
				
			case 2:
				// State 2 banks the elapsed play interval into playTime before pausing the timers.
				GameManager.pausedAt = SystemClock.elapsedRealtime();
				GameManager.playTime = GameManager.playTime + (GameManager.pausedAt - GameManager.lastPlayTime);
				
				for (int i = 0; i < powerSlots.length; i++)		//正在使用道具计时器暂停
				{
					if (SurvivalForm.powerSlots[i][1] == 1)
					{
						TimerService.pause(powerSlots[i][0]);
					}
				}
				if (GameManager.bonusTimerId != 0)
				{
					TimerService.pause(GameManager.bonusTimerId); 
				}
				if (GameManager.spawnTimerId != 0)
				{
					TimerService.pause(GameManager.spawnTimerId);
				}
				if (GameManager.refreshTimerId != 0)
				{
					TimerService.pause(GameManager.refreshTimerId);
				}
				if (GameManager.bombTimerId != 0)
				{
					TimerService.pause(GameManager.bombTimerId);
				}
				if (propHideTimerId != 0)
				{
					TimerService.pause(propHideTimerId);
				}
				break;
			// State 4 pauses the same timers as state 2 but leaves pausedAt and playTime
			// untouched.
			case 4:
				for (int i = 0; i < powerSlots.length; i++)		//正在使用道具计时器暂停
				{
					if (SurvivalForm.powerSlots[i][1] == 1)
					{
						TimerService.pause(powerSlots[i][0]);
					}
				}
				// Unlike state 2, this also pauses counters[0] and then opens the gift dialog. The
				// dialog is looked up in init, so that must run first.
				TimerService.pause(counters[0]);
				if (GameManager.bonusTimerId != 0)
				{
					TimerService.pause(GameManager.bonusTimerId);
				}
				if (GameManager.spawnTimerId != 0)
				{
					TimerService.pause(GameManager.spawnTimerId);
				}
				if (GameManager.refreshTimerId != 0)
				{
					TimerService.pause(GameManager.refreshTimerId);
				}
				if (GameManager.bombTimerId != 0)
				{
					TimerService.pause(GameManager.bombTimerId);
				}
				if (propHideTimerId != 0)
				{
					TimerService.pause(propHideTimerId);
				}
				giftDialog.show();			
				break;
			default:
				break;
		}
	}

	/**
	 * Adds two coins to SaveData.coins and saves the new total, then starts effect 0, passing 2,
	 * rising 50 pixels from (sx, sy).
	 */
	public static void awardCoins(float sx, float sy)      
	{
		SaveData.setCoins(SaveData.coins += 2);
		GameManager.startEffect((byte) 0, 2, sx, sy, sx, sy - 50);
	}
	/**
	 * Paints an 80% opaque red bar over the button of each active prop. powerSlots row 0 is
	 * prompt, 1 refresh and 2 bomb; column 0 is the timer id, column 1 is 1 while the prop runs,
	 * and column 2 counts its timer ticks from 0 to 50.
	 */
	private void drawPowerSlots(com.badlogic.gdx.graphics.g2d.SpriteBatch batch)
	{
		for (int i = 0; i < SurvivalForm.powerSlots.length; i++)
		{
			if (SurvivalForm.powerSlots[i][1] == 1)
			{
				Sprite button = null;
				switch (i)
				{
					case 0:
						button = findChild("prompt");
						break;

					case 1:
						button = findChild("refresh");
						break;

					case 2:
						button = findChild("bomb");
						break;
				}
				// The bar loses button.height / 50 per tick, so it is gone at tick 50: a button 80
				// high at tick 25 gives scale 1.6 and h = 80 - 40 = 40.
				float scale = button.height / 50.0f;
				float x = button.x;
				float y = ScreenUtil.toScreenY(button.y, button.height);
				float w = button.width;
				float h = (button.height - (powerSlots[i][2] * scale));

				// libGDX lets only one of SpriteBatch and ShapeRenderer draw at a time, so the
				// batch is ended around the shape and begun again for the rest of draw.
				batch.end();
				
				GameContext.prepareShapes();
				GameContext.shapeRenderer.begin(ShapeType.Filled);
				
				GameContext.shapeRenderer.setColor(1.0f, 0.0f, 0.0f, 0.8f);
				// Coordinates are divided by GameContext.scaleX and scaleY, the same conversion
				// draw uses for its full-screen overlay.
				GameContext.shapeRenderer.rect(x / GameContext.scaleX, y / GameContext.scaleY
						, w / GameContext.scaleX, h / GameContext.scaleY);
				
				GameContext.shapeRenderer.end();
				batch.begin();
			}
		}
	}
	
	/**
	 * A tile is eligible when its state is not 1, -1 or 3 and its kind is not 25; the same test
	 * recurs in canMatch and useBomb.
	 */
	public static void autoMatch()	//自动消除一对水果
	{
		SurvivalForm.busy = true;

		int count = 0;

		// busy is cleared at the end of every pass and count only reaches 1, so the loop test
		// fails and the body runs once.
		do
		{
			if (SurvivalForm.paused)
			{
				// In a do-while, continue jumps straight to the loop test and skips the reset of
				// busy below, so it is cleared here and the loop ends.
				SurvivalForm.busy = false;
				continue;
			}

			if (GameManager.fruits.size() > 0)
			{
				count++;

				// With two or fewer active tiles, every eligible tile is removed at once instead
				// of one random pair.
				if (GameManager.countActiveTiles() <= 2)
				{
					int i;
					Vector waitMatch = new Vector();
					int counter = 0;

					// The scan repeats until it has counted at least countActiveTiles() eligible
					// tiles.
					do
					{
						for (i = 0; i < GameManager.fruits.size(); i++)
						{
							FruitCell f = (FruitCell) GameManager.fruits.elementAt(i);

							if (f.state != 1 && f.kind != 25 && f.state != -1 && f.state != 3)
							{
								counter++;
								waitMatch.addElement(f);
							}
						}
					} while (counter < GameManager.countActiveTiles());
					for (i = 0; i < waitMatch.size(); i++)
					{
						FruitCell f = (FruitCell) waitMatch.elementAt(i);

						f.update((byte) 3);

						// Each removed tile takes the front queue entry as its animation start, so
						// pendingPairs needs one entry per tile here or elementAt throws.
						short[] data = (short[]) SurvivalForm.pendingPairs.elementAt(0);
						GameManager.spawnAnimatedSprite((byte) 2, data[0], data[1], f.gridX, f.gridY);
						SurvivalForm.pendingPairs.removeElementAt(0);

						// Kind 24, and actions 0 and 2, mark the removed tile busy.
						switch (f.kind)
						{
							case 24:
								f.busy = true;
								break;
						}

						switch (f.action)
						{
							case 0:
								f.busy = true;
								break;
							case 2:
								f.busy = true;
								break;
						}
					}
				}
				else if (canMatch())
				{
					// canMatch guarantees at least two eligible tiles, so the random pick below
					// ends; it does not check kinds, so a same-kind partner is sought over up to
					// 10 random picks.
					int idx;
					FruitCell f1;

					int tries = 0;
					boolean match = false;
					FruitCell f2 = null;

					do
					{
						tries++;

						do
						{
							idx = GameManager.random.nextInt(GameManager.fruits.size());
							f1 = (FruitCell) GameManager.fruits.elementAt(idx);
						} while (f1.state == 1 || f1.kind == 25 || f1.state == -1 || f1.state == 3);

						for (int i = 0; i < GameManager.fruits.size(); i++)
						{
							f2 = (FruitCell) GameManager.fruits.elementAt(i);

							if (!f2.equals(f1) && f2.state != 1 && f1.kind == f2.kind && f2.state != -1 && f2.kind != 25 && f2.state != 3)
							{
								match = true;
								break;
							}
						}
					} while (!match && tries < 10);
				
					// With no pair after 10 tries nothing is removed and the queue is left as it
					// is.
					if (!match)
					{
						;
					}
					else if (f1.state == 1 || f1.state == -1 || f1.state == 3)
					{
						// If f1 stopped being eligible, two queued start points are dropped and
						// nothing is removed; the next two branches do the same for f2 and for an
						// inactive board.
						SurvivalForm.pendingPairs.removeElementAt(0);
						SurvivalForm.pendingPairs.removeElementAt(0);
					}
					else if (f2.state == 1 || f2.state == -1 || f2.state == 3)
					{
						SurvivalForm.pendingPairs.removeElementAt(0);
						SurvivalForm.pendingPairs.removeElementAt(0);
					}
					else if (!GameManager.active2)
					{
						SurvivalForm.pendingPairs.removeElementAt(0);
						SurvivalForm.pendingPairs.removeElementAt(0);
					}
					else
					{
						// Both tiles go to state 3, and each consumes one front entry of
						// pendingPairs as its animation start, so at least two entries must be
						// queued.
						f1.update((byte) 3);
						f2.update((byte) 3);

						short[] data = (short[]) SurvivalForm.pendingPairs.elementAt(0);
						GameManager.spawnAnimatedSprite((byte) 2, data[0], data[1], f1.gridX, f1.gridY);
						SurvivalForm.pendingPairs.removeElementAt(0);

						data = (short[]) SurvivalForm.pendingPairs.elementAt(0);
						GameManager.spawnAnimatedSprite((byte) 2, data[0], data[1], f2.gridX, f2.gridY);
						SurvivalForm.pendingPairs.removeElementAt(0);
						// Kinds 23 and 24 mark both tiles busy, 22 only f1, and 21 marks f1 busy
						// and queues both positions for later animations.
						switch (f1.kind)
						{
							case 23:
								f1.busy = true;
								f2.busy = true;
								break;

							case 24:
								f1.busy = true;
								f2.busy = true;
								break;

							case 22:
								f1.busy = true;
								break;

							case 21:
								f1.busy = true;
								SurvivalForm.pendingPairs.addElement(new short[] { f1.gridX, f1.gridY });
								SurvivalForm.pendingPairs.addElement(new short[] { f2.gridX, f2.gridY });
								break;
						}

						// Action 1 marks the tile busy and queues its own position twice, enough
						// start points for one more pair; actions 0 and 2 only mark it busy.
						switch (f1.action)
						{
							case 0:
								f1.busy = true;
								break;

							case 2:
								f1.busy = true;
								break;

							case 1:
								f1.busy = true;
								SurvivalForm.pendingPairs.addElement(new short[] { f1.gridX, f1.gridY });
								SurvivalForm.pendingPairs.addElement(new short[] { f1.gridX, f1.gridY });
								break;
						}

						switch (f2.action)
						{
							case 0:
								f2.busy = true;
								break;

							case 2:
								f2.busy = true;
								break;

							case 1:
								f2.busy = true;
								SurvivalForm.pendingPairs.addElement(new short[] { f2.gridX, f2.gridY });
								SurvivalForm.pendingPairs.addElement(new short[] { f2.gridX, f2.gridY });
								break;
						}
						// Each removed tile gets effect 1, passing 10, rising 50 pixels from its
						// grid position.
						SoundPlayer.play("yx_boom.mp3", false);
						GameManager.startEffect((byte) 1, 10, f1.gridX, f1.gridY, f1.gridX, f1.gridY - 50);
						GameManager.startEffect((byte) 1, 10, f2.gridX, f2.gridY, f2.gridX, f2.gridY - 50);
					}
				}
			}
			else
			{
				// An empty board only advances count.
				count++;
			}

			SurvivalForm.busy = false;
		} while (SurvivalForm.busy || count >= 30);
		// Stamped after every call, even when nothing was removed.
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}

	public static void incrementCounter()
	{
		SurvivalForm.counters[1]++;
	}
	/**
	 * autoMatch and useBomb call this before their random pick loops, which repeat until an
	 * eligible tile turns up, so at least one must exist.
	 */
	private static boolean canMatch()
	{
		// True once two active non-25 tiles exist, whatever their kinds, and always false while
		// paused is set. Counting stops at 2.
		boolean found = false;
		if(!paused){
			int count = 0;
			for (int i = 0; i < GameManager.fruits.size(); i++)
			{
				FruitCell f = (FruitCell) GameManager.fruits.elementAt(i);
				if (f.kind != 25 && f.state != 1 && f.state != -1 && f.state != 3)
				{
					count++;
					if (count >= 2)
					{
						break;
					}
				}
			}

			if (count >= 2)
			{
				found = true;
			}
		}
		
		return found;
	}

	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float x, float y)
	{
		try
		{			
			// The coin label is refreshed every frame, so a change from awardCoins shows at once.
			goldLabel.setAttribute((byte) 1, new Object[] { Long.valueOf(SaveData.coins) });
			if(lightLabel.isVisible())
			{
				this.angle = this.angle + rotationStep;
				if (this.angle > 360)
				{
					this.angle = (this.angle % 360);
				}
				// Rotates about the label's centre (half width, half height); the angle is
				// negated, so the turn runs opposite to the growth of angle.
				this.lightLabel.setRotation(this.lightLabel.width >> 1, this.lightLabel.height >> 1, -this.angle);
			}
			// Children are drawn first. While lightLabel is visible, a half-transparent black
			// layer then covers the whole screen, and lightLabel and colorLabel are drawn again
			// above it.
			super.draw(batch, x, y);
			if(this.lightLabel.isVisible())
			{
				//画矩形
				batch.end();
				
				GameContext.prepareShapes();
				GameContext.shapeRenderer.begin(ShapeType.Filled);
				
				GameContext.shapeRenderer.setColor(0.0f, 0.0f, 0.0f, 0.5f);
				GameContext.shapeRenderer.rect(0, 0
						, com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH/GameContext.scaleX
						, com.zalrovex.lib.GameConfig.CONF_SCREEN_HEIGHT/GameContext.scaleY);
				
				GameContext.shapeRenderer.end();
				batch.begin();
				
				this.lightLabel.draw(batch, this.lightLabel.x, this.lightLabel.y);
				this.colorLabel.draw(batch, this.colorLabel.x, this.colorLabel.y);
			}
			switch (state)
			{
				case 0:
					if (startNode != null)
					{
						startNode.draw(batch, startNode.x, startNode.y);
					}
					// The countdown starts only once the start sprite sits exactly at its tween
					// target.
					if (startNode.x == 240f && startNode.y == 400f && countdown == -1)
					{
						SurvivalForm.countdown = 0;
					}
					// Counting from the arrival frame, the block below runs on the tenth frame: 0
					// becomes 1 on that same frame, and the block runs when ++countdown gives 10.
					if ((countdown == -1) || (++countdown < 10))
					{
						break;
					}
					// Each fruit is updated with its own state to refresh it before play, then the
					// start sprite is freed and state 1 begins.
					for (int i = 0; i < GameManager.fruits.size(); i++)
					{
						((FruitCell) GameManager.fruits.elementAt(i)).update(((FruitCell) GameManager.fruits.elementAt(i)).state);
					}
					startNode.dispose();
					startNode = null;
					countdown = -1;
					setState((byte) 1);
					SoundPlayer.play("yx_shake.mp3", false);
					break;
				case 1:
					// The board loop only advances in state 1; states 2 and 4 draw the board
					// frozen.
					frameCount++;
					board.runGameLoop();
					board.drawGame(batch);
					// Every 20 frames the board is reshuffled if no linkable pair is left but at
					// least two eligible tiles remain, the board holds 32 fruits or fewer, it is
					// active, not blocked or paused, no autoMatch is running, and GameManager
					// reports several idle tiles.
					if (frameCount == 20)
					{
						frameCount = 0;
						if (!SurvivalForm.busy && !SurvivalForm.paused && !GameManager.blocked &&
							(GameManager.fruits.size() <= 32) && !board.hasLinkablePair() &&
							SurvivalForm.canMatch() && GameManager.active2 && GameManager.hasMultipleIdle())
						{
							refreshBoard();	                //会重新刷新一次棋盘，可以保证棋盘上始终可以有一步
						}
					}
					drawPowerSlots(batch);	                            //绘制技能条
					break;
				case 2:
					board.drawGame(batch);
					drawPowerSlots(batch);
					break;
				case 4:
					board.drawGame(batch);
					drawPowerSlots(batch);
					break;
				default:
					
				break;
			}
			// propLabel and the gift dialog are drawn after the board so they appear above it.
			if (this.propLabel.isVisible())
			{
				this.propLabel.draw(batch, this.propLabel.x, this.propLabel.y);
			}
			if(SurvivalForm.giftShowing)
			{
				giftDialog.draw(batch, giftDialog.x, giftDialog.y);
			}
		}
		catch (Exception e)
		{
			// Any exception drops the rest of this frame and is only logged.
			Log.e("FruitLinkGame", "run paint in SurvivalForm");
		}
	}

	/**
	 * Each tick of a power slot timer raises that slot's count; at 50 the slot is switched off,
	 * its count is zeroed and its timer is cancelled.
	 */
	@Override
	public final void onTimer(short timerId, int count)
	{
		for (int i = 0; i < SurvivalForm.powerSlots.length; i++)
		{
			if (timerId == SurvivalForm.powerSlots[i][0])
			{
				SurvivalForm.powerSlots[i][2]++;
				if (SurvivalForm.powerSlots[i][2] == 50)
				{
					SurvivalForm.powerSlots[i][1] = 0;
					SurvivalForm.powerSlots[i][2] = 0;
					TimerService.cancel(new short[] { timerId });

					// Buttons are rebuilt only when that prop's stock is zero, so updateButtons
					// can switch to the empty layout once its last bar runs out.
					if ((i == 0) && (SaveData.propCount == 0))
					{
						updateButtons();
					}
					else if ((i == 1) && (SaveData.refreshCount == 0))
					{
						updateButtons();
					}
					else if ((i == 2) && (SaveData.bombCount == 0))
					{
						updateButtons();
					}
				}
			}			
		}
		
		// The hide timer fires once: it is cancelled, its id is zeroed so setState and init skip
		// it, and propLabel slides out.
		if (timerId == SurvivalForm.propHideTimerId)
		{
			TimerService.cancel(new short[] { SurvivalForm.propHideTimerId });
			SurvivalForm.propHideTimerId = 0;
			hideProp();
		}
	}

	/**
	 * Only pointer 0 going down while no other pointer is down arms touchActive and reaches the
	 * base handler; a second finger raises touchDepth to 2 and is ignored.
	 */
	@Override
	public final boolean touchDown(float x, float y, int pointer, int button)
	{
		this.touchDepth++;
		if ((pointer == 0) && (this.touchDepth == 1))
		{
			this.touchActive = true;
			return super.touchDown(x, y, pointer, button);
		}
		return false;
	}

	@Override
	public final void dispose()
	{
		// If super.dispose throws, cancelTweens is skipped and the error is only logged.
		try
		{
			super.dispose();
			GameManager.cancelTweens();
		}
		catch (Exception e)
		{
			Log.e("FruitLinkGame", "Exception in dispose");
		}
	}

	@Override
	public final boolean touchUp(int x, int y, int pointer, int button)
	{
		// The depth falls as pointers lift, and only the last release disarms the touch and
		// reaches the base handler.
		this.touchDepth--;
		if (this.touchDepth == 0)
		{
			this.touchActive = false;
			return super.touchUp(x, y, pointer, button);
		}
		return false;
	}

	@Override
	public final Sprite touchDown(float x, float y)
	{
		Sprite result = this;
		try
		{
			// Stamped on every call, whether or not the touch is armed.
			GameManager.elapsedTime = SystemClock.elapsedRealtime();
			// touchActive is used up here, so each touchDown drives at most one board.onTouch. Later
			// calls return null.
			if (this.touchActive) 
			{
				this.touchActive = false;
				// Front sprites are cleared on each armed touch.
				if (GameManager.frontSprites.size() > 0)
				{
					GameManager.frontSprites.removeAllElements();
				}
				if(!SurvivalForm.giftShowing)
				{
					Sprite sprite = findChild("prompt");
					// A touch outside the prompt button empties hints, so tapping the prompt keeps
					// its markers.
					if (!GeometryUtil.inRect(x, y, sprite.x, sprite.y, sprite.x + sprite.width, sprite.y + sprite.height))		
					{
						hints.removeAllElements();
					}
					Sprite temp = super.touchDown(x, y);	        	//处理弹出层点击事件
					if (temp != null)
					{
						result = temp;
					}
					else if (GameManager.active2)
					{
						// The board gets the touch only when no child took it and active2 is set;
						// a child hit wins.
						this.board.onTouch((short) x, (short) y);
					}
				}
				else
				{
					// While the gift dialog shows, its result is returned even if null.
					result = SurvivalForm.giftDialog.touchDown(x, y);
				}
			}
			else
			{
				result = null;
			}
		}
		catch (Exception e)
		{
			Log.e("FruitLinkGame", "exception in SurvivalForm run onTouchDown");
			result = null;
		}
		return result;
	}

	@Override
	public final void init()
	{
		super.init();
		GameContext.enterPage("scmszanting");
		HualeActivity.sendCommand((byte)9);
		giftDialog = (PropDialog)findChild("giftDialog");
		// Parked off the left edge (x = -width) so its show() slides it in from off screen.
		giftDialog.setPosition(-giftDialog.width, giftDialog.y);
		SurvivalForm.giftShowing = false;
		noPropLabel = findChild("label_noprop");
		this.clickPropLabel = findChild("label_clickprop");
		this.clickPropLabel.setVisible(false);
		this.lightLabel = findChild("label_light");
		this.lightLabel.setVisible(false);
		// propLabel is parked off the left edge, like the gift dialog, so showProp can slide it to
		// the centre.
		this.propLabel = findChild("label_prop");
		this.propLabel.setPosition(-this.propLabel.width, this.propLabel.y);
		this.propLabel.setVisible(false);
		this.propLabel.setTouchable(true);
		this.colorLabel = findChild("label_color");
		this.colorLabel.setVisible(false);
		
		this.goldLabel = findChild("label_gold");
		this.goldLabel.setAttribute((byte)1, new Object[]{SaveData.coins});
		Sprite test = new Sprite(this);
		test.setImage(LabelWidget.parse("{f::32:#FFFFFFFF::4}test"));
		
		// The score starts at 0; each prop button has a count label child whose text starts as
		// that prop's SaveData stock.
		SurvivalForm.scoreLabel = findChild("score");
		SurvivalForm.scoreLabel.setAttribute((byte)1, new Object[]{Integer.valueOf(0)});        
		SurvivalForm.promptButton = findChild("prompt");                
		SurvivalForm.bombButton = findChild("bomb");                      
		SurvivalForm.refreshButton = findChild("refresh");                 
		SurvivalForm.promptLabel = findChild("prompt").findChild("promptLabel"); 
		SurvivalForm.bombLabel = findChild("bomb").findChild("bombLabel");
		SurvivalForm.refreshLabel = findChild("refresh").findChild("refreshLabel");
		((LabelWidget)SurvivalForm.promptLabel.widget).setText("{i:daojunumber:0:2}" + SaveData.propCount);
		((LabelWidget)SurvivalForm.bombLabel.widget).setText("{i:daojunumber:0:2}" + SaveData.bombCount);
		((LabelWidget)SurvivalForm.refreshLabel.widget).setText("{i:daojunumber:0:2}" + SaveData.refreshCount);


		SurvivalForm.hints.removeAllElements();     //提示集合每次清空处理

		// init resets busy and paused, so a new game never starts with autoMatch blocked.
		SurvivalForm.busy = false;
		SurvivalForm.paused = false;

		for (int i = 0; i < SurvivalForm.powerSlots.length; i++)   //取消所有已经使用的道具
		{
			// Live prop timers are cancelled before the slots are zeroed below, since zeroing
			// first would lose their ids.
			if (SurvivalForm.powerSlots[i][0] != 0)
			{
				TimerService.cancel(new short[] { (short) SurvivalForm.powerSlots[i][0] });
			}
		}

		for (int i = 0; i < SurvivalForm.powerSlots.length; i++)
		{
			for (int j = 0; j < SurvivalForm.powerSlots[i].length; j++)
			{
				SurvivalForm.powerSlots[i][j] = 0;
			}
		}
		// Called after the slots are zeroed, so no prop counts as active when the buttons are
		// rebuilt.
		updateButtons();

		if (SurvivalForm.propHideTimerId != 0)
		{
			TimerService.cancel(new short[] { SurvivalForm.propHideTimerId });
			SurvivalForm.propHideTimerId = 0;
		}

		// Queued start points from the previous game are dropped.
		if (SurvivalForm.pendingPairs.size() > 0)
		{
			SurvivalForm.pendingPairs.removeAllElements();
		}
		// Each init builds a new GameManager, then calls GameManager.disableButtons and resetGame
		// in that order.
		this.board = new GameManager();
		GameManager.disableButtons();   
		this.board.resetGame();
		
		// countdown and startNode are cleared so that setState(0) makes a new start sprite and
		// draw restarts the ten-frame count.
		countdown = -1;
		SurvivalForm.startNode = null;
		setState((byte) 0);
	}

	/**
	 * Holds both this form's lock and the fruits vector's lock while it pauses every timer,
	 * disables the board and tweens each remaining tile toward one point. Timers stay paused and
	 * active2 stays false when it returns.
	 */
	public final synchronized void refreshBoard() 
	{
		synchronized(GameManager.fruits)    
		{  
			System.out.println("run refresh in SurvivalForm");
			FruitCell f;
			TimerService.pauseAll();
			GameManager.active2 = false;
			GameManager.selectionCount = 0;
			for (int j = 0; j < GameManager.selection.length; j++)      //0.棋盘数据全部清空
			{
				GameManager.selection[j] = null;
			}
			// Which hint list is cleared depends on the level type: 0 and 1 use this form's hints,
			// 2 uses CollectForm.tips, and other types keep theirs.
			switch (GameConfig.currentLevelType)
	        {
	            case 0:
	                if (hints.size() > 0)
	                {
	                    hints.removeAllElements();
	                }
	                break;

	            case 1:
	                if (hints.size() > 0)
	                {
	                    hints.removeAllElements();
	                }
	                break;

	            case 2:
	                if (CollectForm.tips.size() > 0)
	                {
	                    CollectForm.tips.removeAllElements();
	                }
	                break;
	        }
			this.tileCount = 0;
			for (int i = 0; i < GameManager.fruits.size(); i++)
			{
				f = (FruitCell) GameManager.fruits.elementAt(i);
				// Tiles in state 1, 3 or -1 are skipped; kind is not checked here.
				if ((f.state == 1) || (f.state == 3) || (f.state == -1))
				{
					continue;
				}
				this.tileCount = this.tileCount + 1;
			}
			this.arrivedCount = 0;

			for (int i = 0; i < GameManager.fruits.size(); i++)   //遍历所有剩下的水果
			{
				f = (FruitCell) GameManager.fruits.elementAt(i);
				if ((f.state == 1) || (f.state == 3) || (f.state == -1))
				{
					continue;
				}

				f.originX = f.gridX;                       // 记录原来的位置
				f.originY = f.gridY;
				f.tempSprite = null;

				// Each tile gets its own one-element done flag, shared with its ShuffleCallback;
				// the tween and the flag are appended together to tweens and tweenDone.
				final boolean[] thisDone = new boolean[1];
				// Every tile moves to the point (columnCoords[3], rowCenters[5]) over half a
				// second.
				aurelienribon.tweenengine.Tween tw = Actions.moveTo(f.sprite, GameManager.columnCoords[3], GameManager.rowCenters[5], 0.5f).setCallback(new ShuffleCallback(this, thisDone));
				GameManager.tweens.addElement(tw);
				thisDone[0] = false;
				GameManager.tweenDone.addElement(thisDone);
			}
			return;
		}
	}

	@Override
	public final boolean touchDragged(float x, float y)
	{
		try
		{
			// Board drag happens only while active2 is set, but super.touchDragged always runs.
			if (GameManager.active2)
			{
				this.board.selectAt((short) x, (short) y);
			}
			{
				return super.touchDragged(x, y);
			}
		}
		catch (Exception e)
		{
			Log.e("FruitLinkGame", "exception in SurvivalForm run onTouchMove");
		}
		// Reached only when an exception was caught.
		return false;
	}

	public final void usePrompt()
	{
		Sprite prompt = findChild("prompt");
		Sprite label = prompt.findChild("promptLabel");	
		// The new stock is the count label's text parsed as an integer minus one, not
		// SaveData.propCount; text that does not parse throws NumberFormatException.
		int cnt = Integer.parseInt(((LabelWidget)label.widget).getText()) - 1;
	
		SaveData.setPropCount((short)cnt);
		((LabelWidget)label.widget).setText("{i:daojunumber:0:8}" + cnt);
		// A running prompt timer is cancelled, so the new one starts its bar full at tick 0.
		if (SurvivalForm.powerSlots[0][0] != 0) 
		{
			TimerService.cancel(new short[] { (short) SurvivalForm.powerSlots[0][0] });
			SurvivalForm.powerSlots[0][0] = 0;
		}

		// The returned id is stored so onTimer can match it; the slot ends on its 50th tick.
		SurvivalForm.powerSlots[0][0] = TimerService.schedule(this, 360, (byte) 3, 50);
		SurvivalForm.powerSlots[0][1] = 1;
		SurvivalForm.powerSlots[0][2] = 0;

		GameManager.resetTip();
		FruitCell[] tiles = new FruitCell[2];

		// When findPair finds no pair, the old hints stay, and only the stock and the timer are
		// spent.
		if (board.findPair(tiles))
		{
			hints.removeAllElements();

			Sprite p = new Sprite(null);
			p.setImage(SpriteFactory.load("tishi", 0));
			// Markers sit at the two tiles' grid positions, both with attribute 4 set to 0.3.
			p.setPosition(tiles[0].gridX, tiles[0].gridY);
			p.setAttribute((byte)4, new Object[]{Float.valueOf(0.3f)});
			Sprite p2 = new Sprite(null);
			p2.setImage(SpriteFactory.load("tishi", 0));
			p2.setPosition(tiles[1].gridX, tiles[1].gridY);
			p2.setAttribute((byte)4, new Object[]{Float.valueOf(0.3f)});

			hints.addElement(p);
			hints.addElement(p2);
		}		
	}
	
	@Override
	public final boolean touchUp(float x, float y)
	{
		// Same prompt-button rule as touchDown; the board selection is cleared on every release.
		Sprite prompt = findChild("prompt");
		if(!GeometryUtil.inRect(x, y, prompt.x, prompt.y, prompt.x+ prompt.width,prompt.y + prompt.height))
		{
			hints.removeAllElements();//每次清空提示信息
		}
		GameManager.clearSelection();
		return super.touchUp(x, y);
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		
		HualeActivity.sendCommand((byte)9);
		
		// resetTouch re-arms input and zeros touchDepth, so pointers that went down before the
		// pause cannot leave the depth above 0 and block every later touch.
		resetTouch();
		// lastMatchTime restarts at the resume time.
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}
	
	@Override
	public final void onPause()
	{
		super.onPause();
	}
    
    public final void useBomb()		//炸弹道具业务逻辑
    {
        int i, cnt;
        FruitCell f1, f2 = null;
        Sprite bombcount = findChild("bomb").findChild("bombLabel");
        // As in usePrompt, the new stock is the label text minus one.
        cnt = Integer.parseInt(((LabelWidget)bombcount.widget).getText()) - 1;
        SaveData.setBombCount((short)cnt);
		((LabelWidget)bombcount.widget).setText("{i:daojunumber:0:8}" + cnt);
        if (SurvivalForm.powerSlots[2][0] != 0) 
        {
            TimerService.cancel(new short[] { (short) SurvivalForm.powerSlots[2][0] });
            SurvivalForm.powerSlots[2][0] = 0;
        }

        // Bomb slot 2 gets its own 50-tick timer, scheduled with 20 where the prompt uses 360.
        SurvivalForm.powerSlots[2][0] = TimerService.schedule(this, 20, (byte) 3, 50);
        SurvivalForm.powerSlots[2][1] = 1;
        SurvivalForm.powerSlots[2][2] = 0;

        // With four or fewer active tiles, every eligible tile is removed, each animated from the
        // bomb button's centre; no pendingPairs entries are used.
        if (GameManager.countActiveTiles() <= 4)
        {
            int j = 0;
            Vector waitMatch = new Vector();

            do
            {
                for (i = 0; i < GameManager.fruits.size(); i++)
                {
                    f1 = (FruitCell) GameManager.fruits.elementAt(i);

                    if (f1.state != 1 && f1.kind != 25 && f1.state != -1 && f1.state != 3)
                    {
                        j++;
                        waitMatch.addElement(f1);
                    }
                }
            }
            while (j < GameManager.countActiveTiles());

            for (i = 0; i < waitMatch.size(); i++)
            {
                f1 = (FruitCell) waitMatch.elementAt(i);
                f1.update((byte) 3);
                GameManager.spawnAnimatedSprite((byte) 2, this.bombButton.getCenterX(), this.bombButton.getCenterY(), f1.gridX, f1.gridY);
                switch (f1.kind)
                {
                    case 24:
                        f1.busy = true;
                        break;
                }

                switch (f1.action)
                {
                    case 0:
                        f1.busy = true;
                        break;

                    case 2:
                        f1.busy = true;
                        break;
                }
            }
        }
        else
        {
            // Otherwise two attempts each pick one random eligible tile and look for a same-kind
            // partner; a pick with no partner removes nothing, so 0, 2 or 4 tiles go.
            for (i = 0; i < 2; i++)
            {
                if (SurvivalForm.canMatch())
                {
                    int idx;
                    FruitCell f;

                    do
                    {
                        idx = GameManager.random.nextInt(GameManager.fruits.size());
                        f = (FruitCell) GameManager.fruits.elementAt(idx);
                    }
                    while (f.state == 1 || f.kind == 25 || f.state == -1 || f.state == 3);

                    boolean match = false;

                    for (int j = 0; j < GameManager.fruits.size(); j++)
                    {
                        f2 = (FruitCell) GameManager.fruits.elementAt(j);

                        if (!f2.equals(f) && f2.state != 1 && f.kind == f2.kind && f2.state != -1 && f2.state != 3)
                        {
                            match = true;
                            break;
                        }
                    }

                    if (match)
                    {
                        // The first pair is set to state 3 before the second attempt, so it cannot
                        // be picked again; unlike autoMatch, active2 is not checked.
                        f.update((byte) 3);
                        f2.update((byte) 3);
                        GameManager.spawnAnimatedSprite((byte) 2, this.bombButton.getCenterX(), this.bombButton.getCenterY(), f.gridX, f.gridY);
                        GameManager.spawnAnimatedSprite((byte) 2, this.bombButton.getCenterX(), this.bombButton.getCenterY(), f2.gridX, f2.gridY);

                        // Busy flags and queued points follow the same kind and action rules as in
                        // autoMatch.
                        switch (f.kind)
                        {
                            case 23:
                                f.busy = true;
                                f2.busy = true;
                                break;

                            case 24:
                                f.busy = true;
                                f2.busy = true;
                                break;

                            case 22:
                                f.busy = true;
                                break;

                            case 21:
                                f.busy = true;
                                pendingPairs.addElement(new short[] { f.gridX, f.gridY });
                                pendingPairs.addElement(new short[] { f2.gridX, f2.gridY });
                                break;
                        }

                        switch (f.action)
                        {
                            case 0:
                                f.busy = true;
                                break;

                            case 2:
                                f.busy = true;
                                break;

                            case 1:
                                f.busy = true;
                                pendingPairs.addElement(new short[] { f.gridX, f.gridY });
                                pendingPairs.addElement(new short[] { f.gridX, f.gridY });
                                break;
                        }

                        switch (f2.action)
                        {
                            case 0:
                                f2.busy = true;
                                break;

                            case 2:
                                f2.busy = true;
                                break;

                            case 1:
                                f2.busy = true;
                                pendingPairs.addElement(new short[] { f2.gridX, f2.gridY });
                                pendingPairs.addElement(new short[] { f2.gridX, f2.gridY });
                                break;
                        }
                        SoundPlayer.play("yx_boom.mp3", false);
                        GameManager.startEffect((byte) 1, 10, f.gridX, f.gridY, f.gridX, f.gridY - 50);
                        GameManager.startEffect((byte) 1, 10, f2.gridX, f2.gridY, f2.gridX, f2.gridY - 50);
                    }
                }
            }
        }

        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
    }
    
	/**
	 * Puts up the same markers as usePrompt without spending stock or starting a timer; hints stay
	 * as they were when no pair is found.
	 */
	public final void showHint()	//游戏提示功能
	{
		FruitCell[] tiles = new FruitCell[2];

		if (board.findPair(tiles))
		{
			hints.removeAllElements();

			Sprite p = new Sprite(null);
			p.setImage(SpriteFactory.load("tishi", 0));
			p.setPosition(tiles[0].gridX, tiles[0].gridY);
			p.setAttribute((byte)4, new Object[]{Float.valueOf(0.3f)});
			Sprite p2 = new Sprite(null);
			p2.setImage(SpriteFactory.load("tishi", 0));
			p2.setPosition(tiles[1].gridX, tiles[1].gridY);
			p2.setAttribute((byte)4, new Object[]{Float.valueOf(0.3f)});

			hints.addElement(p);
			hints.addElement(p2);
		}
	}
	
    /**
     * With no stock of any prop and none running, the no-prop label shows, the count labels hide,
     * and the prompt button gets image 62 and a TransitionStepOne callback.
     */
    public final void updateButtons()
    {
        if ((SaveData.propCount == 0) && (SaveData.refreshCount == 0) && (SaveData.bombCount == 0) && (powerSlots[0][1] == 0) && (powerSlots[1][1] == 0) && (powerSlots[2][1] == 0))
        {
            this.noPropLabel.setVisible(true);
            this.clickPropLabel.setVisible(false);
            
            this.promptLabel.setVisible(false);
            this.refreshLabel.setVisible(false);
            this.bombLabel.setVisible(false);
            this.refreshButton.setImage(SpriteFactory.load("ui1", 20));
            this.refreshButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
            this.bombButton.setImage(SpriteFactory.load("ui1", 21));
            this.bombButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
            this.promptButton.setImage(SpriteFactory.load("ui1", 62));
            this.promptButton.setCallback(2, new TransitionStepOne(this));
        }
        else
        {
            this.noPropLabel.setVisible(false);
            // Otherwise each button gets its usual image, and only the second value of attribute 3
            // changes: 1 when its stock is 0, else 0; its count label hides, or shows the stock.
            if (SaveData.propCount == 0)
            {      
            	this.promptButton.setImage(SpriteFactory.load("ui1", 19));
            	this.promptButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
                this.promptLabel.setVisible(false);
            }
            else
            {    
            	this.promptButton.setImage(SpriteFactory.load("ui1", 19));
            	this.promptButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4),Integer.valueOf(0)});
                this.promptLabel.setAttribute((byte) 1, new Object[] { Short.valueOf(SaveData.propCount)});
                this.promptLabel.setVisible(true);
            }
            if (SaveData.refreshCount == 0)
            {
                this.refreshButton.setImage(SpriteFactory.load("ui1", 20));
                this.refreshButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
                this.refreshLabel.setVisible(false);
            }
            else
            {
                this.refreshButton.setImage(SpriteFactory.load("ui1", 20));
                this.refreshButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
                this.refreshLabel.setAttribute((byte) 1, new Object[] { Short.valueOf(SaveData.refreshCount) });
                this.refreshLabel.setVisible(true);
            }
            if (SaveData.bombCount == 0)
            {
                this.bombButton.setImage(SpriteFactory.load("ui1", 21));
                this.bombButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
                this.bombLabel.setVisible(false);
            }
            else
            {
                this.bombButton.setImage(SpriteFactory.load("ui1", 21));
                this.bombButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
                this.bombLabel.setAttribute((byte) 1, new Object[] { Short.valueOf(SaveData.bombCount) });
                this.bombLabel.setVisible(true);
            }
        }
    }
    
    public final void showProp()
    {        
        // If any one of the three stocks is 0, the gift dialog opens through state 4 instead.
        if ((SaveData.propCount == 0) || (SaveData.refreshCount == 0) || (SaveData.bombCount == 0))
        {
            setState((byte) 4);
        }
        else if (!this.propLabel.isVisible())
        {
            this.propLabel.setVisible(true);

            // cx centres the label: a screen 480 wide and a label 300 wide give (480 - 300) / 2 =
            // 90.
            float cx = (com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH - this.propLabel.width) / 2.0f;
            aurelienribon.tweenengine.Tween.to(this.propLabel, 0, 0.5f).target(cx, this.propLabel.y).start(GameContext.tweenManager);
            // onTimer hides the label when this one-shot timer fires; a label that is already
            // visible gets no new timer.
            propHideTimerId = TimerService.schedule(this, 5000, (byte) 1, 1);
        }
        // Stamped on both paths.
        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
    }

    /**
     * Acts only while propLabel is visible; the TimerStartCallback is attached to the tween after
     * it has started.
     */
    public final void hideProp()
    {
        if (this.propLabel.isVisible())
        {
            // Slides back to x = -width, where init parked it.
            aurelienribon.tweenengine.Tween.to(this.propLabel, 0, 0.5f)
                    .target((-this.propLabel.width), this.propLabel.y).start(GameContext.tweenManager)
                    .setCallback(new TimerStartCallback(this));
        }
    }
    
	/**
	 * Called from onResume to re-arm touch input with no pointers counted.
	 */
	public void resetTouch()
	{
		touchActive = true;
		touchDepth = 0;
	}
}
