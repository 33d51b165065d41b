package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.ui.Sprite;

/**
 * Pulses a sprite once: it grows over delay seconds, then ScaleCallback brings it back to scale 1.
 */
public final class ScaleEffect {
	Sprite target;
	float delay;

	public void resetDelay() {
		delay = 0.3f;
	}

	public void start(Sprite target) {
		this.target = target;
	}

	public void pulse() {
		SpriteEffects.scaleTo(target, 1.2f, 1.2f, delay).setCallback(new ScaleCallback(this));
	}

	public void cancelPending() {
		GameContext.tweenManager.killTarget(target);
	}
}
