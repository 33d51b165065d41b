/*
 * Tween callback set on a FingerSprite's fade. When the fade ends, it removes the finger from
 * GameManager.activeCurves through its selfRef.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class RemoveFingerCallback implements TweenCallback {
    final FingerSprite finger;

    RemoveFingerCallback(FingerSprite finger) {
        this.finger = finger;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        GameManager.activeCurves.removeElement(this.finger.selfRef);
    }
}
