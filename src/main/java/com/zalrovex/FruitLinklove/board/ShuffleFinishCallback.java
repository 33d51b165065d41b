package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

import com.zalrovex.FruitLinklove.timer.TimerService;

final class ShuffleFinishCallback implements com.zalrovex.FruitLinklove.board.TweenCallback {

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
	public final void a(a_2 source) {
		doneFlag[0] = true;
		parent.owner.matchedCount ++;
		// Only the callback that brings the count to exactly remaining resumes the timer.
		if(parent.owner.matchedCount == parent.owner.remaining){
			GameManager.shuffleFinished = true;
			TimerService.resume();
		}
	}

}
