package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.ui.Action;

final class UnlockSettingDoneTask implements Action {
    final UnlockSettingCallback parent;
    UnlockSettingDoneTask(UnlockSettingCallback parentCallback){parent=parentCallback;}
    @Override
    public final boolean act() {
        // Hides the static button once the unlock delay has passed.
        FormHandler.collectLockButton.setVisible(false);
        return true;
    }
}
