package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * At the end of GameForm's prop label slide-out, the label is hidden and the match clock restarts
 * from now.
 */
final class ClockResetCallback implements TweenCallback {

	final GameForm owner;

	ClockResetCallback(GameForm owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		this.owner.propLabel.setVisible(false);
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}
}
