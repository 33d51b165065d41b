package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.timer.TimerService;

/**
 * Ends one move-back tween started by FruitShuffleCallback. The one that brings manager.finishedCount to
 * manager.fruitCount snaps the cells onto the grid, starts the 4000 ms timer that ends the
 * same-kind board, clears the selection and resumes the timers.
 */
final class FruitShuffleEndCallback implements aurelienribon.tweenengine.TweenCallback {
   final GameManager manager;
   final boolean[] done;

   FruitShuffleEndCallback(GameManager manager, boolean[] done) {
      super();
      this.manager = manager;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      this.manager.finishedCount++;
      if(this.manager.finishedCount != this.manager.fruitCount) {
         return;
      }
      int i;
      for(i = 0; i < GameManager.fruits.size(); ++i) {
         FruitCell fc = (FruitCell)GameManager.fruits.elementAt(i);
         if(fc.state == 0 || fc.state == 2) {
            fc.sprite.setPosition(fc.gridX, fc.gridY);
         }
      }
      GameManager.enableButtons();
      if(GameManager.sameKindTimerId != 0) {
         TimerService.cancel(new short[]{GameManager.sameKindTimerId});
      }
      GameManager.sameKindTimerId = TimerService.schedule(GameManager.instance, 4000, (byte)1, 1);
      GameManager.selectionCount = 0;
      for(i = 0; i < GameManager.selection.length; ++i) {
         if(GameManager.selection[i] != null) {
            GameManager.selection[i].tempSprite = null;
         }
         GameManager.selection[i] = null;
      }
      GameManager.active2 = true;
      TimerService.resumeAll();
   }
}
