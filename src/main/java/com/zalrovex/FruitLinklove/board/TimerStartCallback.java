package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * At the end of the tween, the prop label is hidden and the match clock restarts from now, using
 * elapsedRealtime.
 */
final class TimerStartCallback implements k {

	final SurvivalForm owner;

	TimerStartCallback(SurvivalForm owner) {
		this.owner = owner;
	}

	@Override
	public final void a(a_2 paramTween) {
		this.owner.propLabel.setVisible(false);
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}
}
