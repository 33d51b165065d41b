package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.sprite.SpriteListener;

final class UnlockSurvivalDoneTask implements SpriteListener {
    final UnlockSurvivalCallback parent;
    UnlockSurvivalDoneTask(UnlockSurvivalCallback parentCallback){parent=parentCallback;}
    @Override
    public final boolean act() {
        // Hides the static button once the unlock delay has passed.
        FormHandler.survivalLockButton.setVisible(false);
        return true;
    }
}
