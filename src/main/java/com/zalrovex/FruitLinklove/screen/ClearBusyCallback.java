/*
 * Tween callback that clears the stage's isPaused flag when it fires, ignoring the event type and
 * source.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class ClearBusyCallback implements TweenCallback {
    final FormHandler stage;
    ClearBusyCallback(FormHandler s){stage=s;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        stage.isPaused = false;
    }
}
