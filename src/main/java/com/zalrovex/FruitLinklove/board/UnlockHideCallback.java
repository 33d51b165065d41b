/*
 * Clears UnlockDialog.busy once the confirm panel's hide tween started by confirm() completes.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class UnlockHideCallback implements aurelienribon.tweenengine.TweenCallback {

	UnlockHideCallback(UnlockDialog parent) {
		owner = parent;
	}
	
	final UnlockDialog owner;
	
	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		UnlockDialog.busy = false;
	
	}

}
