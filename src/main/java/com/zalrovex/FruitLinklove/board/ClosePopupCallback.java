package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.ui.Sprite;

/**
 * Hides the effect sprite when its animation event fires. It is hidden, not removed from the
 * screen.
 */
final class ClosePopupCallback implements SpriteListener
{
    final GameOverScreen screen;
    final Sprite popup;
    
    ClosePopupCallback(final GameOverScreen screen, final Sprite popup) {
        super();
        this.screen = screen;
        this.popup = popup;
    }
    
    @Override
    public final boolean act() {
        this.popup.setVisible(false);
        return true;
    }
}
