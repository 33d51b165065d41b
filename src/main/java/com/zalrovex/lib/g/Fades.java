package com.zalrovex.lib.g;

import aurelienribon.tweenengine.Tween;

import com.zalrovex.lib.GameContext;

/** Fades a sprite (tween type 3, alpha) and starts the tween at once. */
public final class Fades {
	public static Tween fadeTo(Object target, float alpha, float duration) {
		return Tween.to(target, 3, duration).target(alpha).start(GameContext.tweenManager);
	}
}
