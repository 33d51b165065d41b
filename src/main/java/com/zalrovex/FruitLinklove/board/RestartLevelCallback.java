/*
 * Tween callback run at the end of a wave. For level type 2 it advances levelIndex, picks the
 * bonus table, empties the board's collections, sets a new time limit, rebuilds fruit kinds and
 * layout, restarts the spawn and bonus timers, and puts CollectForm back into play with touch
 * reset. For type 0 it calls GameManager.onStateChanged(0). In every case, isFinished and the
 * manager's current sprite are cleared first.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerService;

final class RestartLevelCallback implements aurelienribon.tweenengine.TweenCallback {
   final GameManager manager;

   RestartLevelCallback(GameManager manager) {
      super();
      this.manager = manager;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      // i picks the gridPositions row for pickFruitTypes. levelIndex keeps rising, but from 20 on
      // row 19 is reused: going from 19 to 20 uses row 19.
      int i = 19;
      GameManager.isFinished = false;
      this.manager.currentSprite = null;
      // Only level type 2 rebuilds the board here; type 0 hands off, and any other type gets only
      // the two resets above.
      if(GameConfig.currentLevelType == 2) {
         if(++GameManager.levelIndex >= 20) {
            GameManager.bonusTable = GameManager.gridPositions[19];
         } else {
            GameManager.bonusTable = GameManager.gridPositions[GameManager.levelIndex];
            i = GameManager.levelIndex;
         }

         // Clears matchCounts up to columnTypes.length, so matchCounts must be at least that long.
         for(int k = 0; k < GameManager.columnTypes.length; ++k) {
            GameManager.matchCounts[k] = 0;
         }

         GameManager.selectionCount = 0;

         for(int k = 0; k < GameManager.selection.length; ++k) {
            GameManager.selection[k] = null;
         }

         if(GameManager.fruits.size() > 0) {
            GameManager.fruits.removeAllElements();
         }

         // effectSprites and effectTicks are emptied together, based on effectSprites' size alone.
         if(GameManager.effectSprites.size() > 0) {
            GameManager.effectSprites.removeAllElements();
            GameManager.effectTicks.removeAllElements();
         }

         if(GameManager.effects != null && GameManager.effects.size() > 0) {
            GameManager.effects.removeAllElements();
         }

         if(GameManager.chainFruits.size() > 0) {
            GameManager.chainFruits.removeAllElements();
         }

         GameManager.chainEffects.removeAllElements();
         if(GameManager.bonusSprites.size() > 0) {
            GameManager.bonusSprites.removeAllElements();
         }

         if(GameManager.activeCurves.size() > 0) {
            GameManager.activeCurves.removeAllElements();
         }

         if(GameManager.frontSprites.size() > 0) {
            GameManager.frontSprites.removeAllElements();
         }

         // Time bonus for the next wave, capped at 60 seconds
         int timeLimit = 30000 + CollectForm.countdown[1] * 1000;
         // countdown[1] of 25 gives 55000 ms. 40 gives 70000, cut to 60000.
         if(timeLimit > 60000) {
            timeLimit = 60000;
         }

         // GameManager.timeLimit holds milliseconds, and countdown[1] holds the same time in whole seconds.
         GameManager.timeLimit = timeLimit;
         CollectForm.countdown[1] = timeLimit / 1000;
         // The board is rebuilt only after every collection above is empty; fillLayout takes a
         // random index into modeLevelData.
         GameManager.pickFruitTypes(GameConfig.currentLevelType, i);
         GameManager.fillLayout((byte)GameManager.random.nextInt(GameManager.modeLevelData.length));
         GameManager.comboIndex = 0;
         // An id of 0 means no timer. Each running timer is cancelled and zeroed before new ones
         // are scheduled, so the stored ids refer to the new timers; refreshTimerId is only
         // cancelled.
         if(GameManager.spawnTimerId != 0) {
            TimerService.cancel(new short[]{GameManager.spawnTimerId});
            GameManager.spawnTimerId = 0;
         }

         if(GameManager.bonusTimerId != 0) {
            TimerService.cancel(new short[]{GameManager.bonusTimerId});
            GameManager.bonusTimerId = 0;
         }

         if(GameManager.refreshTimerId != 0) {
            TimerService.cancel(new short[]{GameManager.refreshTimerId});
            GameManager.refreshTimerId = 0;
         }

         GameManager.blocked = false;
         GameManager.disableButtons();
         GameManager.bonusTimerId = TimerService.schedule(GameManager.instance, 20000, (byte)3, 8);
         // comboIndex was just set to 0, so the first spawn delay is comboTimes[0]; the bonus
         // timer fires after 20000 ms.
         GameManager.spawnTimerId = TimerService.schedule(GameManager.instance, GameManager.comboTimes[GameManager.comboIndex], (byte)2, 0);
         // The wave number is shown 1-based.
         CollectForm.waveLabel.setAttribute((byte)1, new Object[]{Integer.valueOf(GameManager.levelIndex + 1)});
         CollectForm.setState((byte)5);
         CollectForm.tips.removeAllElements();
         this.manager.active = true;
         GameManager.animating = false;
         CollectForm.instance.resetTouch();
      } else if(GameConfig.currentLevelType == 0) {
         GameManager.onStateChanged((byte)0);
      }

   }
}
