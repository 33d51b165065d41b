package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.zalrovex.FruitLinklove.timer.TimerService;

/**
 * Completion callback for one return tween. When the last one lands, play is re-enabled through
 * active2 and the timer resumes.
 */
final class AnimDoneCallback implements k {

	final ShuffleCallback parent;
	final boolean[] done;

	AnimDoneCallback(ShuffleCallback parent, boolean[] done) {
		this.parent = parent;
		this.done = done;
	}

	@Override
	public final void a(a_2 paramTween) {
		this.done[0] = true;
		this.parent.owner.pairCount++;
		if (this.parent.owner.pairCount == this.parent.owner.tileCount) {
			GameManager.active2 = true;
			TimerService.resume();
		}
	}
}
