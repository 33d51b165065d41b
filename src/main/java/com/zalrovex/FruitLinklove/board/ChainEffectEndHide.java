/*
 * Hides the given effect sprite when its callback fires and returns true; LevelScreen.touchDown
 * attaches it to the burst shown when a tap skips the score count-up.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.ui.Sprite;

final class ChainEffectEndHide implements SpriteListener {
    final LevelScreen levelScreen;
    final Sprite effect;
    
    ChainEffectEndHide(LevelScreen levelForm, Sprite sprEffect) {
        levelScreen = levelForm;
        effect = sprEffect;
    }
    
    @Override
    public boolean act() {
        effect.setVisible(false);
        return true;
    }
}
