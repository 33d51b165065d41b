package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;
import android.util.Log;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.action.Actions;
import com.zalrovex.lib.audio.SoundPlayer;
import com.zalrovex.lib.graphics.Sprite;
import com.zalrovex.lib.ui.FormManager;
import java.util.Random;
import java.util.Vector;

public final class GameManager implements TimerListener {

	public static byte[] columnTypes;
	private static byte[] commonTypes;
	static short[] columnCoords;
	public static short[] colSentinels;
	public static volatile Vector fruits = new Vector<>();
	public static Vector effectSprites = new Vector<>();
	public static Vector effects = new Vector<>();
	public static Vector chainFruits = new Vector<>();
	public static Vector effectTicks = new Vector<>();
	protected static byte[][] levelData;
	static byte[][] layoutB;
	public static byte level;
	static Random random;
	static byte level2;
	public static FruitCell[] board;
	static byte comboCounter;
	public static Vector cards;
	public static long score;
	public static final int[] comboTimes;
	public static final int[] bonusValues;
	public static byte comboIndex;
	static short cursor;
	static short cursorY;
	static byte chainCount;
	public static byte maxChain;
	private static long chainGap;
	private static long lastChainTime;
	static short hintTimerId;
	static boolean hintShown;
	static byte selectedIndex;
	public static long lastPlayTime;
	public static long comboScore;
	public static long bonusScore;
	public static boolean finished;
	public static boolean failed;
	static boolean[] columnEnabled;
	public static Vector extraSprites;
	public static boolean heartbeatPlaying;
	static byte[][] modeLevelData;
	public static int[][] gridPositions;
	public static int[] bonusTable;
	public static int gridIndex;
	public static int[] matchCounts;
	static Vector overlays;
	static short completeTimerId;
	public static int[][] levelLayouts;
	public static GameManager instance;
	public static long referenceTime;
	public static long elapsedTime;
	public static byte difficulty;
	public static Vector bonusSprites;
	public static boolean isFinished;
	public static boolean animating;
	public static int freeCells;
	static short bonusTimerId;
	static boolean blocked;
	static short firstType;
	static short minY;
	public static boolean active2;
	static short refreshTimerId;
	public static long lastMatchTime;
	public static Vector activeCurves;
	public static Vector frontSprites;
	public static Vector tweens;
	public static Vector tweenDone;
	static Vector pending;
	boolean bonusActive;
	boolean continued;
	public boolean active;
	boolean canSwap;
	boolean dirty;
	Sprite currentSprite;
	int fruitCount;
	int colIndex;
	public long elapsedA;
	public long elapsedB;

	// Returns false (and sets animating) once more than half of the target cells are still empty.
	private static boolean canUseHint() {
		boolean canUse = true;
		switch(GameConfig.currentLevelType){
		case 0: {
			int total = bonusTable[1] * bonusTable[2];
			int filled = 0;
			for(int col = 0; col < bonusTable[1]; col++) {
				// A column counts at most bonusTable[2] cells, so overfilled columns cannot hide
				// empty ones elsewhere. For example, with 4 columns of 3 and counts {5,0,1,3}:
				// filled = 3+0+1+3 = 7, freeCells = 12-7 = 5, and 5 > 6 is false, so the hint
				// stays usable.
				filled += matchCounts[col] > bonusTable[2] ? bonusTable[2] : matchCounts[col];
			}

			freeCells = total - filled;
			if(freeCells > total / 2) {
				animating = true;
				canUse = false;
			}
			break;
		}
		case 2: {
			// Mode 2 reads its grid from bonusTable[0] and [1], while mode 0 uses [1] and [2].
			// checkColumnsFilled keeps the same split.
			int total = bonusTable[0] * bonusTable[1];
			int filled = 0;
			for(int col = 0; col < bonusTable[0]; col++) {
				filled += matchCounts[col] > bonusTable[1] ? bonusTable[1] : matchCounts[col];
			}

			freeCells = total - filled;
			if(freeCells > total / 2) {
				animating = true;
				canUse = false;
			}
			break;
		}
		default:
			break;
		}

		return canUse;
	}

