package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.GameContext;

final class SlideStepThree implements TweenCallback {
    final SlideStepTwo parent;
    final boolean[] flags;
    SlideStepThree(SlideStepTwo p,boolean[] f){parent=p;flags=f;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        flags[0] = true;
        // The target x values are captured before each panel is moved to its start position.
        float panelDX = parent.parent.parent.panelD.x;
        float panelEX = parent.parent.parent.panelE.x;
        // E, G and H start at x 480 and F starts one width left of zero; each then slides to its
        // stored x.
        parent.parent.parent.panelE.setPosition(480f, parent.parent.parent.panelE.y);
        parent.parent.parent.panelE.setVisible(true);
        // The tweens for E, F and G are untracked; only H's tween is stored and carries the next
        // step.
        Tween.to(parent.parent.parent.panelE, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(panelEX, parent.parent.parent.panelE.y)
                .start(GameContext.tweenManager);
        float panelFX = parent.parent.parent.panelF.x;
        parent.parent.parent.panelF.setPosition(-parent.parent.parent.panelF.width,
                parent.parent.parent.panelF.y);
        parent.parent.parent.panelF.setVisible(true);
        Tween.to(parent.parent.parent.panelF, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(panelFX, parent.parent.parent.panelF.y)
                .start(GameContext.tweenManager);
        float panelGX = parent.parent.parent.panelG.x;
        parent.parent.parent.panelG.setPosition(480f, parent.parent.parent.panelG.y);
        parent.parent.parent.panelG.setVisible(true);
        Tween.to(parent.parent.parent.panelG, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(panelGX, parent.parent.parent.panelG.y)
                .start(GameContext.tweenManager);
        float panelHX = parent.parent.parent.panelH.x;
        parent.parent.parent.panelH.setPosition(480f, parent.parent.parent.panelH.y);
        parent.parent.parent.panelH.setVisible(true);
        final boolean[] localFlags = new boolean[1];
        // All four tweens start in this call with 0.5 s each, so SlideStepFour fires when H
        // arrives.
        Tween tweenStep4 = Tween.to(parent.parent.parent.panelH, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(panelHX, parent.parent.parent.panelH.y)
                .start(GameContext.tweenManager).setCallback(new SlideStepFour(this, localFlags));
        parent.parent.parent.stage.tweens.addElement(tweenStep4);
        localFlags[0] = false;
        parent.parent.parent.stage.tweenFlags.addElement(localFlags);
    }
}
