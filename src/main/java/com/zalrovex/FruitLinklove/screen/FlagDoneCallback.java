package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class FlagDoneCallback implements k {
    final FormHandler stage;
    FlagDoneCallback(FormHandler s){stage=s;}
    @Override
    public final void a(a_2 source) {
        // Marks the settings panel ready without changing its visibility, unlike
        // HideAndFlagCallback.
        stage.settingReady = true;
    }
}