	private void updateHintTimer() {
		switch(GameConfig.currentLevelType){
		case 0:
			// canSwap acts as a latch. State 6 fires once when the counter drops to 10 or below,
			// and the latch re-arms only after the counter goes back above 10. At level 2 or lower
			// the latch stays armed and nothing fires.
			if(GameForm.counters[1] * 1000 <= 10000L && canSwap) {
				if(level > 2) {
					canSwap = false;
					difficulty = 1;
					GameForm.setState((byte)6);
				}
				break;
			}
			if(!canSwap && GameForm.counters[1] * 1000 > 10000L) {
				canSwap = true;
			}
			break;
		case 2:
			if(CollectForm.propCounts[1] * 1000 <= 10000L && canSwap) {
				canSwap = false;
				difficulty = 1;
				CollectForm.setState((byte)6);
				break;
			}
			if(!canSwap && CollectForm.propCounts[1] * 1000 > 10000L) {
				canSwap = true;
			}
			break;
		default:
			break;
		}
	}

	private boolean checkColumnsFilled() {
		boolean full = false;
		boolean allFilled;
		int i;
		if(GameConfig.currentLevelType == 2) {
			allFilled = true;

			for(i = 0; i < columnTypes.length; i++) {
				if(matchCounts[i] < bonusTable[1]) {
					allFilled = false;
					break;
				}
			}
		} else if (GameConfig.currentLevelType == 0){
			allFilled = true;
			for(i = 0; i < columnTypes.length; i++) {
				if(matchCounts[i] < bonusTable[2]) {
					allFilled = false;
					break;
				}
			}
		}else {
			// Modes other than 0 and 2 count as filled at once, so the completion timer is always
			// scheduled for them.
			allFilled = true;
		}

		if(allFilled) {
			// active is cleared before the completion timer is scheduled, so play is off while it
			// runs.
			active = false;
			completeTimerId = TimerService.schedule(this, 1000, (byte)1, 1);
			full = true;
		}
		return full;
	}

	private void spawnFruitPairs() {
		// The lock on fruits is held for the whole scan-and-add, so the empty-slot list stays
		// valid while the pairs are placed.
		synchronized(fruits){
			if(GameManager.active2 && !blocked) {
				System.out.println("run moveMushroom in GameManager start.");
				// The grid is 10 rows by 7 columns, so 70 is a full board. New fruit only appears
				// while the count is even, which keeps fruits in matched pairs.
				if(fruits.size() < 70 && fruits.size() % 2 == 0) {
					Vector<byte[]> vEmptyPositions = new Vector<byte[]>();

					for(byte row = 0; row < 10; row++) {
						for(byte col = 0; col < 7; col++) {
							// Row indexes colSentinels (y) and column indexes columnCoords (x).
							// The same order is used when building the cells below.
							if(indexOfTileAt(GameManager.columnCoords[col], GameManager.colSentinels[row]) == -1) {
								vEmptyPositions.addElement(new byte[]{row, col});
							}
						}
					}

					// Both fruits of a pair get the same type, bShowIndex, and go into two
					// different empty slots. When dirty is set, three pairs are placed (six slots)
					// instead of one.
					if(vEmptyPositions.size() > 0 && vEmptyPositions.size() % 2 == 0) {
						int iPairCount = dirty ? 3 : 1;
						byte[] bRndPositions = new byte[iPairCount * 2];
						byte[] bRndIndices = randomDistinctBytes(vEmptyPositions.size() - 1, bRndPositions.length);

						for(int iAppearNum = 0; iAppearNum < iPairCount; ++ iAppearNum) {
							try {
								byte bShowIndex = randomType();
								byte bFIndex = bRndIndices[iAppearNum * 2];
								byte bSIndex = bRndIndices[iAppearNum * 2 + 1];
								byte[] bTileLoc_RowAndCol1 = (byte[])((byte[])vEmptyPositions.elementAt(bFIndex));
								byte[] bTileLoc_RowAndCol2 = (byte[])((byte[])vEmptyPositions.elementAt(bSIndex));
								FruitCell firstCell = new FruitCell(columnCoords[bTileLoc_RowAndCol1[1]], colSentinels[bTileLoc_RowAndCol1[0]], "shuiguo", bShowIndex);
								FruitCell secondCell = new FruitCell(columnCoords[bTileLoc_RowAndCol2[1]], colSentinels[bTileLoc_RowAndCol2[0]], "shuiguo", bShowIndex);
								firstCell.setState(firstCell.state);
								secondCell.setState(secondCell.state);
								fruits.addElement(firstCell);
								fruits.addElement(secondCell);
							} catch (Exception ex) {
								Log.e("FruitLinkGame", "run moveMushroom in GameManager");
								break;
							}
						}
						SoundPlayer.play("yx_shake.mp3", false);
					}
				}
				System.out.println("run moveMushroom in GameManager end.");
			}
		}
	}

