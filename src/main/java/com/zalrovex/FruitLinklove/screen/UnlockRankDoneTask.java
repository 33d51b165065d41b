package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.ui.Action;

final class UnlockRankDoneTask implements Action {
    final UnlockRankCallback parent;
    UnlockRankDoneTask(UnlockRankCallback parentCallback){parent=parentCallback;}
    @Override
    public final boolean act() {
        // Hides the static button once the unlock delay has passed.
        FormHandler.survivalLockButton.setVisible(false);
        return true;
    }
}
