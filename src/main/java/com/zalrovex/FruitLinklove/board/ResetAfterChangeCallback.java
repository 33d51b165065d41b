/*
 * Completion callback for the move-back tweens ChangeFruitCallback starts after regrouping kinds.
 * Each call adds one to the shared finishedCount; the call that reaches fruitCount empties the
 * selection and its temp sprites, breaks the chain, unblocks the board and resumes timers, as
 * ChangeFruitCallback's catch path also does.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.timer.TimerService;

final class ResetAfterChangeCallback implements aurelienribon.tweenengine.TweenCallback {
   final ChangeFruitCallback parent;
   final boolean[] done;

   ResetAfterChangeCallback(ChangeFruitCallback parent, boolean[] done) {
      super();
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      ++this.parent.manager.finishedCount;
      // An equality test, so the reset runs once per batch, and calls past fruitCount do nothing.
      if(this.parent.manager.finishedCount == this.parent.manager.fruitCount) {
         this.parent.manager.disableButtons();
         GameManager.selectionCount = 0;

         int i;
         for(i = 0; i < GameManager.selection.length; ++i) {
            if(GameManager.selection[i] != null) {
               GameManager.selection[i].tempSprite = null;
            }

            GameManager.selection[i] = null;
         }

         GameManager.breakChain();
         GameManager.active2 = true;
         GameManager.blocked = false;
         TimerService.resumeAll();
      }

   }
}
