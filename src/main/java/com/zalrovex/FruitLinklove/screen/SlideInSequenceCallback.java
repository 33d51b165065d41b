package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.ui.Sprite;

/**
 * This is the first link of the intro chain: panel A, then B, then C, then E to H together, then
 * looping scenes on I, J and K.
 */
final class SlideInSequenceCallback implements TweenCallback {
    final FormHandler stage;
    final boolean[] flags;
    final Sprite panelA, panelB, panelC, panelD, panelE, panelF, panelG, panelH, panelI, panelJ, panelK;
    SlideInSequenceCallback(FormHandler s,boolean[] f,Sprite a,Sprite b,Sprite c,Sprite d,Sprite e,Sprite fa,Sprite g,Sprite h,Sprite i,Sprite j,Sprite k){stage=s;flags=f;panelA=a;panelB=b;panelC=c;panelD=d;panelE=e;panelF=fa;panelG=g;panelH=h;panelI=i;panelJ=j;panelK=k;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        // Marks the caller's flag so the cleanup loop skips an entry that already completed.
        flags[0] = true;
        // The stored y is read before the panel moves off screen; with height 100 and y 300, the
        // panel slides from -100 to 300.
        float panelAY = panelA.y;
        panelA.setPosition(panelA.x, -panelA.height);
        panelA.setVisible(true);
        final boolean[] localFlags = new boolean[1];
        Tween tweenStep1 = Tween.to(panelA, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(panelA.x, panelAY)
                .start(GameContext.tweenManager).setCallback(new SlideStepOne(this, localFlags));
        // The flag is appended right after its tween so that both vectors stay index-aligned.
        stage.tweens.addElement(tweenStep1);
        localFlags[0] = false;
        stage.tweenFlags.addElement(localFlags);
    }
}
