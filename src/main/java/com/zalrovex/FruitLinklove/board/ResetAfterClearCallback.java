/*
 * Its body matches ResetAfterChangeCallback, but it holds the GameManager directly instead of
 * reaching it through a ChangeFruitCallback; both count on the same finishedCount and fruitCount
 * fields.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.timer.TimerService;

/**
 * Counts finished tweens on GameManager.finishedCount. Only the one that reaches fruitCount clears the
 * board, adds the hint, unblocks input and resumes the timer.
 */
final class ResetAfterClearCallback implements aurelienribon.tweenengine.TweenCallback {
   final GameManager manager;
   final boolean[] done;

   ResetAfterClearCallback(GameManager manager, boolean[] done) {
      super();
      this.manager = manager;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      ++this.manager.finishedCount;
      // An equality test: fruitCount must be set before the batch's tweens end, and calls past it
      // do nothing.
      if(this.manager.finishedCount == this.manager.fruitCount) {
         this.manager.disableButtons();
         GameManager.selectionCount = 0;

         int i;
         for(i = 0; i < GameManager.selection.length; ++i) {
            // tempSprite is cleared through the slot before the slot itself is emptied.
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
