/*
 * Runs one screen of a game in which the player clears pairs of same-kind fruit against a
 * one-second countdown, with per-kind clear counts shown in up to six slots. The constructor fills
 * GameManager's level tables from two text files. init looks up the child sprites, resets the
 * shared static state, schedules the countdown and enters state 0. The static setState drives a
 * small state machine: state 1 resumes the live timers and lets draw run the game loop each frame,
 * while states 2, 5, 6, 7 and 8 pause those timers and open a tips form, a dialog or a buy form.
 * Hint, refresh and bomb props each own a row of propSlots whose cooldown onTimer advances and
 * drawPropOverlays shows as a shrinking red cover. Most fields are static and public and outlive
 * one form, which is why init resets them before each game.
 */
package com.zalrovex.FruitLinklove.board;

import android.graphics.Paint;
import android.os.SystemClock;
import android.util.Log;

import aurelienribon.tweenengine.Tween;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.util.FileHandles;
import com.zalrovex.lib.util.GeometryUtil;
import com.zalrovex.lib.util.ScreenUtil;
import com.zalrovex.lib.util.SoundPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Implements TimerListener, so onTimer receives every timer scheduled with this form as listener:
 * the countdown, the three prop cooldowns and the prop-panel hide timer. The constructor stores
 * the new form in the static instance, so the form built last is the one static code reaches.
 */
public final class CollectForm extends BaseForm implements TimerListener {
	public GameManager logic;
	ScrollableBar progress = null;
	/**
	 * Current state for setState and draw; -1 until init enters state 0. previousState keeps the
	 * value that the latest setState call replaced.
	 */
	public static byte state = -1;
	public static byte previousState = -1;
	/**
	 * Counts frames drawn in state 1; draw resets it at 20, so the reshuffle check runs once every
	 * 20 frames.
	 */
	private static int frameCounter = 0;
	/**
	 * Tip sprites marking the pair found by showHint or useHintProp; touches outside the prompt
	 * button and refreshFruits empty it.
	 */
	public static Vector tips = new Vector();
	public static boolean matching = false;
	/**
	 * While true, runAutoMatch does nothing, hasMatchable returns false and draw skips its
	 * reshuffle check; init clears it.
	 */
	public static boolean locked = false;

	/**
	 * One row per prop: row 0 for the prompt (hint) button, row 1 for refresh and row 2 for bomb.
	 * Column [0] holds the TimerService id, 0 when none; [1] is 1 while the cooldown runs; [2]
	 * counts ticks from 0 up to 50, when onTimer ends the cooldown.
	 */
	public static int[][] propSlots = new int[3][3];			//道具槽记录
	/**
	 * Both times are in milliseconds; init turns timeLimit into whole seconds for maxCount.
	 */
	public static int initialTime = 60 * 1000;
	public static int timeLimit = 60 * 1000;

	public Sprite lightLabel = null;

	/**
	 * Upper bound of countdown[1], set in init as timeLimit / 1000.
	 */
	public static int maxCount = 0;
	/**
	 * [0] is the id of the countdown timer started in init, [1] the seconds left. onTimer keeps
	 * [1] between 0 and maxCount.
	 */
	public static int[] countdown = new int[2];
	static Sprite startPrompt = null;
	/**
	 * -1 while idle; once the start prompt reaches (240, 400), draw counts frames here and leaves
	 * state 0 after 20 of them.
	 */
	static byte startFrames = -1;
	static Sprite scoreLabel = null;
	static Sprite waveLabel = null;

	public static Sprite[] fruitBgs = new Sprite[6];
	public static Sprite[] fruitIcons = new Sprite[6];
	public static Sprite[] countLabels = new Sprite[6];
	public static Sprite[] currentCountLabels = new Sprite[6];
	static Sprite[] obliqueLabels = new Sprite[6];

	/**
	 * Degrees added to angle on each frame in which lightLabel is visible.
	 */
	public final int rotationStep = 5;

	public static CollectForm instance = null;

	public static Sprite promptButton = null;
	public static Sprite bombButton = null;
	public static Sprite refreshButton = null;

	public static Sprite promptLabel = null;
	public static Sprite bombLabel = null;
	public static Sprite refreshLabel = null;

	public static Sprite urgencyLabel = null;
	Sprite noPropLabel = null;
	public Sprite clickPropLabel = null;
	public Sprite colorLabel = null;
	public Sprite propLabel = null;

	/**
	 * Assigned in init; draw paints it while propDialogShown is set, and the two-argument
	 * touchDown then sends touches to it instead of the board.
	 */
	static PropDialog2 propDialog = null;
	public static boolean propDialogShown = false;

	/**
	 * Queue of short[2] positions. runAutoMatch takes each cleared fruit's fly-in origin from the
	 * head of this queue, and kind-21 or action-1 fruits append two positions per pair, so one
	 * clear supplies the origins of later clears. init empties it.
	 */
	public static Vector pendingShots = new Vector();
	/**
	 * Id of the one-shot timer that hides propLabel; 0 means none, and setState and init test for
	 * 0 before pausing, resuming or cancelling it.
	 */
	static short propHideTimerId = 0;

	public static PropDialog giftDialog = null;
	public static boolean giftShown = false;
	/**
	 * Set by the four-argument touchDown for the first pointer and cleared by the two-argument
	 * touchDown, so each press is processed once.
	 */
	public boolean pressing = false;
	/**
	 * Number of pointers currently down, as counted by touchDown and touchUp; only the press that
	 * raises it to 1 is handled.
	 */
	public byte touchDepth = 0;
	/**
	 * Counters for refreshFruits: remaining is set to the number of live fruits sent to the
	 * gathering point, and arrivedCount is reset to 0 there.
	 */
	int remaining = 0;
	int arrivedCount = 0;
	public int multiplier = 1;
	public int angle = 0;

