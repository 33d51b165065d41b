package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;

import aurelienribon.tweenengine.a_2;

final class SlideCallback implements com.zalrovex.FruitLinklove.board.TweenCallback {

	SlideCallback(CollectForm parent) {
		owner = parent;
	}
	
	final CollectForm owner;
	
	@Override
	public final void a(a_2 source) {
		owner.propLabel.setEnabled(false);
		// Restarts the interval measured from lastMatchTime. elapsedRealtime keeps counting
		// through device sleep.
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();
	}
}
