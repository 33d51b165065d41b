package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.timer.TimerService;

/**
 * Counts finished tweens on GameManager.colIndex. Only the one that reaches fruitCount clears the
 * board, adds the hint, unblocks input and resumes the timer.
 */
final class ResetAfterClearCallback implements aurelienribon.tweenengine.TweenCallback {
   final GameManager manager;
   final boolean[] changed;

   ResetAfterClearCallback(GameManager manager, boolean[] changed) {
      super();
      this.manager = manager;
      this.changed = changed;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.changed[0] = true;
      ++this.manager.colIndex;
      if(this.manager.colIndex == this.manager.fruitCount) {
         this.manager.disableButtons();
         GameManager.comboCounter = 0;

         int i;
         for(i = 0; i < GameManager.board.length; ++i) {
            if(GameManager.board[i] != null) {
               GameManager.board[i].tempSprite = null;
            }

            GameManager.board[i] = null;
         }

         GameManager.addHintEffect();
         GameManager.active2 = true;
         GameManager.blocked = false;
         TimerService.resumeAll();
      }

   }
}
