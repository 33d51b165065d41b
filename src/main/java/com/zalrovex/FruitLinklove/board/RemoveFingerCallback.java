package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

/**
 * Drops the finger from activeCurves once its tween finishes, matching by the stored selfRef.
 */
final class RemoveFingerCallback implements k {
    final FingerSprite finger;

    RemoveFingerCallback(FingerSprite finger) {
        this.finger = finger;
    }

    @Override
    public final void a(a_2 paramTween) {
        GameManager.activeCurves.removeElement(this.finger.selfRef);
    }
}
