/*
 * Ends one move-back tween started after a board refresh: it marks its own flag and bumps the
 * form's shared finished counter. When the counter equals the form's expected count, it sets
 * GameManager.active2 and resumes the timers through TimerService.resumeAll.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.timer.TimerService;

final class BoardReadyListener implements aurelienribon.tweenengine.TweenCallback {
   final BoardRefreshListener parent;
   final boolean[] done;

   BoardReadyListener(BoardRefreshListener parent, boolean[] done) {
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      this.parent.form.finishedCount++;
      if(this.parent.form.finishedCount == this.parent.form.expectedCount) {
         GameManager.active2 = true;
         TimerService.resumeAll();
      }

   }
}
