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
        flags[0] = true;
        float panelCY = parent.parent.panelC.y;
        parent.parent.panelC.setPosition(parent.parent.panelC.x, -parent.parent.panelC.height);
        parent.parent.panelC.setVisible(true);
        // The pivot is the panel centre, so a 200×80 panel turns about (100, 40); the >> 1
        // truncates, so 81 gives 40.
        parent.parent.panelC.setRotation(parent.parent.panelC.width >> 1,
                parent.parent.panelC.height >> 1, 90.0f);
        // This tween is not added to stage.tweens, so UpdateTweensTask never cancels it.
        Tween.to(parent.parent.panelC, 2, 0.5f)
                .target(0f)
                .start(GameContext.tweenManager);
        final boolean[] localFlags = new boolean[1];
        Tween tweenStep3 = Tween.to(parent.parent.panelC, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(parent.parent.panelC.x, panelCY)
                .start(GameContext.tweenManager).setCallback(new SlideStepThree(this, localFlags));
        parent.parent.stage.tweens.addElement(tweenStep3);
        localFlags[0] = false;
        parent.parent.stage.tweenFlags.addElement(localFlags);
    }
}
