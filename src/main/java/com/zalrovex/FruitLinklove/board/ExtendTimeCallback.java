/*
 * Tween callback for ScrollableBar.animateBack on GameForm levels: adds 45 to counters[1], capped
 * at 60, and turns scrolling back on.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class ExtendTimeCallback implements aurelienribon.tweenengine.TweenCallback
{
    final ScrollableBar scrollBar;
    
    ExtendTimeCallback(final ScrollableBar scrollBar) {
        super();
        this.scrollBar = scrollBar;
    }
    
    @Override
    public final void onEvent(int type, final BaseTween<?> source) {
        // Counter 10 gives 55000 ms, stored as 55; counter 20 gives 65000, capped at 60000 and
        // stored as 60.
        final int extendedMs = 45000 + GameForm.counters[1] * 1000;
        int cappedMs;
        if (extendedMs <= 60000) {
            cappedMs = extendedMs;
        }
        else {
            cappedMs = 60000;
        }
        GameForm.counters[1] = cappedMs / 1000;
        this.scrollBar.enabled = true;
    }
}
