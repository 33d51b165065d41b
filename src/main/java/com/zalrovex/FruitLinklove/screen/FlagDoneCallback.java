/*
 * Tween callback that sets the stage's settingReady flag to true when it fires, leaving the
 * setting panel as it is.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class FlagDoneCallback implements TweenCallback {
    final FormHandler stage;
    FlagDoneCallback(FormHandler s){stage=s;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        stage.settingReady = true;
    }
}
