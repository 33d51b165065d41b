package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

final class ResetStateListener implements aurelienribon.tweenengine.k {
   final FruitCell cell;
   final boolean[] done;

   ResetStateListener(FruitCell cell, boolean[] done) {
      this.cell = cell;
      this.done = done;
   }

   @Override
   public final void a(a_2 source) {
      // Marks the grow-in finished. The cell moves to state 0 only if its state is still 2.
      this.done[0] = true;
      if(this.cell.state == 2) {
         this.cell.update((byte)0);
      }

   }
}
