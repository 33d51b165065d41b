package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.ui.Sprite;

/**
 * Pulses a sprite once: it grows over duration seconds, then ScaleCallback returns it to scale 1.
 */
public final class ScaleEffect {
	Sprite target;
	float duration;

	public void resetDuration() {
		duration = 0.3f;
	}

	public void setTarget(Sprite target) {
		this.target = target;
	}

	public void pulse() {
		SpriteEffects.scaleTo(target, 1.2f, 1.2f, duration).setCallback(new ScaleCallback(this));
	}

	public void cancelPending() {
		GameContext.tweenManager.killTarget(target);
	}
}
