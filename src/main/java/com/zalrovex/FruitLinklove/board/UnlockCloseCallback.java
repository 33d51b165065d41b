/*
 * Clears UnlockDialog.busy once the confirm panel's hide tween started by close() completes.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class UnlockCloseCallback implements aurelienribon.tweenengine.TweenCallback {

	UnlockCloseCallback(UnlockDialog parent) {
		owner = parent;
	}
	
	final UnlockDialog owner;
	
	@Override
	public final void onEvent(int type, BaseTween<?> source) {
		UnlockDialog.busy = false;
	
	}

}
