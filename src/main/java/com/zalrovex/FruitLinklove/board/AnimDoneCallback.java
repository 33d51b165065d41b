/*
 * Tween callback for one tile moving back to its origin after a shuffle. It shares the arrival
 * counter on the SurvivalForm behind its ShuffleCallback.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.FruitLinklove.timer.TimerService;

final class AnimDoneCallback implements TweenCallback {

	final ShuffleCallback parent;
	final boolean[] done;

	AnimDoneCallback(ShuffleCallback parent, boolean[] done) {
		this.parent = parent;
		this.done = done;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		this.done[0] = true;
		this.parent.owner.arrivedCount++;
		// Only the last tile to land makes the count equal tileCount, which ShuffleCallback reset
		// before queueing, so play and the timers resume once.
		if (this.parent.owner.arrivedCount == this.parent.owner.tileCount) {
			GameManager.active2 = true;
			TimerService.resumeAll();
		}
	}
}
