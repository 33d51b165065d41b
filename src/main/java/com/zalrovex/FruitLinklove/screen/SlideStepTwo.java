/*
 * Third tween callback in the menu slide-in chain: when button01 lands it drops button02 from
 * above the screen, sets its rotation to 90 about its centre with a second tween toward 0, then
 * chains SlideStepThree onto the drop tween and registers it on the stage.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.GameContext;

final class SlideStepTwo implements TweenCallback {
    final SlideStepOne parent;
    final boolean[] flags;
    SlideStepTwo(SlideStepOne p,boolean[] f){parent=p;flags=f;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        // Marks button01's tween as done so UpdateTweensTask skips killing it.
        flags[0] = true;
        float button02Y = parent.parent.button02.y;
        parent.parent.button02.setPosition(parent.parent.button02.x, -parent.parent.button02.height);
        parent.parent.button02.setVisible(true);
        // The pivot is the button centre, so a 200×80 button turns about (100, 40); the >> 1
        // truncates, so 81 gives 40.
        parent.parent.button02.setRotation(parent.parent.button02.width >> 1,
                parent.parent.button02.height >> 1, 90.0f);
        // This type 2 tween is neither stored nor given a callback, so UpdateTweensTask cannot
        // kill it; it runs for the same 0.5 as the drop.
        Tween.to(parent.parent.button02, 2, 0.5f)
                .target(0f)
                .start(GameContext.tweenManager);
        final boolean[] localFlags = new boolean[1];
        // The target y is button02Y captured above; reading button02.y here would give the start
        // position, so a button of height 80 would get -80.
        Tween tweenStep3 = Tween.to(parent.parent.button02, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(parent.parent.button02.x, button02Y)
                .start(GameContext.tweenManager).setCallback(new SlideStepThree(this, localFlags));
        parent.parent.stage.tweens.addElement(tweenStep3);
        // The flag starts false, so if UpdateTweensTask runs before this drop ends, the tween is
        // killed and SlideStepThree never fires.
        localFlags[0] = false;
        parent.parent.stage.tweenFlags.addElement(localFlags);
    }
}
