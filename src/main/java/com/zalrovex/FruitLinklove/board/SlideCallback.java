/*
 * When the slide tween ends, hides the CollectForm's prop label and stores elapsedRealtime, a
 * boot-relative clock unaffected by wall-clock changes, in GameManager.lastMatchTime.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;

import aurelienribon.tweenengine.BaseTween;

final class SlideCallback implements aurelienribon.tweenengine.TweenCallback {

	SlideCallback(CollectForm parent) {
		owner = parent;
	}
	
	final CollectForm owner;
	
	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		owner.propLabel.setVisible(false);
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}
}
