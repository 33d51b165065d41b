/*
 * Second tween callback in the menu slide-in chain: when button00's drop ends it drops button01
 * the same way, chains SlideStepTwo onto the new tween and registers that tween with a fresh flag
 * in the stage's paired lists.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.GameContext;

final class SlideStepOne implements TweenCallback {
    final SlideInSequenceCallback parent;
    final boolean[] flags;
    SlideStepOne(SlideInSequenceCallback p,boolean[] f){parent=p;flags=f;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        // Marks button00's tween as done so UpdateTweensTask will not kill it.
        flags[0] = true;
        // button01 drops in the same way as button00: from one height above zero back to its stored
        // y.
        float button01Y = parent.button01.y;
        parent.button01.setPosition(parent.button01.x, -parent.button01.height);
        parent.button01.setVisible(true);
        // Each step gets its own one-element flag array, shared with the next callback, which sets
        // it true.
        final boolean[] localFlags = new boolean[1];
        Tween tweenStep2 = Tween.to(parent.button01, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(parent.button01.x, button01Y)
                .start(GameContext.tweenManager).setCallback(new SlideStepTwo(this, localFlags));
        // tweens and tweenFlags are added together so the same index pairs a tween with its flag.
        parent.stage.tweens.addElement(tweenStep2);
        localFlags[0] = false;
        parent.stage.tweenFlags.addElement(localFlags);
    }
}
