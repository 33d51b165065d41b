/*
 * End-of-game results form. The constructor records a new best score and saves. init plays the
 * entry animation, ranks the score, picks a frame from the rank, fills the best, chain and score
 * labels, and works out a per-frame increment. draw then counts the shown score up by that
 * increment until it reaches GameManager.score, while a touch that hits no child jumps straight to
 * the final value. Both paths set finished and add one effect sprite whose callback hides it.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.util.DataSaver;
import com.zalrovex.lib.util.SoundPlayer;

public final class GameOverForm extends BaseForm {
	public static GameOverForm instance = null;
	Sprite overlay = null;
	/**
	 * Amount added to shownScore on each draw, set in init to the score divided by interval.
	 */
	Double increment = Double.valueOf(0.0D);
	/**
	 * Number of draw calls the count-up takes: a score of 4000 with interval 80 rises by 50 per
	 * frame.
	 */
	byte interval = 80;
	double shownScore = 0;
	/**
	 * Set once the count-up ends, by draw or by touchDown, so the final effect sprite is added
	 * only once.
	 */
	boolean finished = false;
	Sprite scoreLabel = null;

	/**
	 * The best result is stored before layout runs. Type 1 updates SaveData.score and type 2
	 * updates SaveData.collectBestScore, yet DataSaver.save runs for every type.
	 */
	public GameOverForm(Sprite parent) {
		super(parent);
		if (GameConfig.currentLevelType == 1) {
			if (GameManager.score > SaveData.score)
				SaveData.setScore(GameManager.score);
		} else if ((GameConfig.currentLevelType == 2)
				&& (GameManager.score > SaveData.collectBestScore))
			SaveData.setCollectBestScore(GameManager.score);
		DataSaver.save();
		instance = this;
	}

	@Override
	public final void draw(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, float offsetX,
			float offsetY) {
		super.draw(batch, offsetX, offsetY);
		if (this.overlay != null)
			this.overlay.draw(batch, this.overlay.x, this.overlay.y);
		// This fires while the overlay is exactly at the 2x scale set in init, shrinking it
		// back to 1x.
		if ((this.overlay != null) && (this.overlay.scaleX == 2.0F)
				&& (this.overlay.scaleY == 2.0F))
			SpriteEffects.scaleTo(this.overlay, 1.0F, 1.0F, 1.0F);
		// The count-up runs inside draw, so its speed follows the frame rate.
		if (!this.finished) {
			this.shownScore += this.increment;
			// Repeated floating-point additions can pass the target, so the shown value is snapped
			// to the exact score.
			if (this.shownScore >= GameManager.score) {
				this.finished = true;
				this.shownScore = GameManager.score;
				Sprite effect = new Sprite(this);
				effect.setImage(SpriteFactory.load("Effect", 6));
				effect.setPosition(this.scoreLabel.getAbsoluteX(), this.scoreLabel.getAbsoluteY());
				effect.name = "anim";
				effect.zOrder = 1000;
				addChild(effect);
				effect.setCallback(2, new HideEffectCallback(this, effect));
			}
			// The label is rewritten on every draw until finished, and the long cast drops the
			// fraction, e.g. 1.25 shows as 1.
			this.scoreLabel.setAttribute((byte) 1, new Object[] { Long.valueOf((long) this.shownScore) });
		}
	}

	@Override
	public final void update() {
		super.update();
		// The overlay is updated here alongside the form, matching its separate draw call in draw.
		if (this.overlay != null)
			this.overlay.update();
	}

	@Override
	public final Sprite touchDown(float x, float y) {
		// Returns the form itself when no child takes the touch.
		Sprite result = this;
		Sprite hit = super.touchDown(x, y);
		if (hit != null)
			result = hit;
		else if (!this.finished) {
			this.finished = true;
			this.scoreLabel.setAttribute((byte) 1, new Object[] { Long.valueOf(GameManager.score) });
			Sprite effect = new Sprite(this);
			effect.setImage(SpriteFactory.load("Effect", 6));
			effect.setPosition(this.scoreLabel.getAbsoluteX(), this.scoreLabel.getAbsoluteY());
			effect.name = "anim";
			effect.zOrder = 1000;
			addChild(effect);
			effect.setCallback(2, new HideOverlayCallback(this, effect));
		}
		return result;
	}

	@Override
	protected final void init() {
		super.init();
		FormHandler.animateFormIn(this);
		GameContext.reset();
		GameManager.saveRecord(GameManager.score);
		int rank = GameManager.getScoreRank();
		// Rank 1 to 3 selects frames 66 to 68, and any other value gets 69.
		if (rank == 1) {
			setAttribute((byte) 2, new Object[] { Short.valueOf((short) 66) });
		} else if (rank == 2) {
			setAttribute((byte) 2, new Object[] { Short.valueOf((short) 67) });
		} else if (rank == 3) {
			setAttribute((byte) 2, new Object[] { Short.valueOf((short) 68) });
		} else {
			setAttribute((byte) 2, new Object[] { Short.valueOf((short) 69) });
		}
		// In type 2 the heartbeat loop may still be playing, so it is stopped and the flag cleared
		// to match.
		if ((GameConfig.currentLevelType == 2) && (GameManager.heartbeatPlaying)) {
			SoundPlayer.stop("yx_heart.mp3");
			GameManager.heartbeatPlaying = false;
		}
		Sprite maxRecordLabel = findChild("maxrecord");
		Sprite maxChainLabel = findChild("maxchain");
		Sprite scoreText = findChild("score");
		this.scoreLabel = scoreText;
		// Level types other than 1 and 2 leave the maxrecord label as laid out.
		if (GameConfig.currentLevelType == 1) {
			maxRecordLabel.setAttribute((byte) 1, new Object[] { Long.valueOf(SaveData.score) });
		} else if (GameConfig.currentLevelType == 2) {
			maxRecordLabel.setAttribute((byte) 1, new Object[] { Long.valueOf(SaveData.collectBestScore) });
		}
		maxChainLabel.setAttribute((byte) 1, new Object[] { Byte.valueOf(GameManager.maxChain) });
		// The score label starts at 0 and draw counts it up.
		scoreText.setAttribute((byte) 1, new Object[] { Integer.valueOf(0) });
		// Dividing as doubles keeps fractional steps: 100 points over 80 frames gives 1.25 per
		// draw.
		this.increment = Double.valueOf((double) GameManager.score / this.interval);
		if (this.overlay != null) {
			this.overlay.setImage(SpriteFactory.load("ui1", 11));
			// The overlay is placed 100 units right of the score text and just below it, then
			// grown to 2x so draw can start its shrink.
			this.overlay.setPosition(100.0F + scoreText.x + this.x, scoreText.y + scoreText.height + this.y - 10.0F);

			SpriteEffects.scaleTo(this.overlay, 2.0F, 2.0F, 1.0F);
		}
		SoundPlayer.play("gameover.mp3", false);
	}

	/**
	 * Dialog code runs on the Android UI thread, so the task is posted through the activity's
	 * runOnUiThread.
	 */
	public final void showSubmitDialog() {
		HualeActivity.instance.runOnUiThread(new ShowScoreDialogTask(this));
	}
}
