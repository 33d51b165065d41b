/*
 * Counts fruits that have finished returning from a shuffle on the CollectForm reached through the
 * parent callback, and marks this tween's done flag.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.timer.TimerService;

final class ShuffleFinishCallback implements aurelienribon.tweenengine.TweenCallback {

	ShuffleFinishCallback(TweenCallback parent, boolean[] done) {
		this.parent = parent;
		doneFlag = done;
	}
	
	final TweenCallback parent;
	final boolean[] doneFlag;
	
	/**
	 * 随机排列动画完成
	 */
	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		doneFlag[0] = true;
		parent.owner.arrivedCount ++;
		// Only the last arrival sets GameManager.active2 and resumes timers through TimerService.
		if(parent.owner.arrivedCount == parent.owner.remaining){
			GameManager.active2 = true;
			TimerService.resumeAll();
		}
	}

}