	private boolean checkContinue() {
		boolean stopped = false;
		if(GameConfig.currentLevelType == 0) {
			if(level2 != 5) {
				if(GameForm.counters[1] <= 0) {
					// At level 2 or lower the game ends directly, without offering the continue
					// form.
					if(level <= 2) {
						onStateChanged((byte)2);
						return true;
					} else {
						GameForm.setState((byte)2);
						continued = true;
						GameContext.pause();
						FormManager.show("ReplayForm", "gamecontinue");
					}

					return true;
				}
			} else if(GameForm.counters[1] <= 0) {
				if(level <= 2) {
					onStateChanged((byte)2);
					return true;
				} else {
					GameForm.setState((byte)2);
					continued = true;
					GameContext.pause();
					FormManager.show("ReplayForm", "gamecontinue");
				}
				return true;
			}
		} else if(GameConfig.currentLevelType == 1){
			// In mode 1 the game stops only when the board holds all 70 cells.
			if(fruits.size() == 70) {
				SurvivalForm.setState((byte)2);
				GameContext.pause();
				FormManager.show("ReplayForm", "gamecontinue");
				return true;
			}
		} else if(GameConfig.currentLevelType == 2){
			// Mode 2 stops either when the counter runs out or when the board is full.
			if(CollectForm.propCounts[1] <= 0 || fruits.size() == 70) {
				CollectForm.setState((byte)2);
				GameContext.pause();
				FormManager.show("ReplayForm", "gamecontinue");
				return true;
			}
		}
		return stopped;
	}

