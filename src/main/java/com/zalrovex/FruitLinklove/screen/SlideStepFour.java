/*
 * Last tween callback of the menu slide-in chain: it marks its tween finished, runs the daily
 * reward check, then builds three CirculationTranslate scenes, one for each cloud, and stores them
 * on the stage. The stage and clouds are reached through four parent links, from SlideStepThree
 * back to SlideInSequenceCallback.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.FruitLinklove.board.CirculationTranslate;

final class SlideStepFour implements TweenCallback {
    final SlideStepThree parent;
    final boolean[] flags;
    SlideStepFour(SlideStepThree p,boolean[] f){parent=p;flags=f;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        // Set first so UpdateTweensTask no longer kills this tween once its callback has fired.
        flags[0] = true;
        // The reward check runs when the settingButton tween ends, before any cloud scene exists.
        FormHandler.checkDailyReward();
        // Each scene is kept on the stage so UpdateTweensTask can stop it later; the three clouds
        // get different durations of 8, 10 and 9.
        parent.parent.parent.parent.stage.firstScene = new CirculationTranslate();
        parent.parent.parent.parent.stage.firstScene.setDuration(8f);
        parent.parent.parent.parent.stage.firstScene
                .start(parent.parent.parent.parent.cloud1);
        parent.parent.parent.parent.stage.firstScene.reset();
        parent.parent.parent.parent.stage.secondScene = new CirculationTranslate();
        parent.parent.parent.parent.stage.secondScene
                .setDuration(10f);
        parent.parent.parent.parent.stage.secondScene
                .start(parent.parent.parent.parent.cloud2);
        parent.parent.parent.parent.stage.secondScene
                .reset();
        parent.parent.parent.parent.stage.thirdScene = new CirculationTranslate();
        parent.parent.parent.parent.stage.thirdScene
                .setDuration(9f);
        parent.parent.parent.parent.stage.thirdScene
                .start(parent.parent.parent.parent.cloud3);
        parent.parent.parent.parent.stage.thirdScene
                .reset();
    }
}
