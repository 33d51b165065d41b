package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

final class ClearBusyCallback implements k {
    final FormHandler stage;
    ClearBusyCallback(FormHandler s){stage=s;}
    @Override
    public final void a(a_2 source) {
        // Clears the same pause flag as the unlock callbacks, with no other effect.
        stage.isPaused = false;
    }
}
