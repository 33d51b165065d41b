/*
 * Sprite listener that hides the burst effect GameOverScreen adds when a touch skips the score
 * count-up, and returns true when it fires.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.ui.Sprite;

final class ClosePopupCallbackB implements SpriteListener
{
    final GameOverScreen screen;
    final Sprite effect;
    
    ClosePopupCallbackB(final GameOverScreen screen, final Sprite effect) {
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
