package com.zalrovex.lib.anim;

import aurelienribon.tweenengine.Tween;

import com.zalrovex.lib.GameContext;

/** Moves a sprite (tween type 0, position) and starts the tween at once. */
public final class Actions {
	public static Tween moveTo(Object target, float x, float y, float duration) {
		return Tween.to(target, 0, duration).target(x, y).start(GameContext.tweenManager);
	}
}
