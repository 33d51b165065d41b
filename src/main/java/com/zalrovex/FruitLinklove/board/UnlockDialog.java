/*
 * Level selection form that also loads level tables: the constructor parses scene.txt into
 * GameManager.levelData and collect_level.txt into GameManager.levelLayouts. init() builds 108
 * level buttons from one template inside a paged view and sums their scores. Unlocking runs
 * through showConfirm and then confirm or close, and the static busy flag is set while the confirm
 * panel is out.
 */
package com.zalrovex.FruitLinklove.board;

import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteComponent;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.ui.PageView;
import com.zalrovex.lib.util.FileHandles;
import com.zalrovex.lib.util.SaveManager;

import com.zalrovex.stubs.AdStandIn;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class UnlockDialog extends BaseForm {
	public static Sprite goldLabel = null;
	/**
	 * True from showConfirm until the hide tween started by close or confirm ends.
	 */
	public static boolean busy = false;
	PageView buttonGroup = null;
	Sprite pageLabel = null;
	float selectX = 0;
	float selectY = 0;
	long totalScore = 0;
	public LevelButton fifthButton = null;
	/**
	 * One button per level; init fills all 108 slots, so the index equals the level number.
	 */
	public LevelButton[] levelButtons = new LevelButton[108];

	public UnlockDialog(Sprite parent) {
		super(parent);
		try {
			InputStream sceneStream = FileHandles.open("scene.txt", (byte) 2).read();
			if (sceneStream != null) {
				InputStreamReader streamReader = new InputStreamReader(sceneStream);
				BufferedReader reader = new BufferedReader(streamReader);
				int row = 0;
				while (true) {
					String line = reader.readLine();
					// Reading stops at end of file or once every levelData row is filled, so extra
					// lines are ignored.
					if (line == null || row >= GameManager.levelData.length) {
						break;
					}
					if (line.startsWith("{")) {
						// A data line looks like {a,b,c}; only the text between the braces is
						// parsed, and a line without a comma adds no row.
						String content = line.substring(1, line.indexOf("}"));
						if (content.indexOf(",") != -1) {
							String[] values = content.split(",");
							int fruitCount = 0;
							// Values beyond the row's width are dropped, and a short line leaves
							// the remaining cells as they were.
							for (int col = 0; col < values.length && col < GameManager.levelData[row].length; col++) {
								byte value = Byte.parseByte(values[col]);
								GameManager.levelData[row][col] = value;
								// count fruit cells among the first 70 entries
								if (col < 70 && value == 1) {
									fruitCount++;
								}
							}
							row++;
							// An odd count of 1 cells is logged; row has already advanced, so the
							// logged row number is one-based.
							if (fruitCount % 2 != 0) {
								Log.e("FruitLink",
										"\u6c34\u679c\u4e2a\u6570\u4e3a\u5947\u6570  = " + fruitCount + ",\u884c\u6570\u4e3a = "
										+ row);
							}
						}
					}
				}
				sceneStream.close();
			}
			InputStream collectStream = FileHandles.open("collect_level.txt", (byte) 2).read();
			if (collectStream != null) {
				InputStreamReader streamReader = new InputStreamReader(collectStream);
				BufferedReader reader = new BufferedReader(streamReader);
				int row = 0;
				while (true) {
					String line = reader.readLine();
					if (line == null || row >= GameManager.levelLayouts.length) {
						break;
					}
					if (line.startsWith("{")) {
						String content = line.substring(1, line.indexOf("}"));
						if (content.indexOf(",") != -1) {
							String[] values = content.split(",");
							for (int col = 0; col < values.length && col < GameManager.levelLayouts[row].length; col++) {
								int value = Byte.parseByte(values[col]);
								// the first value is stored zero-based
								if (col == 0) {
									// A file value of 3 is stored as 2.
									GameManager.levelLayouts[row][col] = value - 1;
								} else {
									GameManager.levelLayouts[row][col] = value;
								}
							}
							row++;
						}
					}
				}
				collectStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts a score into a five-row table of {name, score text} ordered highest first. Only a
	 * score above the fifth replaces it, and one upward pass then bubbles it into place. For
	 * 900,700,500,300,100 plus 600, row 4 becomes 600, passes 300 and 500, and stops under 700. A
	 * tie with the fifth is not entered, and rankList must have exactly five rows.
	 */
	public static void addRankEntry(String[][] rankList, String name, long score)
	{
		int[][] scores = new int[5][1];
		for (int i = 0; i < scores.length; i++) {
			scores[i][0] = Integer.parseInt(rankList[i][1]);
		}
		if (score > scores[4][0]) {
			rankList[4][0] = name;
			rankList[4][1] = String.valueOf(score);
			scores[4][0] = (int)score;
			for (int i = rankList.length - 1; i > 0; i--) {
				if (scores[i][0] > scores[i - 1][0]) {
					String prevName = rankList[i - 1][0];
					String prevScoreText = rankList[i - 1][1];
					int prevScore = scores[i - 1][0];
					rankList[i - 1][0] = rankList[i][0];
					rankList[i - 1][1] = rankList[i][1];
					scores[i - 1][0] = scores[i][0];
					rankList[i][0] = prevName;
					rankList[i][1] = prevScoreText;
					scores[i][0] = prevScore;
				}
			}
		}
	}

	@Override
	public final void draw(SpriteBatch batch, float parentX, float parentY) {
		super.draw(batch, parentX, parentY);
	}
	
	@Override
	protected final void init() {
		super.init();
		HualeActivity.sendCommand((byte)8);
		Sprite scoreSprite = findChild("score");
		Sprite positionSprite = findChild("position");
		UnlockDialog.busy = false;
		confirmLabel = findChild("label_confirm");
		confirmLabel.setVisible(true);
		// The confirm panel rests just off the right edge and slides to the horizontal centre: a
		// 480-wide form with a 300-wide label gives x 90.
		confirmHiddenX = UnlockDialog.this.width;
		confirmHiddenY = confirmLabel.y;
		confirmShownX = (UnlockDialog.this.width - confirmLabel.width) / 2.0F;
		confirmShownY = confirmLabel.y;
		UnlockDialog.goldLabel = findChild("label_gold");
		UnlockDialog.goldLabel.setAttribute((byte)1, new Object[]{Long.valueOf(SaveData.coins)});
		totalScore = 0;
		buttonGroup = new PageView(UnlockDialog.this);
		SaveData.unlockLevel((short)0);
		LevelButton selectButton = (LevelButton)findChild("selectbar");
		selectButton.setLevel((short)0, (byte)SaveData.levelStatus[0][0], SaveData.levelStatus[0][1] == 1);
		levelButtons[0] = selectButton;
		totalScore += SaveData.levelStatus[0][2]; 
		buttonGroup.alignTo(positionSprite);
		// The template moves into buttonGroup, so its position is made relative to the group, and
		// selectX and selectY keep that relative spot.
		selectButton.setPosition(selectButton.x - buttonGroup.x, selectButton.y - buttonGroup.y);
		selectX = selectButton.x;
		selectY = selectButton.y;
		removeChild(selectButton);
		buttonGroup.addChild(selectButton);
		pageLabel = findChild("label_page");
		((SpriteComponent)pageLabel.widget).setValues((byte)4, new short[]{0});

		LevelButton button = null;
		int buttonHeight = selectButton.height;
		int buttonWidth = selectButton.width;
		// Buttons 1..107 copy the template, so levelButtons[i] shows level i. totalScore sums
		// column 2 of levelStatus over all 108 levels.
		for(byte b = 1; b < 108; b++) {
			button = new LevelButton(UnlockDialog.this);
			button.copyFrom(selectButton);
			button.setLevel(b, (byte)(SaveData.levelStatus[b][0]), SaveData.levelStatus[b][1] == 1);
			if(b == 5)
				fifthButton = button;
			this.totalScore += SaveData.levelStatus[b][2];
			levelButtons[b] = button;
			buttonGroup.addChild(button);
		}
		 
		addChild(buttonGroup);
		GameManager.saveRecord(totalScore);
		((LabelWidget)scoreSprite.widget).setText("{i:fenshunumber:0:4}"+totalScore);
		buttonGroup.layout();
		buttonGroup.setPageListener(new UnlockDialogListener(UnlockDialog.this));
	}
	
	
	public final void showRankSubmit() {
		// Android dialogs must be built on the UI thread, so the runnable is posted there.
		HualeActivity.instance.runOnUiThread( new RankSubmitRunnable(this));
	}
	
	@Override
	public final void onEnter(Object... o) {
		super.onEnter(o);
		// Twelve buttons per page, so level 30 opens page 2 and the 108 levels span pages 0 to 8.
		this.buttonGroup.showPage(SaveData.lastOpenedLevel/12);
	}
	
	float confirmHiddenX;
	float confirmHiddenY;
	float confirmShownX;
	float confirmShownY;
	Sprite confirmLabel = null;
	LevelButton selectedButton = null;
	
	/**
	 * Records the button to unlock and slides the confirm panel into view.
	 */
	public final void showConfirm(LevelButton button) {
		UnlockDialog.busy = true;
		selectedButton = button;
		Actions.moveTo( confirmLabel, confirmShownX, confirmShownY, 1);
	}
	
	public final void close() {
		this.selectedButton = null;
		// Hides the panel without spending; UnlockCloseCallback clears busy when the slide ends.
		Actions.moveTo(confirmLabel, confirmHiddenX, confirmHiddenY, 1).setCallback(new UnlockCloseCallback(UnlockDialog.this));
	}
	
	/** Asks the ad service for an ad; the stand-in has none, so nothing is earned. */
	public final void watchAd() {
		AdStandIn.show();
	}

	/**
	 * Unlocking costs 400 coins and happens only when the current level type is 0: 1000 coins
	 * become 600, the level is unlocked, its button is redrawn as unlocked, and the save is
	 * written. The coin label refresh and the panel hide run in every case.
	 */
	public final void confirm() {
		if (this.selectedButton != null) {
			if(GameConfig.currentLevelType == 0) {
				SaveData.setCoins(SaveData.coins-=400);
				SaveData.unlockLevel(this.selectedButton.level);
				this.selectedButton.setLevel(this.selectedButton.level, (byte)0, true); 
				SaveManager.save();
			}
		}
		UnlockDialog.goldLabel.setAttribute( (byte)1, new Object[]{Long.valueOf(SaveData.coins)});
		this.selectedButton = null;
		Actions.moveTo(confirmLabel, confirmHiddenX, confirmHiddenY, 1).setCallback(new UnlockHideCallback(UnlockDialog.this));
	}
}
