package com.zalrovex.lib.anim;

import aurelienribon.tweenengine.Tween;

import com.zalrovex.lib.GameContext;

/** Scales a sprite (tween type 1, scale) and starts the tween at once. */
public final class SpriteEffects {
	public static Tween scaleTo(Object target, float scaleX, float scaleY, float duration) {
		return Tween.to(target, 1, duration).target(scaleX, scaleY).start(GameContext.tweenManager);
	}
}
