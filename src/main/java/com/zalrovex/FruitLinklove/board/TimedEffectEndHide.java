/*
 * Hides the effect sprite when its callback fires; LevelScreen.draw attaches it to the burst shown
 * when the score count-up ends on its own.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.ui.Sprite;

final class TimedEffectEndHide implements SpriteListener {
    final LevelScreen levelScreen;
    final Sprite effect;
    
    TimedEffectEndHide(LevelScreen levelForm, Sprite sprEffect) {
        levelScreen = levelForm;
        effect = sprEffect;
    }
    
    @Override
    public boolean act() {
        effect.setVisible(false);
        return true;
    }
}
