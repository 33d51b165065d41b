/*
 * Sprite listener that hides the burst effect GameOverScreen adds when its score count-up finishes
 * in draw, and returns true when it fires.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.ui.Sprite;

final class ClosePopupCallback implements SpriteListener
{
    final GameOverScreen screen;
    final Sprite effect;
    
    ClosePopupCallback(final GameOverScreen screen, final Sprite effect) {
        super();
        this.screen = screen;
        this.effect = effect;
    }
    
    @Override
    public final boolean act() {
        this.effect.setVisible(false);
        return true;
    }
}
