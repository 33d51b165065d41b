/*
 * Tween callback for ScrollableBar.animateBack on CollectForm levels: adds 45 to countdown[1],
 * capped at 60, clears GameManager.animating and turns scrolling back on.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class ExtendTimeWithResetCallback implements aurelienribon.tweenengine.TweenCallback
{
    final ScrollableBar scrollBar;
    
    ExtendTimeWithResetCallback(final ScrollableBar scrollBar) {
        super();
        this.scrollBar = scrollBar;
    }
    
    @Override
    public final void onEvent(int type, final BaseTween<?> source) {
        // Countdown 10 gives 55000 ms, stored as 55; countdown 20 gives 65000, capped at 60000 and
        // stored as 60.
        final int extendedMs = 45000 + CollectForm.countdown[1] * 1000;
        int cappedMs;
        if (extendedMs <= 60000) {
            cappedMs = extendedMs;
        }
        else {
            cappedMs = 60000;
        }
        CollectForm.countdown[1] = cappedMs / 1000;
        GameManager.animating = false;
        this.scrollBar.enabled = true;
    }
}
