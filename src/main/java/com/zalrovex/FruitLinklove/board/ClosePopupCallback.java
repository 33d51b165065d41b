package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.ui.AnimationListener;
import com.zalrovex.lib.ui.Sprite;

/**
 * Hides the effect sprite when its animation event fires. It is hidden, not removed from the
 * screen.
 */
final class ClosePopupCallback implements AnimationListener
{
    final GameOverScreen screen;
    final Sprite popup;
    
    ClosePopupCallback(final GameOverScreen screen, final Sprite popup) {
        super();
        this.screen = screen;
        this.popup = popup;
    }
    
    @Override
    public final boolean onEvent() {
        this.popup.setVisible(false);
        return true;
    }
}
