package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

final class UnlockHideCallback implements com.zalrovex.FruitLinklove.board.TweenCallback {

	UnlockHideCallback(UnlockDialog parent) {
		owner = parent;
	}
	
	final UnlockDialog owner;
	
	/**
	 * Runs when the confirm slide-out ends and re-enables input.
	 */
	@Override
	public final void a(a_2 source) {
		UnlockDialog.busy = false;
	
	}

}
