/*
 * Sprite listener that hides the survival lock button when it runs and returns true; the stored
 * parent callback is never read.
 */
package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.sprite.SpriteListener;

final class UnlockRankDoneTask implements SpriteListener {
    final UnlockRankCallback parent;
    UnlockRankDoneTask(UnlockRankCallback parentCallback){parent=parentCallback;}
    @Override
    public final boolean act() {
        FormHandler.survivalLockButton.setVisible(false);
        return true;
    }
}
