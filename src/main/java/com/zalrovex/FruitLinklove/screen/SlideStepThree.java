package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.GameConfig;
import com.zalrovex.lib.GameContext;

final class SlideStepThree implements TweenCallback {
    final SlideStepTwo parent;
    final boolean[] flags;
    SlideStepThree(SlideStepTwo p,boolean[] f){parent=p;flags=f;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        flags[0] = true;
        // The target x values are captured before each button is moved to its start position.
        float button4X = parent.parent.parent.button4.x;
        // button4, rankButton and settingButton start at the right screen edge and button5 one
        // width left of zero; each then slides to its stored x.
        parent.parent.parent.button4.setPosition(GameConfig.CONF_SCREEN_WIDTH, parent.parent.parent.button4.y);
        parent.parent.parent.button4.setVisible(true);
        // The tweens for button4, button5 and rankButton are untracked; only settingButton's tween
        // is stored and carries the next step.
        Tween.to(parent.parent.parent.button4, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(button4X, parent.parent.parent.button4.y)
                .start(GameContext.tweenManager);
        float button5X = parent.parent.parent.button5.x;
        parent.parent.parent.button5.setPosition(-parent.parent.parent.button5.width,
                parent.parent.parent.button5.y);
        parent.parent.parent.button5.setVisible(true);
        Tween.to(parent.parent.parent.button5, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(button5X, parent.parent.parent.button5.y)
                .start(GameContext.tweenManager);
        float rankButtonX = parent.parent.parent.rankButton.x;
        parent.parent.parent.rankButton.setPosition(GameConfig.CONF_SCREEN_WIDTH, parent.parent.parent.rankButton.y);
        parent.parent.parent.rankButton.setVisible(true);
        Tween.to(parent.parent.parent.rankButton, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(rankButtonX, parent.parent.parent.rankButton.y)
                .start(GameContext.tweenManager);
        float settingButtonX = parent.parent.parent.settingButton.x;
        parent.parent.parent.settingButton.setPosition(GameConfig.CONF_SCREEN_WIDTH, parent.parent.parent.settingButton.y);
        parent.parent.parent.settingButton.setVisible(true);
        final boolean[] localFlags = new boolean[1];
        // All four tweens start in this call with 0.5 s each, so SlideStepFour fires when
        // settingButton arrives.
        Tween tweenStep4 = Tween.to(parent.parent.parent.settingButton, 0, 0.5f)
                .ease(aurelienribon.tweenengine.equations.Back.OUT)
                .target(settingButtonX, parent.parent.parent.settingButton.y)
                .start(GameContext.tweenManager).setCallback(new SlideStepFour(this, localFlags));
        parent.parent.parent.stage.tweens.addElement(tweenStep4);
        localFlags[0] = false;
        parent.parent.parent.stage.tweenFlags.addElement(localFlags);
    }
}
