package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class HideAndFlagCallback implements k {
    final FormHandler stage;
    HideAndFlagCallback(FormHandler s){stage=s;}
    @Override
    public final void a(a_2 source) {
        // The panel is hidden before settingReady becomes true.
        stage.settingPanel.setVisible(false);
        stage.settingReady = true;
    }
}
