/*
 * A level-select cell that draws a background widget plus a number label, star icon and lock icon,
 * chosen by whether the level is unlocked, and routes taps. init finds the three children by name,
 * copyFrom clones them from a template button, and setLevel fills in the number, stars and lock
 * frame. An unlocked tap stores the level in GameManager.level before passing the tap up. A locked
 * tap may open the unlock dialog, form 26, when coins reach 400. animateState plays a bounce-in
 * tween, and LevelTweenListener sets the state back to 0 when it finishes.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteComponent;

public final class LevelButton extends Sprite {
	/**
	 * 0 when unlocked, 1 when locked; setLevel passes it as value 4 of the background widget.
	 */
	protected byte lockState;
	public short level;
	private boolean unlocked;
	/**
	 * Set to 1 while the bounce animation runs and back to 0 by the tween callback.
	 */
	public byte state = 0;

	protected Sprite levelLabel;

	protected Sprite lockIcon;
	protected Sprite starIcon;

	public LevelButton(Sprite parent) {
		super(parent);
		lockState = 0;
	}

	/**
	 * State 1 shrinks the target to 0.2 and starts a 2-second Bounce.OUT tween to end values 1.0,
	 * 1.0, then recurses so each child gets its own timeline and callback. Any other state only
	 * records the value and never touches target, which is why the callback may pass null.
	 */
	public final void animateState(byte state, Sprite target) {
		this.state = state;
		switch (this.state) {
		case 1: {
			target.setScale(0.2F, 0.2F);

			Timeline.createSequence().beginParallel()
					.push(aurelienribon.tweenengine.Tween.to(target, 1, 2.0F)
							.ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(1.0F, 1.0F))
					.end().start(GameContext.tweenManager).setCallback(new LevelTweenListener(this));
			for (Sprite child : target.children) {
				animateState((byte) 1, child);
			}

			break;
		}
		}
	}

	@Override
	public final void draw(SpriteBatch batch, float offsetX, float offsetY) {
		// The background is always drawn, and children are drawn at their own x and y shifted by
		// this button's offset: label and stars only when unlocked, the lock only when locked.
		widget.draw(batch, offsetX, offsetY);

		if (this.unlocked && levelLabel != null) {
			levelLabel.draw(batch, levelLabel.x + offsetX, levelLabel.y
					+ offsetY);
		}
		if ((this.unlocked) && (this.starIcon != null)) {
			this.starIcon.draw(batch, offsetX + this.starIcon.x,
					offsetY + this.starIcon.y);
		}
		if ((!this.unlocked) && (this.lockIcon != null))
			this.lockIcon.draw(batch, offsetX + this.lockIcon.x,
					offsetY + this.lockIcon.y);
	}

	/**
	 * Each child present on the source gets a fresh Sprite copy, is added as a child and is
	 * centred on its origin with a halving shift; a width of 64 gives an origin x of 32.
	 */
	public final void copyFrom(LevelButton source) {
		super.copyFrom(source);
		if (source.levelLabel != null) {
			this.levelLabel = new Sprite(this);
			this.levelLabel.copyFrom(source.levelLabel);
			addChild(this.levelLabel);
			this.levelLabel.setOrigin(
					this.levelLabel.width >> 1,
					this.levelLabel.height >> 1);
		}

		if (source.lockIcon != null) {
			this.lockIcon = new Sprite(this);
			this.lockIcon.copyFrom(source.lockIcon);
			addChild(this.lockIcon);
			this.lockIcon.setOrigin(
					this.lockIcon.width >> 1,
					this.lockIcon.height >> 1);

			this.lockIcon.setAttribute((byte) 4, new Object[] { Double.valueOf(0.3D) });
		}

		if (source.starIcon != null) {
			this.starIcon = new Sprite(this);
			this.starIcon.copyFrom(source.starIcon);
			addChild(this.starIcon);
			this.starIcon.setOrigin(
					this.starIcon.width >> 1,
					this.starIcon.height >> 1);
		}
	}
	/**
	 * The shown number is level + 1, so level 0 reads "1"; levelLabel must already be found,
	 * because setText dereferences it.
	 */
	public final void setLevel(short level, byte stars, boolean isUnlocked) {
		this.level = level;
		((LabelWidget) levelLabel.widget).setText(String.valueOf(level + 1));
		levelLabel.setVisible(unlocked);
		unlocked = isUnlocked;
		if (levelLabel != null) {
			levelLabel.setVisible(isUnlocked);
		}
		if (starIcon != null) {
			starIcon.setVisible(isUnlocked);
		}
		// lockState selects the background widget's value 4: 0 when unlocked, 1 when locked.
		if (isUnlocked)
			lockState = 0;
		else {
			lockState = 1;
		}
		((SpriteComponent) widget).setValues((byte) 4, new short[]{lockState });

		// The star count goes to the star widget as property 4.
		if (starIcon != null) {
			((SpriteComponent) starIcon.widget)
					.setProperty((byte) 4, new short[]{ stars });
		}

		setOrigin(width >> 1, height >> 1);
	}

	@Override
	public final void init() {
		levelLabel = findChild("label_level");
		lockIcon = findChild("label_lock");

		starIcon = findChild("label_star");
	}

	@Override
	public final boolean touchUp(float touchX, float touchY) {

		// An unlocked tap in level type 0 is ignored while UnlockDialog.busy. Level index 3 also
		// needs boughtItems[0], otherwise a purchase prompt opens. Other levels store their index
		// in GameManager.level and let the superclass handle the tap.
		if (unlocked) {
			if (GameConfig.currentLevelType == 0) {

				if (UnlockDialog.busy) {
					return false;
				}

				if (GameConfig.currentLevelType == 0) {
					if (level == 3) {

						if (SaveData.boughtItems[0]) {
							GameManager.level = (byte) level;
							return super.touchUp(touchX, touchY);
						}
						FormHandler.promptPurchase();
						return false;
					}
					GameManager.level = (byte) level;
					return super.touchUp(touchX, touchY);
				}
			}

		} else if ((!UnlockDialog.busy)
				&& (GameConfig.currentLevelType == 0)
				&& (SaveData.levelStatus[level - 1][1] == 1)) {

			// A locked tap needs the previous level's status[1] equal to 1. With boughtItems[0],
			// any such level opens the unlock confirmation when coins are at least 400, otherwise
			// the "jinbibuzu" tip. Without it, level 3 also needs levelStatus[2][0] nonzero, and
			// level 4 does nothing. For example, level 5 with 450 coins opens the dialog, and with
			// 300 coins shows the tip.
			if (SaveData.boughtItems[0])
				if (SaveData.coins >= 400L) {

					((UnlockDialog) FormManager
							.openForm((byte) 26)).showConfirm(this);
				} else {
					FormManager.showTip(null,"jinbibuzu");
				}
			else if (level == 3) {
				if (SaveData.levelStatus[(level - 1)][0] != 0)
					if (SaveData.coins >= 400L) {
						((UnlockDialog) FormManager.openForm((byte) 26)).showConfirm(this);
					} else {
						FormManager.showTip(null, "jinbibuzu");
					}
			} else if (level != 4)
				if (SaveData.coins >= 400L) {
					((UnlockDialog) FormManager.openForm((byte) 26)).showConfirm(this);
				} else {
					FormManager.showTip(null, "jinbibuzu");
				}
		}
		// Only unlocked presses that pass the checks reach super.touchUp.
		return false;
	}
}
