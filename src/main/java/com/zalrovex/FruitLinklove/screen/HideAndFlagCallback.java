/*
 * Tween callback that hides the stage's setting panel before setting settingReady, so the flag
 * turns true only once the panel is hidden.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

final class HideAndFlagCallback implements TweenCallback {
    final FormHandler stage;
    HideAndFlagCallback(FormHandler s){stage=s;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        stage.settingPanel.setVisible(false);
        stage.settingReady = true;
    }
}
