/*
 * Tween callback for the survival form. When its tween ends, it hides propLabel and stamps
 * GameManager.lastMatchTime with the boot-relative clock, which ignores wall-clock changes.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class TimerStartCallback implements TweenCallback {

	final SurvivalForm owner;

	TimerStartCallback(SurvivalForm owner) {
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		this.owner.propLabel.setVisible(false);
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}
}
