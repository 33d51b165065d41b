package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

import com.zalrovex.FruitLinklove.timer.TimerService;

final class BoardReadyListener implements aurelienribon.tweenengine.k {
   final BoardRefreshListener parent;
   final boolean[] done;

   BoardReadyListener(BoardRefreshListener parent, boolean[] done) {
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void a(a_2 source) {
      this.done[0] = true;
      this.parent.form.finishedCount++;
      // Fires only when the last moved cell arrives, so active2 and the timer start once per
      // refresh.
      if(this.parent.form.finishedCount == this.parent.form.expectedCount) {
         GameManager.active2 = true;
         TimerService.start();
      }

   }
}
