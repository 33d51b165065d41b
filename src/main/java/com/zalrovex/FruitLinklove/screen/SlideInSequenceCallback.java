package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.ui.Sprite;

/**
 * This is the first link of the intro chain: button00, then button01, then button02, then button4,
 * button5, rankButton and settingButton together, then looping scenes on the three clouds.
 */
final class SlideInSequenceCallback implements TweenCallback {
    final FormHandler stage;
    final boolean[] flags;
    final Sprite button00, button01, button02, moreGameButton, button4, button5, rankButton, settingButton, cloud1, cloud2, cloud3;
    SlideInSequenceCallback(FormHandler s,boolean[] f,Sprite a,Sprite b,Sprite c,Sprite d,Sprite e,Sprite fa,Sprite g,Sprite h,Sprite i,Sprite j,Sprite k){stage=s;flags=f;button00=a;button01=b;button02=c;moreGameButton=d;button4=e;button5=fa;rankButton=g;settingButton=h;cloud1=i;cloud2=j;cloud3=k;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        // Marks the caller's flag so the cleanup loop skips an entry that already completed.
        flags[0] = true;
        // The stored y is read before the button moves off screen; with height 100 and y 300, the
        // button slides from -100 to 300.
        float button00Y = button00.y;
        button00.setPosition(button00.x, -button00.height);
        button00.setVisible(true);
        final boolean[] localFlags = new boolean[1];
        Tween tweenStep1 = Tween.to(button00, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(button00.x, button00Y)
                .start(GameContext.tweenManager).setCallback(new SlideStepOne(this, localFlags));
        // The flag is appended right after its tween so that both vectors stay index-aligned.
        stage.tweens.addElement(tweenStep1);
        localFlags[0] = false;
        stage.tweenFlags.addElement(localFlags);
    }
}