	private void changeFruitsToSame(){
		synchronized(fruits){
			TimerService.pause();
			// Clearing active2 and setting blocked keeps spawnFruitPairs from adding fruit while
			// types are being rewritten.
			active2 = false;
			blocked = true;
			int index = random.nextInt(commonTypes.length);
			firstType = (short) commonTypes[index];
			short otherType;
			// pick a second type that differs from the first one
			do {
				// This loop only ends when commonTypes holds at least two distinct values. With a
				// single distinct value it never exits, and it runs while holding the fruits lock.
				int otherIndex = random.nextInt(commonTypes.length);
				otherType = (short) commonTypes[otherIndex];
			} while(otherType == firstType);
			minY = otherType;
			comboCounter = 0;
			int i2;
			for(i2 = 0; i2 < board.length; ++i2) {
				board[i2] = null;
			}
			switch(GameConfig.currentLevelType){
			case 0:
				if(GameForm.promptSprites.size() > 0){
					GameForm.promptSprites.removeAllElements();
				}
				break;
			case 1:
				if(SurvivalForm.hints.size() > 0) {
					SurvivalForm.hints.removeAllElements();
				}
				break;
			case 2:
				if(CollectForm.tips.size() > 0) {
					CollectForm.tips.removeAllElements();
				}
				break;
			default:
				break;
			}
			fruitCount = 0;
			for(i2 = 0; i2 < fruits.size(); ++i2) {
				FruitCell cell = (FruitCell)fruits.elementAt(i2);
				// Only fruits in a state other than 1, 3 or -1 that have a sprite take part.
				// fruitCount must match the number of tweens started, because colIndex is compared
				// against it.
				if(cell.state != 1 && cell.state != 3 && cell.state != -1 && cell.sprite != null) {
					fruitCount++;
				}
			}
			colIndex = 0;
			SoundPlayer.play("supermode.mp3", false);
			if(fruitCount > 0) {
				System.out.println("run changeFruitToSame in GameManager: 1:fruitCount = " + fruitCount);
				for(i2 = 0; i2 < fruits.size(); ++i2) {
					final FruitCell cell = (FruitCell)fruits.elementAt(i2);
					if(cell.state != 1 && cell.state != 3 && cell.state != -1 && cell.sprite != null) {
						cell.savedX = cell.posX;
						cell.savedY = cell.posY;
						cell.highlight = null;
						final boolean[] completeFlag = new boolean[1];
						aurelienribon.tweenengine.Tween tween;
						try {
							// Every eligible fruit gathers at the cell at column 3, row 5. savedX
							// and savedY keep the position it started from.
							tween = (aurelienribon.tweenengine.Tween) Actions.moveTo(cell.sprite, columnCoords[3], colSentinels[5], 0.5F).setCallback(
									new FruitShuffleCallback(this, completeFlag));
						} catch (Exception ex) {
							Log.e("FruitLink", "run changeFruitToSsame 1");
							completeFlag[0] = true;
							colIndex++;
							if(colIndex == fruitCount) {
								int emptyCount = 0;
								for(int idx = 0; idx < fruits.size(); ++idx) {
									FruitCell other = (FruitCell)fruits.elementAt(idx);
									// Types 24 and 25, and types already listed by containsType,
									// keep their type.
									emptyCount = (other.type != 24 && other.type != 25 && other.state == 0 && !containsType(other.type))
											? emptyCount + 1 : emptyCount;
								}

								// 检查是否二除
								if(emptyCount % 2 == 0) {
									// fill the array with matching pairs of types, then swap entries at random
									byte[] newTypes = new byte[emptyCount];
									// Each type is written at index idx and at its mirror
									// emptyCount - 1 - idx, so every type appears an even number
									// of times. For example, with emptyCount = 6 the pairs are
									// (0,5), (1,4) and (2,3). An odd emptyCount is skipped
									// entirely, so no type is ever left without a partner.
									for(int idx = 0; idx < emptyCount / 2; ++idx) {
										newTypes[emptyCount - 1 - idx] = newTypes[idx] = pickSpecialType();
									}
									// These swaps only reorder entries. The multiset of types is
									// unchanged, so the pairing still holds. A draw that hits the
									// same index, or two equal types, is simply skipped. That
									// means fewer than emptyCount / 2 swaps may actually happen.
									for(int idx = 0; idx < emptyCount / 2; ++idx) {
										int idx1 = random.nextInt(emptyCount);
										int idx2 = random.nextInt(emptyCount);
										if(idx1 != idx2 && newTypes[idx1] != newTypes[idx2]) {
											byte swap = newTypes[idx1];
											newTypes[idx1] = newTypes[idx2];
											newTypes[idx2] = swap;
										}
									}
									int assigned = 0;
									for(int idx = 0; idx < fruits.size() && assigned < emptyCount; ++idx) {
										FruitCell other = (FruitCell)fruits.elementAt(idx);
										if(other.type != 24 && other.type != 25 && other.state == 0 && !containsType(other.type)) {
											other.setType(newTypes[assigned]);
											assigned++;
										}
									}
								}

								colIndex = 0;
								fruitCount = countActive();
								if(fruitCount > 0) {
									System.out.println("run changeFruitToSame in GameManager: 2:fruitCount = " + fruitCount);
									for(int idx = 0; idx < fruits.size(); ++idx) {

										final FruitCell backCell = (FruitCell)fruits.elementAt(idx);
										if(backCell.state != 1 && backCell.state != 3 && backCell.state != -1 && backCell.sprite != null) {
											backCell.highlight = null;
											final boolean[] backFlag = new boolean[1];
											aurelienribon.tweenengine.Tween backTween;
											try {
												backTween = (aurelienribon.tweenengine.Tween) Actions.moveTo(backCell.sprite, backCell.posX, backCell.posY, 0.5F).setCallback(
														new FruitShuffleEndCallback(this, backFlag));
											} catch (Exception backEx) {
												backFlag[0] = true;
												colIndex++;
												if(colIndex == fruitCount) {
													for(int cellIdx = 0; cellIdx < fruits.size(); ++cellIdx) {
														FruitCell placed = (FruitCell)fruits.elementAt(cellIdx);
														if(placed.state == 0 || placed.state == 2) {
															placed.sprite.setPosition(placed.posX, placed.posY);
														}
													}

													enableButtons();
													// Any pending bonus timer is cancelled before the
													// 4000 ms one is scheduled, so only one is ever
													// outstanding.
													if(bonusTimerId != 0) {
														TimerService.cancel(new short[]{bonusTimerId});
														bonusTimerId = 0;
													}
													bonusTimerId = TimerService.schedule(instance, 4000, (byte)1, 1);
													comboCounter = 0;
													for(int slot = 0; slot < board.length; ++slot) {
														if(board[slot] != null) {
															board[slot].highlight = null;
														}
														board[slot] = null;
													}
													active2 = true;
													backTween = null;
													TimerService.resume();
												} else {
													backTween = null;
												}
											}

											tweens.addElement(backTween);
											backFlag[0] = false;
											tweenDone.addElement(backFlag);
										}
									}
								}
								tween = null;
							} else{
								comboCounter = 0;
								for(int slot = 0; slot < board.length; ++slot) {
									board[slot] = null;
								}
								active2 = true;
								tween = null;
							}
						}
						// tweens and tweenDone are appended together, so entry i in one belongs to
						// entry i in the other. A null tween is still added to keep them aligned.
						tweens.addElement(tween);
						completeFlag[0] = false;
						tweenDone.addElement(completeFlag);
					}
				}
			} else {
				comboCounter = 0;
				for(i2 = 0; i2 < board.length; ++i2) {
					board[i2] = null;
				}
				active2 = true;
			}
		}
	}

