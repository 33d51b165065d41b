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
        // Marks tweenStep1's flag so UpdateTweensTask does not cancel that finished entry.
        flags[0] = true;
        // Panel B drops in the same way as panel A: from one height above zero back to its stored
        // y.
        float panelBY = parent.panelB.y;
        parent.panelB.setPosition(parent.panelB.x, -parent.panelB.height);
        parent.panelB.setVisible(true);
        final boolean[] localFlags = new boolean[1];
        Tween tweenStep2 = Tween.to(parent.panelB, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(parent.panelB.x, panelBY)
                .start(GameContext.tweenManager).setCallback(new SlideStepTwo(this, localFlags));
        parent.stage.tweens.addElement(tweenStep2);
        localFlags[0] = false;
        parent.stage.tweenFlags.addElement(localFlags);
    }
}
