package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * On tween completion, resets the button to state 0. State 0 never uses the null target.
 */
final class LevelTweenListener implements k {
	final LevelButton level;

	LevelTweenListener(LevelButton button) {
		level = button;
	}

	@Override
	public final void a(a_2 tween) {

		level.animateState((byte) 0, null);
	}
}
