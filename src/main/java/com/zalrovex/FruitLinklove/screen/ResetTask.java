package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.ui.Action;

/**
 * Only delegates to GameContext.runAction; the stored stage is never read.
 */
final class ResetTask implements Action {
    final FormHandler stage;
    ResetTask(FormHandler fh){stage=fh;}
    @Override
    public final boolean act() {
        GameContext.runAction();
        return true;
    }
}