	/**
	 * Records the previous state and reacts to the new one. State 0 creates the start prompt once
	 * and slides it from x 0 to 240 over one second. State 1 resumes timers. States 2, 5, 6, 7 and
	 * 8 pause the same set of timers, and 5, 6, 7 and 8 then each open their own form or dialog.
	 * Timer ids of 0 mean no timer and are skipped.
	 */
	public static void setState(byte s) {
		previousState = state;
		state = s;
		switch (state) {
		case 0: {
			/**
			 * 输出开始游戏的图标
			 */
			if(startPrompt == null)
			{
				startPrompt = new Sprite(null);
				startPrompt.setImage(SpriteFactory.load("start", 0));
				startPrompt.setPosition(0.0F, 400.0F);
				Actions.moveTo(startPrompt, 240.0F, 400.0F, 1.0F);
			}
			break;
		}
		case 1:
			// If the start prompt is still on screen, it is dropped and the tips state 5 is
			// entered before the timers below are resumed.
			if(startPrompt != null){
				startPrompt = null;

				setState((byte) 5);
			}

			// Only prop slots whose cooldown flag is 1 own a running timer, so idle slots are left
			// alone.
			for(int i=0;i<propSlots.length;i++) {
				if(propSlots[i][1] == 1) {
					TimerService.resume(propSlots[i][0]);
				}
			}
			if(countdown[0] != 0) TimerService.resume(countdown[0]);
			if (GameManager.spawnTimerId != 0)
				TimerService.resume(GameManager.spawnTimerId);
			if (GameManager.bonusTimerId != 0)
				TimerService.resume(GameManager.bonusTimerId);
			if (GameManager.refreshTimerId != 0)
				TimerService.resume(GameManager.refreshTimerId);
			if (GameManager.bombTimerId != 0)
				TimerService.resume(GameManager.bombTimerId);
			if (propHideTimerId != 0)
				TimerService.resume(propHideTimerId);
			break;
		case 2:
			// Timers are paused here, not cancelled, and their ids stay stored, so a later
			// setState(1) resumes the same ids.
			for(int i=0;i<propSlots.length;i++) {
				if(propSlots[i][1] == 1) {
					TimerService.pause(propSlots[i][0]);
				}
			}
			TimerService.pause(countdown[0]);
			if (GameManager.bonusTimerId != 0)
				TimerService.pause(GameManager.bonusTimerId);
			if (GameManager.spawnTimerId != 0)
				TimerService.pause(GameManager.spawnTimerId);
			if (GameManager.refreshTimerId != 0)
				TimerService.pause(GameManager.refreshTimerId);
			if (GameManager.bombTimerId != 0)
				TimerService.pause(GameManager.bombTimerId);
			if (propHideTimerId != 0)
				TimerService.pause(propHideTimerId);
			break;
		case 5: {
			for(int i=0;i<propSlots.length;i++) {
				if(propSlots[i][1] == 1) {
					TimerService.pause(propSlots[i][0]);
				}
			}
			TimerService.pause(countdown[0]);
			if (GameManager.bonusTimerId != 0)
				TimerService.pause(GameManager.bonusTimerId);
			if (GameManager.spawnTimerId != 0)
				TimerService.pause(GameManager.spawnTimerId);
			if (GameManager.refreshTimerId != 0)
				TimerService.pause(GameManager.refreshTimerId);
			if (GameManager.bombTimerId != 0)
				TimerService.pause(GameManager.bombTimerId);
			if (propHideTimerId != 0)
				TimerService.pause(propHideTimerId);
			// draw's switch has no case 5, so neither the game loop nor the board is drawn while
			// the tips form is open.
			FormManager.openForm(null, "collecttips");
			break;
		}
		case 6:
			for(int i=0;i<propSlots.length;i++) {
				if(propSlots[i][1] == 1) {
					TimerService.pause(propSlots[i][0]);
				}
			}
			TimerService.pause(countdown[0]);
			if (GameManager.bonusTimerId != 0)
				TimerService.pause(GameManager.bonusTimerId);
			if (GameManager.spawnTimerId != 0)
				TimerService.pause(GameManager.spawnTimerId);
			if (GameManager.refreshTimerId != 0)
				TimerService.pause(GameManager.refreshTimerId);
			if (GameManager.bombTimerId != 0)
				TimerService.pause(GameManager.bombTimerId);
			if (propHideTimerId != 0)
				TimerService.pause(propHideTimerId);
			// propDialog is assigned in init, so state 6 can only be entered after init has run;
			// the same holds for giftDialog and state 8.
			propDialog.actionIndex = 1;
			propDialog.show();
			break;
		case 7: {
			for(int i=0;i<propSlots.length;i++) {
				if(propSlots[i][1] == 1) {
					TimerService.pause(propSlots[i][0]);
				}
			}
			TimerService.pause(countdown[0]);
			if (GameManager.bonusTimerId != 0)
				TimerService.pause(GameManager.bonusTimerId);
			if (GameManager.spawnTimerId != 0)
				TimerService.pause(GameManager.spawnTimerId);
			if (GameManager.refreshTimerId != 0)
				TimerService.pause(GameManager.refreshTimerId);
			if (GameManager.bombTimerId != 0)
				TimerService.pause(GameManager.bombTimerId);
			if (propHideTimerId != 0)
				TimerService.pause(propHideTimerId);
			// The board is still drawn in this state, but the game loop stops, because only state
			// 1 calls runGameLoop.
			FormManager.openForm("CollectBuyForm", "collectbuy");
			break;
		}
		case 8:
			for(int i=0;i<propSlots.length;i++) {
				if(propSlots[i][1] == 1) {
					TimerService.pause(propSlots[i][0]);
				}
			}
			TimerService.pause(countdown[0]);
			if (GameManager.bonusTimerId != 0)
				TimerService.pause(GameManager.bonusTimerId);
			if (GameManager.spawnTimerId != 0)
				TimerService.pause(GameManager.spawnTimerId);
			if (GameManager.refreshTimerId != 0)
				TimerService.pause(GameManager.refreshTimerId);
			if (GameManager.bombTimerId != 0)
				TimerService.pause(GameManager.bombTimerId);
			if (propHideTimerId != 0)
				TimerService.pause(propHideTimerId);
			giftDialog.show();
			break;
		}
	}

	/**
	 * Adds 2 coins, passes the new total to SaveData.setCoins and starts an effect of kind 0 from
	 * the given point to one 50 less in y, for example from (100, 300) to (100, 250).
	 */
	public static void awardCoins(float x,float y) {
		SaveData.coins += 2;
		SaveData.setCoins(SaveData.coins);

		GameManager.startEffect((byte) 0, 2, x, y, x, y - 50.0F);
	}

	/**
	 * Draws a translucent red rectangle over each prop button whose cooldown runs: the prompt,
	 * refresh or bomb child for rows 0, 1 and 2. The height is the button height minus height/50
	 * per tick, so the cover drains over the 50 ticks that onTimer counts. For a 100-high button
	 * after 10 ticks, scale is 2 and h is 100 - 20 = 80. At tick 50 it would reach 0, the tick at
	 * which onTimer clears the slot.
	 */
	private void drawPropOverlays(SpriteBatch spriteBatch) {
		for (int i = 0; i < propSlots.length; i++) {
			if (propSlots[i][1] == 1) {
				Paint paint = new Paint();
				paint.setARGB(200, 255, 0, 0);
				float x;
				float y;
				float w;
				float h;

				switch (i) {
					case 0: {
						Sprite sprite = findChild("prompt");
						float scale = sprite.height / 50f;
						x = sprite.x;
						y = ScreenUtil.toScreenY(sprite.y,
								sprite.height);
						w = sprite.width;
						h = sprite.height - scale * propSlots[i][2];
						// The sprite batch ends before the shape renderer begins and restarts
						// afterwards, since libGDX needs one of SpriteBatch and ShapeRenderer to
						// end before the other begins. The coordinates are divided by
						// GameContext.scaleX and scaleY before drawing.
						spriteBatch.end();
						GameContext.prepareShapes();
						GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
						GameContext.shapeRenderer.setColor(1f, 0f, 0f, 0.8f);
						GameContext.shapeRenderer.rect(x / GameContext.scaleX, y / GameContext.scaleY, w / GameContext.scaleX, h / GameContext.scaleY);
						GameContext.shapeRenderer.end();
						spriteBatch.begin();
						break;
					}

					case 1: {
						Sprite sprite = findChild("refresh");
						float scale = sprite.height / 50f;
						x = sprite.x;
						y = ScreenUtil.toScreenY(sprite.y,
								sprite.height);
						w = sprite.width;
						h = sprite.height - scale * propSlots[i][2];
						spriteBatch.end();
						GameContext.prepareShapes();
						GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
						GameContext.shapeRenderer.setColor(1f, 0f, 0f, 0.8f);
						GameContext.shapeRenderer.rect(x / GameContext.scaleX, y / GameContext.scaleY, w / GameContext.scaleX, h / GameContext.scaleY);
						GameContext.shapeRenderer.end();
						spriteBatch.begin();
						break;
					}

					case 2: {
						Sprite sprite = findChild("bomb");
						float scale = sprite.height / 50f;
						x = sprite.x;
						y = ScreenUtil.toScreenY(sprite.y,
								sprite.height);
						w = sprite.width;
						h = sprite.height - scale * propSlots[i][2];
						spriteBatch.end();

						GameContext.prepareShapes();
						GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
						GameContext.shapeRenderer.setColor(1f, 0f, 0f, 0.8f);
						GameContext.shapeRenderer.rect(x / GameContext.scaleX, y / GameContext.scaleY, w / GameContext.scaleX, h / GameContext.scaleY);
						GameContext.shapeRenderer.end();
						spriteBatch.begin();
						break;
					}
				}
			}
		}
	}

