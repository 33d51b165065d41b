/*
 * Ends a cell's bounce-in: it marks its flag and moves the cell to state 0 only if it is still 2,
 * so a state set in the meantime, such as -1, is kept.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class ResetStateListener implements aurelienribon.tweenengine.TweenCallback {
   final FruitCell cell;
   final boolean[] done;

   ResetStateListener(FruitCell cell, boolean[] done) {
      this.cell = cell;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      if(this.cell.state == 2) {
         this.cell.update((byte)0);
      }

   }
}
