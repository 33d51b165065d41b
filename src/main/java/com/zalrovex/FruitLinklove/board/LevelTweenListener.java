/*
 * Tween callback that, when a LevelButton's bounce timeline fires, resets its animation state to 0
 * by calling animateState with a null target.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class LevelTweenListener implements TweenCallback {
	final LevelButton button;

	LevelTweenListener(LevelButton button) {
		this.button = button;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> tween) {

		button.animateState((byte) 0, null);
	}
}
