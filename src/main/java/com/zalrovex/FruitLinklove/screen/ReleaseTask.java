package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.sprite.SpriteListener;

/**
 * Only delegates to GameContext.reset; the stored stage is never read.
 */
final class ReleaseTask implements SpriteListener {
    final FormHandler stage;
    ReleaseTask(FormHandler fh){stage=fh;}
    @Override
    public final boolean act() {
        GameContext.reset();
        return true;
    }
}