	/**
	 * Fills the first gridPositions[levelIndex][0] slots with the fruit image for columnTypes[i],
	 * the target count gridPositions[levelIndex][1] and a current count of 0, and hides the rest
	 * of the six slots. With a first entry of 4, slots 0 to 3 are shown and 4 and 5 hidden. The
	 * entry must not exceed 6, or the arrays are indexed past their end. init must have filled the
	 * sprite arrays first.
	 */
	public static void setupFruits() {
		int i = 0;
		for (; i < GameManager.gridPositions[GameManager.levelIndex][0]; i++) {
			final Sprite sprite = fruitIcons[i];
			sprite.setImage(SpriteFactory.load("shuiguo", GameManager.columnTypes[i]));
			sprite.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });
			countLabels[i].setAttribute((byte)1, new Object[] { Integer.valueOf(GameManager.gridPositions[GameManager.levelIndex][1]) });
			currentCountLabels[i].setAttribute((byte)1, new Object[] { Integer.valueOf(0) });
			fruitIcons[i].setVisible(true);
			countLabels[i].setVisible(true);
			currentCountLabels[i].setVisible(true);
			obliqueLabels[i].setVisible(true);
			fruitBgs[i].setVisible(true);
		}
		// i carries on from the first loop, so exactly the slots beyond the level's count are
		// hidden.
		for (; i < 6; i++) {
			fruitBgs[i].setVisible(false);
			fruitIcons[i].setVisible(false);
			countLabels[i].setVisible(false);
			currentCountLabels[i].setVisible(false);
			obliqueLabels[i].setVisible(false);
		}
	}

	/**
	 * Loads two level tables before init runs. A line becomes one row when it starts with '{' and
	 * has a comma before the first '}': "{3,12}" writes 3 and 12 into the row's first two bytes.
	 * Lines without a comma are skipped without taking a row, and values past the row length are
	 * dropped. Values must be plain integers from -128 to 127; otherwise Byte.parseByte throws
	 * NumberFormatException, which escapes the constructor since only IOException is caught.
	 */
	public CollectForm(Sprite parent) {
		super(parent);
		try {
			// grow.txt fills GameManager.modeLevelData; reading stops at end of file or after
			// GameManager.layoutB.length rows.
			InputStream hinputStream = FileHandles.open("grow.txt", (byte) 2).read();
			if (hinputStream != null) {
				InputStreamReader hinputStreamReader = new InputStreamReader(hinputStream);
				BufferedReader hbufferedreader = new BufferedReader(hinputStreamReader);
				String hline;
				int i = 0;
				while ((hline = hbufferedreader.readLine()) != null && i < GameManager.layoutB.length) {
					// 解析每一行
					if(hline.startsWith("{")){
						String value1 = hline.substring(1,hline.indexOf("}"));
						if(value1.indexOf(",") != -1) {
							String[] values = value1.split(",");
							int len = values.length;
							for(int j=0;j<len&&j<GameManager.modeLevelData[i].length;j++) {
								GameManager.modeLevelData[i][j] = Byte.parseByte(values[j]);
							}
							i++;
						}
					}
				}
				hinputStream.close();
			}

			// collect_mode.txt fills GameManager.gridPositions, whose row levelIndex gives
			// setupFruits the slot count in [0] and the per-kind target in [1].
			InputStream cinputStream = FileHandles.open("collect_mode.txt", (byte) 2).read();
			if (cinputStream != null) {
				InputStreamReader cinputStreamReader = new InputStreamReader(cinputStream);
				BufferedReader cbufferedreader = new BufferedReader(cinputStreamReader);
				String cline;
				int i = 0;
				while ((cline = cbufferedreader.readLine()) != null && i < GameManager.gridPositions.length) {
					// 解析每一行
					if(cline.startsWith("{")){
						String value1 = cline.substring(1,cline.indexOf("}"));
						if(value1.indexOf(",") != -1) {
							String[] values = value1.split(",");
							int len = values.length;
							for(int j=0;j<len&&j<GameManager.gridPositions[i].length;j++) {
								GameManager.gridPositions[i][j] = Byte.parseByte(values[j]);
							}
							i++;
						}
					}
				}
				cinputStream.close();
			}
		} catch(IOException e) {
			// A read failure only prints the trace; rows not yet read keep their previous values.
			e.printStackTrace();
		}

		instance = this;
	}

	/**
	 * Clears fruits automatically, taking each fruit's fly-in origin from pendingShots. With two
	 * or fewer active tiles every live fruit is cleared at once. Otherwise, when at least two live
	 * fruits remain, one random fruit and a same-kind partner are cleared. Live here means kind
	 * not 25 and state not 1, -1 or 3. Each cleared fruit removes one head entry from
	 * pendingShots, so the queue must hold at least that many entries, or elementAt(0) throws.
	 */
	public static void runAutoMatch() {
		// matching stays true for the whole pass, and draw skips its reshuffle check while it is
		// set.
		matching = true;
		int cycleCount = 0;

		do {
			// While locked is set, the pass does nothing. Every pass clears matching and ends
			// the loop.
			if (!locked) {
				if (GameManager.fruits.size() > 0) {
					cycleCount++;

					// With two or fewer active tiles, the remaining live fruits are gathered and
					// all cleared in one go instead of pair by pair.
					if (GameManager.countActiveTiles() <= 2) {
						Vector fruitsCopy = new Vector();
						int counter = 0;
						do {
							for (int i = 0; i < GameManager.fruits.size(); i++) {
								FruitCell fruit = (FruitCell) GameManager.fruits.elementAt(i);
								if (fruit.kind != 25 && fruit.state != 1 && fruit.state != -1 && fruit.state != 3) {
									counter++;
									fruitsCopy.addElement(fruit);
								}
							}
						} while (counter < GameManager.countActiveTiles());
						// The local matchCounts is allocated only for level type 2 and for type 0
						// in mode 5, the only two cases that read it below.
						byte[][] matchCounts = null;
						if (GameConfig.currentLevelType == 2) {
							matchCounts = new byte[GameManager.columnTypes.length][2];
						} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
							matchCounts = new byte[GameManager.columnTypes.length][2];
						}
						for (int i = 0; i < fruitsCopy.size(); i++) {
							FruitCell fruit = (FruitCell) fruitsCopy.elementAt(i);
							fruit.update((byte) 3);
							// Each fruit cleared here takes its animation origin from the head of
							// pendingShots and removes it.
							short[] coords = (short[]) pendingShots.elementAt(0);
							GameManager.spawnAnimatedSprite((byte) 2,
									coords[0], coords[1], fruit.gridX, fruit.gridY);
							pendingShots.removeElementAt(0);
							switch (fruit.kind) {
								case 24:
									fruit.busy = true;
									break;
							}
							// Actions 0 and 2, like kind 24, mark the fruit busy; other values
							// leave busy as it was.
							switch (fruit.action) {
								case 0:
									fruit.busy = true;
									break;
								case 2:
									fruit.busy = true;
									break;
							}
							if (GameConfig.currentLevelType == 2) {
								for (int k = 0; k < GameManager.columnTypes.length; k++) {
									if (fruit.kind == GameManager.columnTypes[k]) {
										GameManager.spawnSprite((byte) k,
												fruit.gridX, fruit.gridY);
										matchCounts[k][0] = 1;
										matchCounts[k][1]++;
									}
								}
							} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
								for (int k = 0; k < GameManager.columnTypes.length; k++) {
									if (fruit.kind == GameManager.columnTypes[k]) {
										GameManager.spawnSprite((byte) k,
												fruit.gridX, fruit.gridY);
										matchCounts[k][0] = 1;
										matchCounts[k][1]++;
									}
								}
							}
						}
						// Only whole pairs count per kind: matchCounts[k][1] / 2 uses integer
						// division, so 3 cleared fruits of one kind add 1 and 4 add 2.
						if (GameConfig.currentLevelType == 2) {
							for (int k = 0; k < GameManager.columnTypes.length; k++) {
								if (matchCounts[k][0] == 1) {
									GameManager.matchCounts[k]
											+= matchCounts[k][1] / 2;
									currentCountLabels[k].setAttribute((byte) 1,
											new Object[] { Integer.valueOf(GameManager.matchCounts[k]) });
									switch (GameConfig.currentLevelType) {
										case 2:
											// Each kind still at or under its target in
											// gridPositions adds one second to countdown[1],
											// capped at maxCount.
											if (GameManager.matchCounts[k] <= GameManager.gridPositions[GameManager.levelIndex][1]) {
												countdown[1]++;
												if (countdown[1] > maxCount) {
													countdown[1] = maxCount;
												}
											}
											break;
									}
								}
							}
						} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
							// In mode 5 of level type 0, the counts go to GameForm's labels and
							// counters instead, with bonusTable[2] as the threshold and counterCap
							// as the limit.
							for (int i = 0; i < GameManager.columnTypes.length; i++) {
								if (matchCounts[i][0] == 1) {
									GameManager.matchCounts[i]
											+= matchCounts[i][1] / 2;
									GameForm.currentCountLabels[i].setAttribute((byte) 1,
											new Object[] { Integer.valueOf(GameManager.matchCounts[i]) });
									if (GameManager.matchCounts[i] <= GameManager.bonusTable[2]) {
										GameForm.counters[1]++;
										if (GameForm.counters[1] > GameForm.counterCap) {
											GameForm.counters[1] = GameForm.counterCap;
										}
									}
								}
							}
						}

					} else if (hasMatchable()) {
						FruitCell fruit1;
						int count = 0;
						boolean found = false;
						FruitCell previous = null;
						while (true) {
							count++;
							do {
								// Redraws random indices until the fruit is live; hasMatchable has
								// already found at least two live fruits, though not necessarily
								// two of one kind.
								int index = GameManager.random.nextInt(GameManager.fruits.size());
								fruit1 = (FruitCell) GameManager.fruits.elementAt(index);
							} while (fruit1.state == 1 || fruit1.kind == 25 || fruit1.state == -1 || fruit1.state == 3);
							int j = 0;
							FruitCell fruit2;
							// Scans from index 0 and takes the first other live fruit of the same
							// kind, so with several candidates the lowest index wins.
							while (true) {
								if (j >= GameManager.fruits.size()) {
									fruit2 = previous;
									break;
								}
								fruit2 = (FruitCell) GameManager.fruits.elementAt(j);
								if (!fruit2.equals(fruit1) && fruit2.state != 1 && fruit2.state != -1
										&& fruit1.kind == fruit2.kind && fruit2.kind != 25 && fruit2.state != 3) {
									found = true;
									break;
								}
								j++;
							}
							// The pick and scan are repeated at most 10 times. When no partner is
							// found, fruit2 falls back to the previous pass's result and the search
							// gives up.
							if (found || count >= 10) {
								if (found) {
									// The pair is cleared only if both fruits are still live and
									// GameManager.active2 is set; otherwise the two head entries
									// of pendingShots are dropped unused below.
									if (fruit1.state != 1 && fruit1.state != -1 && fruit1.state != 3
											&& fruit2.state != 1 && fruit2.state != -1 && fruit2.state != 3
											&& GameManager.active2) {
										fruit1.update((byte) 3);
										fruit2.update((byte) 3);
										// Both origins come off the head of pendingShots before
										// the switches below append new entries, so those entries
										// land at the tail for later passes.
										short[] pos = (short[]) pendingShots.elementAt(0);
										GameManager.spawnAnimatedSprite((byte) 2,
												pos[0], pos[1], fruit1.gridX, fruit1.gridY);
										pendingShots.removeElementAt(0);
										pos = (short[]) pendingShots.elementAt(0);
										GameManager.spawnAnimatedSprite((byte) 2,
												pos[0], pos[1], fruit2.gridX, fruit2.gridY);
										pendingShots.removeElementAt(0);
										// Kind 21 queues the positions of both fruits. Kinds 22 to
										// 24 only mark fruits busy, with 23 and 24 marking both.
										switch (fruit1.kind) {
											case 21:
												fruit1.busy = true;
												pendingShots.addElement(new short[] {
														fruit1.gridX, fruit1.gridY });
												pendingShots.addElement(new short[] {
														fruit2.gridX, fruit2.gridY });
												break;
											case 22:
												fruit1.busy = true;
												break;
											case 23:
												fruit1.busy = true;
												fruit2.busy = true;
												break;
											case 24:
												fruit1.busy = true;
												fruit2.busy = true;
												break;
										}
										// Action 1 queues the fruit's own position twice, giving
										// two origins for later clears.
										switch (fruit1.action) {
											case 0:
												fruit1.busy = true;
												break;
											case 1:
												fruit1.busy = true;
												pendingShots.addElement(new short[] {
														fruit1.gridX, fruit1.gridY });
												pendingShots.addElement(new short[] {
														fruit1.gridX, fruit1.gridY });
												break;
											case 2:
												fruit1.busy = true;
												break;
										}
										switch (fruit2.action) {
											case 0:
												fruit2.busy = true;
												break;
											case 1:
												fruit2.busy = true;
												pendingShots.addElement(new short[] {
														fruit2.gridX, fruit2.gridY });
												pendingShots.addElement(new short[] {
														fruit2.gridX, fruit2.gridY });
												break;
											case 2:
												fruit2.busy = true;
												break;
										}
										// Here a pair adds exactly 1 to matchCounts[k], unlike the
										// bulk clear, which halves per-kind totals.
										if (GameConfig.currentLevelType == 2) {
											for (int k = 0; k < GameManager.columnTypes.length; k++) {
												if (fruit1.kind == GameManager.columnTypes[k]) {
													GameManager.spawnSprite((byte) k, fruit1.gridX, fruit1.gridY);
													GameManager.spawnSprite((byte) k, fruit2.gridX, fruit2.gridY);
													GameManager.matchCounts[k]++;
													currentCountLabels[k].setAttribute((byte) 1,
															new Object[] { Integer.valueOf(GameManager.matchCounts[k]) });
													switch (GameConfig.currentLevelType) {
														case 2:
															if (GameManager.matchCounts[k] <= GameManager.gridPositions[GameManager.levelIndex][1]) {
																countdown[1]++;
																if (countdown[1] > maxCount) {
																	countdown[1] = maxCount;
																}
															}
															break;
													}
												}
											}
										} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
											for (int k = 0; k < GameManager.columnTypes.length; k++) {
												if (fruit1.kind == GameManager.columnTypes[k]) {
													GameManager.spawnSprite((byte) k, fruit1.gridX, fruit1.gridY);
													GameManager.spawnSprite((byte) k, fruit2.gridX, fruit2.gridY);
													GameManager.matchCounts[k]++;
													GameForm.currentCountLabels[k].setAttribute((byte) 1, new Object[] { Integer.valueOf(GameManager.matchCounts[k]) });
													if (GameManager.matchCounts[k] <= GameManager.bonusTable[2]) {
														GameForm.counters[1]++;
														if (GameForm.counters[1] > GameForm.counterCap) {
															GameForm.counters[1] = GameForm.counterCap;
														}
													}
												}
											}
										}
										// The sound and both effects play only for a pair that is
										// actually cleared; each effect ends 50 less in y than its
										// fruit.
										SoundPlayer.play("yx_boom.mp3", false);
										GameManager.startEffect((byte) 1, 10, fruit1.gridX, fruit1.gridY,
												fruit1.gridX, fruit1.gridY - 50);
										GameManager.startEffect((byte) 1, 10, fruit2.gridX, fruit2.gridY,
												fruit2.gridX, fruit2.gridY - 50);
										break;
									}
									pendingShots.removeElementAt(0);
									pendingShots.removeElementAt(0);
								}
								break;
							}
							previous = fruit2;
						}
					}
				} else {
					cycleCount++;
				}
			}
			matching = false;
		} while (matching || cycleCount >= 30);
		// lastMatchTime is updated even when the pass was locked or cleared nothing.
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Scrolls the progress bar by one maxCount-th of its width: with a 300-wide bar and maxCount
	 * 60, each call passes 5.
	 */
	private void updateProgress() {
		float width = ((float) progress.width / maxCount);
		progress.scrollBar(width);
	}

	/**
	 * Returns true as soon as a second live fruit (kind not 25, state not 1, -1 or 3) is found,
	 * whatever the kinds, and false while locked. A true result does not promise a same-kind pair.
	 */
	private static boolean hasMatchable() {
		if (locked)
			return false;
		int count = 0;
		for (int i = 0; i < GameManager.fruits.size(); i++) {
			FruitCell fruit = (FruitCell) GameManager.fruits.elementAt(i);
			if (fruit.kind != 25 && fruit.state != 1 && fruit.state != -1 && fruit.state != 3) {
				count++;
				if (count >= 2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Draws one frame and, in state 1, advances the game. The highlight labels are drawn above a
	 * half-black cover. The state switch then draws the board, and propLabel and any shown dialog
	 * are drawn last so they lie over the board. Any exception is logged, the rest of the frame is
	 * abandoned, and the next call starts afresh.
	 */
	@Override
	public final void draw(SpriteBatch spriteBatch, float parentX, float parentY) {
		try {
			if (lightLabel.isVisible()){
				// angle wraps with % 360 only once it passes 360, so 360 stays and 365 becomes 5.
				angle+=rotationStep;

				if(angle>360) {
					angle %= 360;
				}
				// Rotates about the label's centre, half its width and height via >> 1, by the
				// negated angle.
				lightLabel.setRotation(lightLabel.width >> 1, lightLabel.height >> 1, -angle);
			}
			super.draw(spriteBatch, parentX, parentY);
			// lightLabel and colorLabel are drawn a second time after the cover, so they sit above
			// it while the rest of the form is darkened.
			if (lightLabel.isVisible()){
				// darken the whole screen behind the highlighted labels
				spriteBatch.end();
				GameContext.prepareShapes();
				GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
				GameContext.shapeRenderer.setColor(0.0F, 0.0F, 0.0F, 0.5F);
				GameContext.shapeRenderer.rect(0.0F, 0.0F, com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH / GameContext.scaleX, com.zalrovex.lib.GameConfig.CONF_SCREEN_HEIGHT / GameContext.scaleY);
				GameContext.shapeRenderer.end();
				spriteBatch.begin();

				lightLabel.draw(spriteBatch, lightLabel.x,lightLabel.y);
				colorLabel.draw(spriteBatch, colorLabel.x,colorLabel.y);
			}

			// Only state 1 runs the game loop. States 2, 6, 7 and 8 only redraw the board and
			// overlays, and in states 5 and -1 this switch draws nothing.
			switch (state) {
				case 0:
					if(startPrompt!=null)
						startPrompt.draw(spriteBatch, startPrompt.x, startPrompt.y);
					// The prompt's x and y equal the moveTo target from setState(0) once that
					// one-second slide ends; this starts a 20-frame hold, after which the prompt
					// is disposed and state 5 begins.
					if(startPrompt.x == 240.0F && startPrompt.y == 400.0F
							&& startFrames == -1){
						startFrames = 0;
					}
					if(startFrames != -1){
						startFrames++;
						if(startFrames >= 20){
							startPrompt.dispose();
							startPrompt = null;
							startFrames = -1;
							setState((byte) 5);
						}
					}
					break;

				case 1:
					frameCounter++;
					updateProgress();
					logic.runGameLoop();
					logic.drawGame(spriteBatch);
					// Every 20 frames the board is reshuffled when nothing can be linked but at
					// least two clearable fruits remain, no match or refresh is in progress, and
					// there are at most 50 fruits.
					if (frameCounter == 20) {
						frameCounter = 0;
						if (!matching &&
								!locked &&
								!GameManager.blocked &&
								GameManager.fruits.size() <= 50 &&
								!logic.hasLinkablePair() &&
								hasMatchable() &&
								GameManager.active2 &&
								GameManager.hasMultipleIdle()) {
							refreshFruits();
						}
					}
					// The cooldown overlays are drawn after the board so they lie on top of the
					// buttons.
					drawPropOverlays(spriteBatch);
					break;
				case 2:
					updateProgress();
					logic.drawGame(spriteBatch);
					drawPropOverlays(spriteBatch);
					if (GameManager.pendingSprite != null) {
						GameManager.pendingSprite.draw(spriteBatch,
								GameManager.pendingSprite.x, GameManager.pendingSprite.y);
					}
					break;
				case 6:
					updateProgress();
					logic.drawGame(spriteBatch);
					drawPropOverlays(spriteBatch);
					break;
				case 7:
					updateProgress();
					logic.drawGame(spriteBatch);
					drawPropOverlays(spriteBatch);
					break;
				case 8:
					updateProgress();
					logic.drawGame(spriteBatch);
					drawPropOverlays(spriteBatch);
					break;
			}
			if (propLabel.isVisible())
			{
				propLabel.draw(spriteBatch, propLabel.x,propLabel.y);
			}

			// The dialogs are drawn last in every state, so they stay above the board and the
			// overlays.
			if (propDialogShown) {
				propDialog.draw(spriteBatch, propDialog.x,propDialog.y);
			}
			if (giftShown) {
				giftDialog.draw(spriteBatch, giftDialog.x,giftDialog.y);
			}

		} catch (Exception e) {
			Log.e("FruitLinkGame", "run paint in CollectForm");
		}
	}

	/**
	 * Dispatches by timer id. The countdown loses one second per tick and is clamped to
	 * 0..maxCount, so an extra second from collectAt above the cap vanishes at the next tick: 61
	 * with maxCount 60 becomes 60. Each prop timer adds a tick to its slot. At the 50th tick the
	 * slot is zeroed and its timer cancelled.
	 */
	@Override
	public final void onTimer(short timerId, int count) {
		if (timerId == countdown[0]) {
			countdown[1] -= 1;
			if (countdown[1] < 0) {
				countdown[1] = 0;
			}
			if (countdown[1] >= maxCount) {
				countdown[1] = maxCount;
			}
		}
		for (int i = 0; i < propSlots.length; i++) {
			if (timerId == propSlots[i][0]) {
				propSlots[i][2]++;
				if (propSlots[i][2] == 50) {
					propSlots[i][1] = 0;
					propSlots[i][2] = 0;
					TimerService.cancel(new short[] { timerId });
					// Only an empty stock needs updatePropPanels, since the panel may now switch
					// to the no-prop layout once all three slots are idle.
					if (i == 0 && SaveData.propCount == 0) {
						updatePropPanels();
					} else if (i == 1 && SaveData.refreshCount == 0) {
						updatePropPanels();
					} else if (i == 2 && SaveData.bombCount == 0) {
						updatePropPanels();
					}
				}
			}
		}
		// One-shot timer from showPropPanel. Its id is set to 0 so setState and init stop pausing
		// or cancelling it, and then the panel is hidden.
		if (timerId == propHideTimerId) {
			TimerService.cancel(new short[] { propHideTimerId });
			propHideTimerId = 0;
			hidePropPanel();
		}
	}

	/**
	 * Counts every pointer going down, but only pointer 0 as the first finger passes on: it sets
	 * pressing, which the two-argument touchDown then consumes. A second finger raises touchDepth
	 * to 2 and gets false.
	 */
	@Override
	public final boolean touchDown(float x, float y, int pointer, int button) {
		this.touchDepth++;
		if (pointer != 0 || this.touchDepth != 1) {
			return false;
		}
		this.pressing = true;
		return super.touchDown(x, y, pointer, button);
	}

	/**
	 * Cancels GameManager's tweens after the base disposal. A failure is logged and swallowed, and
	 * if super.dispose throws, cancelTweens is skipped.
	 */
	@Override
	public final void dispose() {
		try {
			super.dispose();
			GameManager.cancelTweens();
		} catch (Exception e) {
			Log.e("FruitLinkGame", "Exception in dispose");
		}
	}

	/**
	 * For two fingers down, touchDepth goes to 2. The first release takes it to 1, forwards
	 * nothing and returns false; the second takes it to 0, clears pressing and forwards the
	 * release.
	 */
	@Override
	public final boolean touchUp(int x, int y, int pointer, int button) {
		boolean ret = false;
		// Every pointer lowers touchDepth, and the release is forwarded when it reaches 0.
		// resetTouch also sets it to 0.
		this.touchDepth--;
		if (this.touchDepth == 0) {
			this.pressing = false;
			ret = super.touchUp(x, y, pointer, button);
		}
		return ret;
	}

	/**
	 * Handles a press once: pressing is cleared on entry, so later calls return null until
	 * something sets it again. During play with no dialog up, a touch outside the prompt button
	 * drops the tips. Children get the touch first, and only when none takes it does the board get
	 * the coordinates, cut to short. Otherwise the touch goes to the shown dialog. The form itself
	 * is returned when no child took the touch.
	 */
	@Override
	public final Sprite touchDown(float x, float y) {
		Sprite hitTarget = this;
		try {
			GameManager.elapsedTime = SystemClock.elapsedRealtime();
			if (this.pressing) {
				this.pressing = false;
				// Pending front sprites are dropped on every handled press.
				if (GameManager.frontSprites.size() > 0) {
					GameManager.frontSprites.removeAllElements();
				}
				if (!GameManager.finished && !propDialogShown && !giftShown) {
					Sprite prompt = findChild("prompt");
					if (!GeometryUtil.inRect(x, y, prompt.x, prompt.y, prompt.width + prompt.x, prompt.y + prompt.height)) {
						tips.removeAllElements();
					}
					Sprite target = super.touchDown(x, y);
					if (target != null) {
						hitTarget = target;
					} else if (GameManager.active2) {
						logic.onTouch((short) x, (short) y);
					}
				} else if (propDialogShown) {
					hitTarget = propDialog.touchDown(x, y);
				} else if (giftShown) {
					hitTarget = giftDialog.touchDown(x, y);
				} else {
					hitTarget = null;
				}
			} else {
				hitTarget = null;
			}
		} catch (Exception e) {
			Log.e("FruitLinkGame", "exception in CollectForm run onTouchDown");
			hitTarget = null;
		}
		return hitTarget;
	}

	/**
	 * Flies a kind-0 sprite from (x, y) to the progress bar and adds one second. The cap is not
	 * applied here but at the next countdown tick in onTimer.
	 */
	public final void collectAt(float x, float y) {
		GameManager.spawnAnimatedSprite((byte)0, x, y, progress.getCenterX(), progress.getCenterY());
		countdown[1]++;
	}

	/**
	 * Prepares a new game: looks up child sprites, resets static state left from the last game,
	 * builds a new GameManager, schedules the countdown and enters state 0. The order matters. The
	 * labels and buttons must be found before updatePropPanels uses them. Old timers must be
	 * cancelled before their ids are zeroed. The fruit sprite arrays must be filled before
	 * setupFruits.
	 */
	@Override
	public final void init() {
		super.init();
		GameContext.enterPage("scmszanting");
		HualeActivity.sendCommand((byte)9);

		noPropLabel = findChild("label_noprop");
		clickPropLabel = findChild("label_clickprop");
		clickPropLabel.setVisible(false);

		lightLabel = findChild("label_light");
		lightLabel.setVisible(false);

		propLabel = findChild("label_prop");
		// propLabel starts one width to the left of the screen; showPropPanel slides it to the
		// centre and hidePropPanel back to here.
		propLabel.setPosition(-propLabel.width, propLabel.y);
		propLabel.setVisible(false);
		propLabel.setTouchable(true);

		colorLabel = findChild("label_color");
		colorLabel.setVisible(false);

		propDialog = (PropDialog2) findChild("propDialog");
		// The prop dialog waits just past the right edge and the gift dialog just past the left
		// edge; their shown flags start false, so draw skips both.
		propDialog.setPosition(com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH, propDialog.y);
		propDialogShown = false;

		giftDialog = (PropDialog) findChild("giftDialog");
		giftDialog.setPosition(-giftDialog.width, giftDialog.y);

		giftShown = false;

		Sprite slabel = new Sprite(this);
		slabel.setLabel(LabelWidget.create("{f::32:#FFFFFFFF::4}test"));
		scoreLabel = findChild("score");
		scoreLabel.setAttribute((byte)1, new Object[] { Integer.valueOf(0) });
		waveLabel = findChild("currentwave");
		waveLabel.setAttribute((byte)1, new Object[] { Integer.valueOf(1) });

		// The bar's limit is its full width, the same width updateProgress divides by maxCount.
		progress = (ScrollableBar) findChild("progress");
		progress.setLimit(progress.width);

		promptButton = findChild("prompt");
		bombButton = findChild("bomb");
		refreshButton = findChild("refresh");

		promptLabel = findChild("prompt").findChild("promptLabel");
		bombLabel = findChild("bomb").findChild("bombLabel");
		refreshLabel = findChild("refresh").findChild("refreshLabel");

		urgencyLabel = findChild("label_urgency");
		urgencyLabel.setVisible(false);

		((LabelWidget)promptLabel.widget).setText("{i:daojunumber:0:2}" + SaveData.propCount);
		((LabelWidget)bombLabel.widget).setText("{i:daojunumber:0:2}" + SaveData.bombCount);
		((LabelWidget)refreshLabel.widget).setText("{i:daojunumber:0:2}" + SaveData.refreshCount);

		// These statics outlive a form, so they are cleared here before the next game.
		tips.removeAllElements();
		matching = false;
		locked = false;
		// Timers still running from the previous game are cancelled first; zeroing their ids
		// before this would leave them calling onTimer with ids no slot holds.
		for (int i = 0; i < propSlots.length; i++) {
			if (propSlots[i][0] != 0) {
				TimerService.cancel(new short[] { (short) propSlots[i][0] });
			}
		}
		for (int i = 0; i < propSlots.length; i++) {
			for (int j = 0; j < propSlots[i].length; j++) {
				propSlots[i][j] = 0;
			}
		}
		// With all slots idle again, the panels reflect only the saved stock.
		updatePropPanels();
		if (propHideTimerId != 0) {
			TimerService.cancel(new short[] { propHideTimerId });
			propHideTimerId = 0;
		}
		if (pendingShots.size() > 0) {
			pendingShots.removeAllElements();
		}

		// A fresh GameManager for each game; resetGame is called before setupFruits reads
		// columnTypes and gridPositions.
		logic = new GameManager();
		GameManager.disableButtons();
		logic.resetGame();
		startFrames = -1;
		startPrompt = null;

		// Children are looked up by name with a suffix 0 to 5, for example fruit_bg0 to fruit_bg5.
		for(int i=0;i<fruitBgs.length;i++) {
			fruitBgs[i] = findChild("fruit_bg" + i);
			fruitIcons[i] = findChild("fruit" + i);
			countLabels[i] = findChild("count" + i);
			currentCountLabels[i] = findChild("currentcount" + i);
			obliqueLabels[i] = findChild("label_oblique" + i);
		}
		CollectForm.setupFruits();
		// The countdown gets its id before any setState call can pause it; state 0 later leads to
		// state 5, which pauses it by this id.
		countdown[0] = TimerService.schedule(this, 1000, (byte) 2, 0);
		// With timeLimit 60000 this gives 60, both the starting value and the cap of
		// countdown[1].
		maxCount = timeLimit / 1000;
		countdown[1] = maxCount;
		GameManager.timeLimit = timeLimit;
		setState((byte) 0);
	}

	/**
	 * Refreshes the three prop buttons from the SaveData stock and the propSlots cooldown flags;
	 * init calls it, and so does onTimer when a cooldown ends on an empty stock. The no-prop
	 * layout needs all six conditions at once, so a single stocked or cooling prop keeps the
	 * per-button layout.
	 */
	public final void updatePropPanels() {
		// With no stock and no cooldown running, the hint button starts the PromptCallback
		// highlight chain and every count label is hidden.
		if (SaveData.propCount == 0 &&
				SaveData.refreshCount == 0 &&
				SaveData.bombCount == 0 &&
				propSlots[0][1] == 0 &&
				propSlots[1][1] == 0 &&
				propSlots[2][1] == 0) {
			noPropLabel.setVisible(true);
			clickPropLabel.setVisible(false);
			promptLabel.setVisible(false);
			refreshLabel.setVisible(false);
			bombLabel.setVisible(false);

			refreshButton.setImage(SpriteFactory.load("ui1", 20));
			refreshButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });
			bombButton.setImage(SpriteFactory.load("ui1", 21));
			bombButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });

			promptButton.setImage(SpriteFactory.load("ui1", 62));
			promptButton.setCallback(2, new PromptCallback(this));
		} else {
			noPropLabel.setVisible(false);
			// Each button keeps the same image in both branches. Only the last setAttribute argument
			// differs, 1 for an empty stock and 0 otherwise. The count label shows only for a
			// non-zero stock.
			if (SaveData.propCount == 0) {
				promptButton.setImage(SpriteFactory.load("ui1", 19));
				promptButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });
				promptLabel.setVisible(false);
			} else {
				promptButton.setImage(SpriteFactory.load("ui1", 19));
				promptButton.setAttribute((byte) 3,
						new Object[] { Byte.valueOf((byte)4), Integer.valueOf(0) });
				promptLabel.setAttribute((byte) 1, new Object[] { Short.valueOf(SaveData.propCount) });
				promptLabel.setVisible(true);
			}

			if (SaveData.refreshCount == 0) {
				refreshButton.setImage(SpriteFactory.load("ui1", 20));
				refreshButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });
				refreshLabel.setVisible(false);
			} else {
				refreshButton.setImage(SpriteFactory.load("ui1", 20));
				refreshButton.setAttribute((byte) 3,
						new Object[] { Byte.valueOf((byte)4), Integer.valueOf(0) });
				refreshLabel.setAttribute((byte) 1, new Object[] { Short.valueOf(SaveData.refreshCount) });
				refreshLabel.setVisible(true);
			}

			if (SaveData.bombCount == 0) {
				bombButton.setImage(SpriteFactory.load("ui1", 21));
				bombButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte)4), Integer.valueOf(1) });
				bombLabel.setVisible(false);
			} else {
				bombButton.setImage(SpriteFactory.load("ui1", 21));
				bombButton.setAttribute((byte) 3,
						new Object[] { Byte.valueOf((byte)4), Integer.valueOf(0) });
				bombLabel.setAttribute((byte) 1, new Object[] { Short.valueOf(SaveData.bombCount) });
				bombLabel.setVisible(true);
			}
		}
	}

	/**
	 * Flies a kind-0 sprite from the prop dialog's centre to the progress bar, then calls
	 * animateBack on the bar.
	 */
	public final void fireFromPropDialog() {
		GameManager.spawnAnimatedSprite((byte)0, propDialog.getCenterX(),propDialog.getCenterY(), progress.getCenterX(), progress.getCenterY());
		progress.animateBack();
	}

	/**
	 * Spends one hint. The new count is read from the label text, not from SaveData, then saved
	 * and written back, so the label text must parse as a plain integer or parseInt throws
	 * NumberFormatException. Any earlier cooldown timer in slot 0 is cancelled before a new one
	 * starts at tick 0. If findPair finds a pair, the old tips are replaced by two tip sprites on
	 * that pair.
	 */
	public final void useHintProp() {
		Sprite promptSprite = findChild("prompt").findChild("promptLabel");
		int remaining = Integer.parseInt(((LabelWidget)promptSprite.widget).getText())-1;
		SaveData.setPropCount((short) remaining);
		((LabelWidget)promptSprite.widget).setText(
				"{i:daojunumber:0:8}" + remaining);
		if (propSlots[0][0] != 0) {
			TimerService.cancel(new short[] { (short) propSlots[0][0] });
			propSlots[0][0] = 0;
		}

		// The cooldown lasts 50 ticks of this timer, counted in onTimer; drawPropOverlays shows it
		// over the prompt button.
		propSlots[0][0] = TimerService.schedule(this, 360, (byte) 3, 50);
		propSlots[0][1] = 1;
		propSlots[0][2] = 0;

		GameManager.resetTip();
		FruitCell[] fruits = new FruitCell[2];
		if (logic.findPair(fruits)) {
			tips.removeAllElements();
			Sprite tip1 = new Sprite(null);
			tip1.setImage(SpriteFactory.load("tishi", 0));
			tip1.setPosition(fruits[0].gridX, fruits[0].gridY);
			tip1.setAttribute((byte) 4, new Object[] { Float.valueOf(0.3f) });

			Sprite tip2 = new Sprite(null);
			tip2.setImage(SpriteFactory.load("tishi", 0));
			tip2.setPosition(fruits[1].gridX, fruits[1].gridY);
			tip2.setAttribute((byte) 4, new Object[] { Float.valueOf(0.3f) });

			tips.addElement(tip1);
			tips.addElement(tip2);
		}
	}

	/**
	 * Spends one bomb the same way as useHintProp, with slot 2 and a timer scheduled at 20 rather
	 * than 360. With four or fewer active tiles every live fruit is cleared; otherwise up to two
	 * random same-kind pairs are. All fly-in animations start from the bomb button's centre, so
	 * this takes nothing from pendingShots, though kind-21 and action-1 fruits still append to it.
	 */
	public final void useBombProp() {
		Sprite bomb = findChild("bomb");
		Sprite bombCountLabel = bomb.findChild("bombLabel");
		int remaining = Integer.parseInt(((LabelWidget)bombCountLabel.widget).getText())-1;
		SaveData.setBombCount((short) remaining);
		((LabelWidget)bombCountLabel.widget).setText(
				"{i:daojunumber:0:8}" + remaining);
		if (propSlots[2][0] != 0) {
			TimerService.cancel(new short[] { (short) propSlots[2][0] });
			propSlots[2][0] = 0;
		}

		propSlots[2][0] = TimerService.schedule(this, 20, (byte) 3, 50);
		propSlots[2][1] = 1;
		propSlots[2][2] = 0;

		if (GameManager.countActiveTiles() <= 4) {
			Vector fruitsCopy = new Vector();
			int counter = 0;
			do {
				for (int i = 0; i < GameManager.fruits.size(); i++) {
					FruitCell fruit = (FruitCell) GameManager.fruits.elementAt(i);
					if (fruit.kind != 25 && fruit.state != 1 && fruit.state != -1 && fruit.state != 3) {
						counter++;
						fruitsCopy.addElement(fruit);
					}
				}
			} while (counter < GameManager.countActiveTiles());
			byte[][] matchCounts = null;
			if (GameConfig.currentLevelType == 2) {
				matchCounts = new byte[GameManager.columnTypes.length][2];
			} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
				matchCounts = new byte[GameManager.columnTypes.length][2];
			}
			for (int i = 0; i < fruitsCopy.size(); i++) {
				FruitCell fruit = (FruitCell) fruitsCopy.elementAt(i);
				fruit.update((byte) 3);
				GameManager.spawnAnimatedSprite((byte) 2,
						bombButton.getCenterX(), bombButton.getCenterY(),
						fruit.gridX, fruit.gridY);
				switch (fruit.kind) {
					case 24:
						fruit.busy = true;
						break;
				}
				switch (fruit.action) {
					case 0:
						fruit.busy = true;
						break;
					case 2:
						fruit.busy = true;
						break;
				}
				if (GameConfig.currentLevelType == 2) {
					for (int k = 0; k < GameManager.columnTypes.length; k++) {
						if (fruit.kind == GameManager.columnTypes[k]) {
							GameManager.spawnSprite((byte) k,
									fruit.gridX, fruit.gridY);
							matchCounts[k][0] = 1;
							matchCounts[k][1]++;
						}
					}
				} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
					for (int k = 0; k < GameManager.columnTypes.length; k++) {
						if (fruit.kind == GameManager.columnTypes[k]) {
							GameManager.spawnSprite((byte) k,
									fruit.gridX, fruit.gridY);
							matchCounts[k][0] = 1;
							matchCounts[k][1]++;
						}
					}
				}
			}
			// As in runAutoMatch, per-kind totals count whole pairs: 5 fruits of one kind add 2.
			if (GameConfig.currentLevelType == 2) {
				for (int k = 0; k < GameManager.columnTypes.length; k++) {
					if (matchCounts[k][0] == 1) {
						GameManager.matchCounts[k]
								+= matchCounts[k][1] / 2;
						currentCountLabels[k].setAttribute((byte) 1,
								new Object[] { Integer.valueOf(GameManager.matchCounts[k]) });
						switch (GameConfig.currentLevelType) {
							case 2:
								if (GameManager.matchCounts[k] <= GameManager.gridPositions[GameManager.levelIndex][1]) {
									countdown[1]++;
									if (countdown[1] > maxCount) {
										countdown[1] = maxCount;
									}
								}
								break;
						}
					}
				}
			} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
				for (int i = 0; i < GameManager.columnTypes.length; i++) {
					if (matchCounts[i][0] == 1) {
						GameManager.matchCounts[i]
								+= matchCounts[i][1] / 2;
						GameForm.currentCountLabels[i].setAttribute((byte) 1,
								new Object[] { Integer.valueOf(GameManager.matchCounts[i]) });
						if (GameManager.matchCounts[i] <= GameManager.bonusTable[2]) {
							GameForm.counters[1]++;
							if (GameForm.counters[1] > GameForm.counterCap) {
								GameForm.counters[1] = GameForm.counterCap;
							}
						}
					}
				}
			}

		} else {
			// Two rounds, each clearing at most one pair; a round does nothing when fewer than two
			// live fruits are left.
			for (int round = 0; round < 2; round++) {
				if (hasMatchable()) {
					FruitCell fruit1;
					FruitCell previous = null;
					boolean found = false;
					// A fruit with no partner is followed by another pick, at most 10 in all.
					for (int tries = 0; tries < 10; tries++) {
						do {
							int index = GameManager.random.nextInt(GameManager.fruits.size());
							fruit1 = (FruitCell) GameManager.fruits.elementAt(index);
						} while (fruit1.state == 1 || fruit1.kind == 25 || fruit1.state == -1 || fruit1.state == 3);
						int j = 0;
						FruitCell fruit2;
						while (true) {
							if (j >= GameManager.fruits.size()) {
								fruit2 = previous;
								break;
							}
							fruit2 = (FruitCell) GameManager.fruits.elementAt(j);
							// The partner test has no kind-25 check of its own, but the kind must
							// equal fruit1's, which the pick loop keeps away from 25.
							if (!fruit2.equals(fruit1) && fruit2.state != 1 && fruit1.kind == fruit2.kind
									&& fruit2.state != -1 && fruit2.state != 3) {
								found = true;
								break;
							}
							j++;
						}
						// Unlike runAutoMatch, the pair is cleared without rechecking the fruits'
						// states or active2 after the scan.
						if (found) {
							fruit1.update((byte) 3);
							fruit2.update((byte) 3);
							GameManager.spawnAnimatedSprite((byte) 2,
									bombButton.getCenterX(), bombButton.getCenterY(),
									fruit1.gridX, fruit1.gridY);
							GameManager.spawnAnimatedSprite((byte) 2,
									bombButton.getCenterX(), bombButton.getCenterY(),
									fruit2.gridX, fruit2.gridY);
							switch (fruit1.kind) {
								case 21:
									fruit1.busy = true;
									pendingShots.addElement(new short[] {
											fruit1.gridX, fruit1.gridY });
									pendingShots.addElement(new short[] {
											fruit2.gridX, fruit2.gridY });
									break;
								case 22:
									fruit1.busy = true;
									break;
								case 23:
									fruit1.busy = true;
									fruit2.busy = true;
									break;
								case 24:
									fruit1.busy = true;
									fruit2.busy = true;
									break;
							}
							switch (fruit1.action) {
								case 0:
									fruit1.busy = true;
									break;
								case 1:
									fruit1.busy = true;
									pendingShots.addElement(new short[] {
											fruit1.gridX, fruit1.gridY });
									pendingShots.addElement(new short[] {
											fruit1.gridX, fruit1.gridY });
									break;
								case 2:
									fruit1.busy = true;
									break;
							}
							switch (fruit2.action) {
								case 0:
									fruit2.busy = true;
									break;
								case 1:
									fruit2.busy = true;
									pendingShots.addElement(new short[] {
											fruit2.gridX, fruit2.gridY });
									pendingShots.addElement(new short[] {
											fruit2.gridX, fruit2.gridY });
									break;
								case 2:
									fruit2.busy = true;
									break;
							}
							if (GameConfig.currentLevelType == 2) {
								for (int k = 0; k < GameManager.columnTypes.length; k++) {
									if (fruit1.kind ==
											GameManager.columnTypes[k]) {
										GameManager.spawnSprite((byte) k,
												fruit1.gridX, fruit1.gridY);
										GameManager.spawnSprite((byte) k,
												fruit2.gridX, fruit2.gridY);
										GameManager.matchCounts[k]++;
										currentCountLabels[k].setAttribute((byte) 1,
												new Object[] { Integer.valueOf(GameManager.matchCounts[k]) });
										switch (GameConfig.currentLevelType) {
											case 2:
												if (GameManager.matchCounts[k] <= GameManager.gridPositions[GameManager.levelIndex][1]) {
													countdown[1]++;
													if (countdown[1] > maxCount) {
														countdown[1] = maxCount;
													}
												}
												break;
										}
									}
								}
							} else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
								for (int k = 0; k < GameManager.columnTypes.length; k++) {
									if (fruit1.kind == GameManager.columnTypes[k]) {
										GameManager.spawnSprite((byte) k,
												fruit1.gridX, fruit1.gridY);
										GameManager.spawnSprite((byte) k,
												fruit2.gridX, fruit2.gridY);
										GameManager.matchCounts[k]++;
										GameForm.currentCountLabels[k].setAttribute((byte) 1,
												new Object[] { Integer.valueOf(GameManager.matchCounts[k]) });
										if (GameManager.matchCounts[k] <= GameManager.bonusTable[2]) {
											GameForm.counters[1]++;
											if (GameForm.counters[1] > GameForm.counterCap) {
												GameForm.counters[1] = GameForm.counterCap;
											}
										}
									}
								}
							}
							SoundPlayer.play("yx_boom.mp3", false);
							GameManager.startEffect((byte) 1, 10,
									fruit1.gridX, fruit1.gridY,
									fruit1.gridX, fruit1.gridY - 50);
							GameManager.startEffect((byte) 1, 10,
									fruit2.gridX, fruit2.gridY,
									fruit2.gridX, fruit2.gridY - 50);
							break;
						}
						previous = fruit2;
					}
				}
			}
		}
		// lastMatchTime is stamped whichever branch ran.
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Puts two tip sprites on a pair found by findPair without spending a hint or starting a
	 * cooldown; when no pair is found, the current tips stay.
	 */
	public final void showHint() {
		FruitCell[] fruits = new FruitCell[2];
		if (logic.findPair(fruits)) {
			tips.removeAllElements();
			Sprite tip1 = new Sprite(null);
			tip1.setImage(SpriteFactory.load("tishi", 0));
			tip1.setPosition(fruits[0].gridX, fruits[0].gridY);
			tip1.setAttribute((byte) 4, new Object[] { Float.valueOf(0.3f) });

			Sprite tip2 = new Sprite(null);
			tip2.setImage(SpriteFactory.load("tishi", 0));
			tip2.setPosition(fruits[1].gridX, fruits[1].gridY);
			tip2.setAttribute((byte) 4, new Object[] { Float.valueOf(0.3f) });

			tips.addElement(tip1);
			tips.addElement(tip2);
		}
	}

	/**
	 * Slides the prop panel in only when every prop has stock; if any stock is 0, it moves to
	 * state 8 and the gift dialog instead.
	 */
	public final void showPropPanel() {
		if (SaveData.propCount != 0 &&
				SaveData.refreshCount != 0 &&
				SaveData.bombCount != 0)
		{
			// While the panel is visible, a second call neither restarts the slide nor schedules
			// another hide timer.
			if (!propLabel.isVisible()) {
				propLabel.setVisible(true);
				// Centres the panel: on a 480-wide screen a 300-wide label gets targetX 90.
				float targetX = (com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH - propLabel.width) / 2.0F;
				Tween.to(propLabel, 0, 0.5F).target(targetX, propLabel.y).start(GameContext.tweenManager);
				// onTimer treats this id as one-shot: it cancels it, resets it to 0 and hides the
				// panel.
				propHideTimerId = TimerService.schedule(this, 3000, (byte) 1, 1);
			}
		} else {
			setState((byte) 8);
		}
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}

	/**
	 * Slides propLabel back to one width left of the screen over half a second and hands the
	 * tween's end to SlideCallback; does nothing when the label is hidden.
	 */
	public final void hidePropPanel() {
		if (propLabel.isVisible()) {
			Tween.to(propLabel, 0, 0.5F).target(-propLabel.width, propLabel.y).start(GameContext.tweenManager)
					.setCallback(new SlideCallback(this));
		}
	}

	/**
	 * Prepares for a fresh press: pressing lets the next two-argument touchDown run, and
	 * touchDepth 0 drops any pointers counted before a pause.
	 */
	public final void resetTouch() {
		pressing = true;
		touchDepth = 0;
	}

	/**
	 * While GameManager.active2 is set, a drag selects at the pointer, with coordinates cut to
	 * short. The base handler runs either way, and an exception yields false.
	 */
	@Override
	public final boolean touchDragged(float x, float y) {
		boolean result;
		try {
			if (GameManager.active2) {
				logic.selectAt((short)x, (short)y);
			}
			result = super.touchDragged(x, y);
		} catch (Exception e) {
			Log.e("FruitLinkGame", "exception in CollectForm run onTouchMove");
			result = false;
		}
		return result;
	}

	/**
	 * A release outside the prompt button drops the tips, so releasing on the hint button keeps
	 * the pair it has just marked; the board selection is cleared on every release.
	 */
	@Override
	public final boolean touchUp(float x, float y) {
		Sprite prompt = findChild("prompt");
		if (!GeometryUtil.inRect(x, y, prompt.x, prompt.y, prompt.width + prompt.x, prompt.y + prompt.height)) {
			tips.removeAllElements();
		}
		GameManager.clearSelection();
		return super.touchUp(x, y);
	}

	/**
	 * After a resume, the touch counters are reset and lastMatchTime is stamped afresh.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		HualeActivity.sendCommand((byte)9);
		this.resetTouch();
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}

	@Override
	public final void onPause() {
		super.onPause();
	}

	// 执行完毕后调用回调函数
	public final synchronized void refreshFruits() {
		// Gathers every live fruit to one point as the first step of a reshuffle. Holding the lock
		// on GameManager.fruits, it pauses all timers, clears active2 and the selection, empties
		// the hint list for the level type and starts a half-second tween for each fruit with its
		// own completion flag. It neither resumes the timers nor sets active2 again; TweenCallback
		// gets this form and each flag.
		synchronized (GameManager.fruits) {
			System.out.println("run refresh in CollectForm");
			TimerService.pauseAll();
			GameManager.active2 = false;
			GameManager.selectionCount = 0;
			for (int i = 0; i < GameManager.selection.length; i++)
				GameManager.selection[i] = null;
			// Level type 1 keeps its hints in SurvivalForm.hints; types 0 and 2 use tips.
			switch (GameConfig.currentLevelType) {
				case 0:
					if (tips.size() > 0) {
						tips.removeAllElements();
					}
					break;
				case 1:
					if (SurvivalForm.hints.size() > 0) {
						SurvivalForm.hints.removeAllElements();
					}
					break;
				case 2:
					if (tips.size() > 0) {
						tips.removeAllElements();
					}
					break;
			}
			// Live here means state not 1, 3 or -1, with no kind check, unlike hasMatchable. The
			// loop below uses the same test, so remaining equals the number of tweens started.
			remaining = 0;
			for (int i = 0; i < GameManager.fruits.size(); i++) {
				FruitCell fruit = (FruitCell)GameManager.fruits.elementAt(i);
				if (fruit.state != 1 && fruit.state != 3 && fruit.state != -1) {
					remaining++;
				}
			}
			arrivedCount = 0;
			for (int i = 0; i < GameManager.fruits.size(); i++) {
				FruitCell fruit = (FruitCell)GameManager.fruits.elementAt(i);
				if (fruit.state != 1 && fruit.state != 3 && fruit.state != -1) {
					// The fruit's grid position is saved in originX and originY before its sprite
					// moves away.
					fruit.originX = fruit.gridX;
					fruit.originY = fruit.gridY;
					fruit.tempSprite = null;
					boolean[] done = new boolean[1];
					// Every live fruit moves to the same point, columnCoords[3] and
					// rowCenters[5].
					Tween tween = Actions.moveTo(fruit.sprite,
							GameManager.columnCoords[3],
							GameManager.rowCenters[5],
							0.5F).setCallback(new TweenCallback(this, done));
					// tweens and tweenDone are appended together, so index i in one matches index
					// i in the other. TweenCallback receives the same flag array.
					GameManager.tweens.addElement(tween);
					done[0] = false;
					GameManager.tweenDone.addElement(done);
				}
			}
		}
	}

}