	final void drawGame(com.badlogic.gdx.graphics.g2d.SpriteBatch batch) {
		try {
			if(GameConfig.currentLevelType == 0) {
				GameForm.scoreLabel.setValue((byte)1, new Object[]{Long.valueOf(score)});
			} else if(GameConfig.currentLevelType == 1){
				SurvivalForm.scoreLabel.setValue((byte)1, new Object[]{Long.valueOf(score)});
			}

			for(int idx = 0; idx < activeCurves.size(); ++idx) {
				Sprite sprite = (Sprite)activeCurves.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}

			for(int idx = 0; idx < frontSprites.size(); ++idx) {
				Sprite sprite = (Sprite)frontSprites.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}
			for(int idx = 0; idx < fruits.size(); ++idx) {
					FruitCell cell = (FruitCell)fruits.elementAt(idx);
					if(cell.sprite != null && cell.sprite.image != null) {
						cell.sprite.draw(batch, cell.sprite.x, cell.sprite.y);
					}
					if(cell.highlight != null) {
						cell.highlight.draw(batch, cell.highlight.x, cell.highlight.y);
					}
					if(cell.decoration != null) {
						cell.decoration.draw(batch, cell.decoration.x, cell.decoration.y);
					}
			}

			drawSprites(batch, effectSprites);
			if(GameConfig.currentLevelType == 0) {
				drawSprites(batch, GameForm.promptSprites);
			} else if(GameConfig.currentLevelType == 1){
				drawSprites(batch, SurvivalForm.hints);
			} else if(GameConfig.currentLevelType == 2){
				drawSprites(batch, CollectForm.tips);
			}

			// only the effect with the highest priority is drawn
			Vector effectList = cards;
				// Only the first card whose priority equals the highest priority in the list is
				// drawn and advanced each frame. The others wait their turn. maxPriority starts at
				// 0, so if every card has a negative priority, none is drawn.
				for(int idx = 0; idx < effectList.size(); ++idx) {
					Effect effect = (Effect)effectList.elementAt(idx);
					byte maxPriority = 0;

					for(int other = 0; other < effectList.size(); ++other) {
						Effect candidate = (Effect)effectList.elementAt(other);
						maxPriority = candidate.priority > maxPriority ? candidate.priority : maxPriority;
					}

					if(effect.priority == maxPriority) {
						effect.draw(batch);
						effect.advance();
						break;
					}
				}


			for(int idx = 0; idx < extraSprites.size(); ++idx) {
				Sprite sprite = (Sprite)extraSprites.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}

			for(int idx = 0; idx < overlays.size(); ++idx) {
					Sprite sprite = (Sprite)overlays.elementAt(idx);
					sprite.draw(batch, sprite.x, sprite.y);
			}

			if(GameForm.obstacles != null) {
				try {
					// Obstacles are drawn from the last index to the first, so lower indices end
					// up on top. The byte index limits this to 127 entries.
					for(byte obstacleIdx = (byte)(GameForm.obstacles.length - 1); obstacleIdx >= 0; --obstacleIdx) {
						if(GameForm.obstacles != null && GameForm.obstacles[obstacleIdx] != null) {
							Sprite obstacle = GameForm.obstacles[obstacleIdx];
							GameForm.obstacles[obstacleIdx].draw(batch, obstacle.x, obstacle.y);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			for(int idx = 0; idx < bonusSprites.size(); ++idx) {
				Sprite sprite = (Sprite)bonusSprites.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}
			if(currentSprite != null) {
				currentSprite.draw(batch, currentSprite.x, currentSprite.y);
			}

			for(int idx = 0; idx < pending.size(); ++idx) {
				Sprite sprite = (Sprite)pending.elementAt(idx);
				if(sprite != null) {
					sprite.draw(batch, sprite.x, sprite.y);
				}
			}
			return;
		} catch (Exception ex) {
			Log.e("FruitLinkGame", "run drawGame in GameManager");
		}
	}

	final void resetGame() {
		elapsedB = SystemClock.elapsedRealtime();
		elapsedA = SystemClock.elapsedRealtime();
		// Running tweens are cancelled before the sprite lists they move are cleared.
		cancelTweens();
		active2 = true;
		blocked = false;
		isFinished = false;
		animating = false;
		elapsedTime = SystemClock.elapsedRealtime();
		lastMatchTime = SystemClock.elapsedRealtime();
		heartbeatPlaying = false;
		continued = false;
		maxChain = 0;
		finished = false;
		failed = false;
		selectedIndex = -1;
		comboCounter = 0;
		score = 0L;
		lastPlayTime = 0L;
		comboScore = 0L;
		bonusScore = 0L;
		chainCount = -1;

		if(GameForm.obstacles != null) {
			GameForm.instance.clearObstacles();
		}
		int loopLen;
		for(loopLen = 0; loopLen < board.length; ++loopLen) {
			board[loopLen] = null;
		}

		if(fruits.size() > 0) {
			fruits.removeAllElements();
		}

		if(effectSprites.size() > 0) {
			effectSprites.removeAllElements();
			// effectTicks is cleared together with effectSprites so the two stay in step.
			effectTicks.removeAllElements();
		}

		if(effects != null && effects.size() > 0) {
			effects.removeAllElements();
		}

		if(chainFruits.size() > 0) {
			chainFruits.removeAllElements();
		}

		if(overlays.size() > 0) {
			overlays.removeAllElements();
		}

		if(cards.size() > 0) {
			cards.removeAllElements();
		}
		if(bonusSprites.size() > 0) {
			bonusSprites.removeAllElements();
		}
		if(activeCurves.size() > 0) {
			activeCurves.removeAllElements();
		}
		if(frontSprites.size() > 0) {
			frontSprites.removeAllElements();
		}
		if(bonusTimerId != 0) {
			TimerService.cancel(new short[]{bonusTimerId});
			bonusTimerId = 0;
		}

		if(refreshTimerId != 0) {
			TimerService.cancel(new short[]{refreshTimerId});
			refreshTimerId = 0;
		}
		if(GameConfig.currentLevelType == 0) {
			// The tail of each levelData row holds settings. length-8 is the mode checked against
			// 5, length-6 the hint flag, length-5 the hint delay, and the last
			// columnEnabled.length bytes the column switches.
			level2 = levelData[level][levelData[level].length - 8];
			if(level2 == 5) {
				for(loopLen = 0; loopLen < levelLayouts.length; loopLen++) {
					// If no layout starts with this level, bonusTable keeps whatever it held
					// before.
					if(levelLayouts[loopLen][0] == level) {
						bonusTable = levelLayouts[loopLen];
						break;
					}
				}

				for(loopLen = 0; loopLen < matchCounts.length; ++loopLen) {
					matchCounts[loopLen] = 0;
				}
			}
		} else if(GameConfig.currentLevelType == 1) {
			level2 = 0;
		} else if(GameConfig.currentLevelType == 2) {
			level2 = 0;
		}


		if(GameConfig.currentLevelType == 0) {
			comboIndex = 0;
			for(loopLen = 0; loopLen < columnEnabled.length; loopLen++) {
				// columnEnabled can have at most 4 entries, or this read runs past the end of the
				// row.
				columnEnabled[loopLen] = (levelData[level][levelData[level].length - 4 + loopLen] == 1);
			}

			shuffleTiles(GameConfig.currentLevelType, (int) level);
			fillLayout(level);
		} else if(GameConfig.currentLevelType == 1) {
			comboIndex = 0;
			shuffleTiles(GameConfig.currentLevelType, (int) comboIndex);
			fillLayout((byte) random.nextInt(layoutB.length));
		} else if(GameConfig.currentLevelType == 2) {
			comboIndex = 0;
			gridIndex = 0;
			bonusTable = gridPositions[gridIndex];
			for(loopLen = 0; loopLen < matchCounts.length; loopLen++) {
				matchCounts[loopLen] = 0;
			}
			shuffleTiles(GameConfig.currentLevelType, gridIndex);
			fillLayout((byte) random.nextInt(modeLevelData.length));
		}
		bonusActive = false;

		// A timer id of 0 means no timer. Each id is cancelled and zeroed before it is scheduled
		// again, so a reset never leaves a duplicate timer.
		if(hintTimerId != 0) {
			TimerService.cancel(new short[]{hintTimerId});
			hintTimerId = 0;
		}

		hintShown = true;
		// levelData[level] is read in every mode, so level must be a valid row even outside mode
		// 0.
		if(levelData[level][levelData[level].length - 6] == 1) {
			bonusActive = true;
			if(hintTimerId != 0) {
				TimerService.cancel(new short[]{hintTimerId});
			}

			// The delay is stored as a byte in seconds. For example, 30 gives 30000 here.
			hintTimerId = TimerService.schedule(this, levelData[level][levelData[level].length - 5] * 1000, (byte)2, 0);
		}

		if(cursorY != 0) {
			TimerService.cancel(new short[]{cursorY});
			cursorY = 0;
		}

		if(cursor != 0) {
			TimerService.cancel(new short[]{cursor});
			cursor = 0;
		}
		switch(GameConfig.currentLevelType) {
		case 0:
			if(level2 == 5) {
				comboIndex = 0;
				cursor = TimerService.schedule(this, 20000, (byte)2, 0);
				cursorY = TimerService.schedule(this, comboTimes[comboIndex], (byte)2, 0);
			}
			break;
		case 1:
			comboIndex = 0;
			cursor = TimerService.schedule(this, 20000, (byte)2, 0);
			cursorY = TimerService.schedule(this, comboTimes[comboIndex], (byte)2, 0);
			break;
		case 2:
			comboIndex = 0;
			cursor = TimerService.schedule(this, 20000, (byte)2, 0);
			cursorY = TimerService.schedule(this, comboTimes[comboIndex], (byte)2, 0);
			break;
		default:
			break;
		}
		lastChainTime = -1L;
		chainGap = -1L;
	}
}
