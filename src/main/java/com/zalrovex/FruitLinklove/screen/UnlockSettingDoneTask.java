/*
 * Sprite listener that hides the collect lock button when it runs and returns true; the stored
 * parent callback is never read.
 */
package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.sprite.SpriteListener;

final class UnlockSettingDoneTask implements SpriteListener {
    final UnlockSettingCallback parent;
    UnlockSettingDoneTask(UnlockSettingCallback parentCallback){parent=parentCallback;}
    @Override
    public final boolean act() {
        FormHandler.collectLockButton.setVisible(false);
        return true;
    }
}
