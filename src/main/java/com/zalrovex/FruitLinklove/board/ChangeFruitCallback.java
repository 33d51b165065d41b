/*
 * Waits for the last tween of a batch, then gives the eligible fruit cells fresh random kinds in
 * pairs and tweens every remaining cell back to its grid spot. That second batch reuses
 * manager.finishedCount and fruitCount, which each ResetAfterChangeCallback counts up; the last of
 * those clears the selection, unblocks the board and resumes timers. When a tween can't be built,
 * or no cell is tweened, that reset is done inline here.
 */
package com.zalrovex.FruitLinklove.board;

import android.util.Log;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.anim.Actions;

/**
 * Tween completion callback. Each call counts one finished tween in manager.finishedCount, and only the
 * call that brings it up to manager.fruitCount does the regrouping below.
 */
final class ChangeFruitCallback implements aurelienribon.tweenengine.TweenCallback {
   final GameManager manager;
   final boolean[] done;

   ChangeFruitCallback(GameManager manager, boolean[] done) {
      super();
      this.manager = manager;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      this.manager.finishedCount++;
      if(this.manager.finishedCount == this.manager.fruitCount) {
         System.out.println("run changeFruitToDifferent in GameManager: :currentFruitCount = " + this.manager.finishedCount + " == fruitCount = " + this.manager.fruitCount);
         int levelFruitNum = 0;

         int i;
         FruitCell fc;
         for(i = 0; i < GameManager.fruits.size(); ++i) {
            fc = (FruitCell)GameManager.fruits.elementAt(i);
            // A cell qualifies when its kind is neither 24 nor 25, its state is 0 and containsType
            // rejects its kind; the assignment loop below uses the same test so the counts match.
            if(fc.kind != 24 && fc.kind != 25 && fc.state == 0 && !GameManager.containsType(fc.kind)) {
               ++levelFruitNum;
            }
         }

         if(levelFruitNum % 2 != 0) {
            Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = " + levelFruitNum);
         }

         // An odd count cannot be split into pairs, so the kinds are left unchanged.
         if(levelFruitNum % 2 == 0) {
            byte[] types = new byte[levelFruitNum];

            // New kinds are filled in pairs so that every kind can still be matched
            for(i = 0; i < levelFruitNum / 2; ++i) {
               // Mirrored fill: with 6 cells, slots 0 and 5, 1 and 4, 2 and 3 each share one
               // random kind, so every kind appears an even number of times.
               types[levelFruitNum - 1 - i] = types[i] = GameManager.randomType();
            }

            for(i = 0; i < levelFruitNum / 2; ++i) {
               // levelFruitNum / 2 random swap attempts; swapping only moves kinds between slots,
               // so each kind's count stays even. Draws with equal slots or equal kinds are
               // skipped, not retried.
               int first = GameManager.random.nextInt(levelFruitNum);
               int second = GameManager.random.nextInt(levelFruitNum);
               if(first != second && types[first] != types[second]) {
                  byte tmp = types[first];
                  types[first] = types[second];
                  types[second] = tmp;
               }
            }

            i = 0;

            // Cells take the shuffled kinds in board order; i ends at levelFruitNum when both
            // scans saw the same cells.
            for(int x = 0; x < GameManager.fruits.size() && i < levelFruitNum; ++x) {
               fc = (FruitCell)GameManager.fruits.elementAt(x);
               if(fc.kind != 24 && fc.kind != 25 && fc.state == 0 && !GameManager.containsType(fc.kind)) {
                  fc.changeKind(types[i]);
                  ++i;
               }
            }

            if(i % 2 != 0 || i != levelFruitNum) {
               Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = " + levelFruitNum + ", j = " + i);
            }
         }

         this.manager.finishedCount = 0;
         // Counters restart for the move-back batch: fruitCount comes from countActive, and each
         // ResetAfterChangeCallback adds one to finishedCount.
         this.manager.fruitCount = GameManager.countActive();
         if(this.manager.fruitCount > 0) {
            System.out.println("run changeFruitToDifferent in GameManager: 2:fruitCount = " + this.manager.fruitCount);
            levelFruitNum = 0;

            for(i = 0; i < GameManager.fruits.size(); ++i) {
               fc = (FruitCell)GameManager.fruits.elementAt(i);
               // Each cell whose state is not 1, 3 or -1 and that has a sprite is tweened to
               // gridX, gridY over 0.5 s; levelFruitNum is reused to count them.
               if(fc.state != 1 && fc.state != 3 && fc.state != -1 && fc.sprite != null) {
                  ++levelFruitNum;
                  boolean[] done = new boolean[1];

                  aurelienribon.tweenengine.Tween tween;
                  try {
                     tween = Actions.moveTo(fc.sprite, fc.gridX, fc.gridY, 0.5F).setCallback(new ResetAfterChangeCallback(this, done));
                  } catch (Exception e) {
                     // A cell whose tween cannot be built counts as finished at once; if it is the
                     // last, cells in state 0 or 2 are snapped to the grid and the reset
                     // ResetAfterChangeCallback would do runs here.
                     done[0] = true;
                     this.manager.finishedCount++;

                     if(this.manager.finishedCount == this.manager.fruitCount) {

                        for (int j = 0; j < GameManager.fruits.size(); ++j) {
                           FruitCell fc1 = (FruitCell)GameManager.fruits.elementAt(j);
                           if (fc1.state == 0 || fc1.state == 2) {
                              fc1.sprite.setPosition(fc1.gridX, fc1.gridY);
                           }
                        }

                        manager.disableButtons();
                        GameManager.selectionCount = 0;

                        for (int j = 0; j < GameManager.selection.length; ++j) {
                           if (GameManager.selection[j] != null) {
                              GameManager.selection[j].tempSprite = null;
                           }

                           GameManager.selection[j] = null;
                        }

                        GameManager.breakChain();
                        GameManager.active2 = true;
                        GameManager.blocked = false;
                        TimerService.resumeAll();
                     }

                     tween = null;
                  }

                  // Each counted cell adds one entry to tweens and one to tweenDone, a null tween
                  // included, so the two lists grow in step here.
                  GameManager.tweens.addElement(tween);
                  done[0] = false;
                  GameManager.tweenDone.addElement(done);
               }
            }

            // No cell was tweened, so no callback will count this batch; the selection is cleared
            // and the board unblocked here instead.
            if(levelFruitNum == 0) {
               System.out.println("run changeFruitToDifferent in GameManager: 5:fruitCount = 0");
               this.manager.disableButtons();
               GameManager.selectionCount = 0;

               for(i = 0; i < GameManager.selection.length; ++i) {
                  GameManager.selection[i] = null;
               }

               GameManager.breakChain();
               GameManager.active2 = true;
               GameManager.blocked = false;
            }
         } else {
            System.out.println("run changeFruitToDifferent in GameManager: 4:fruitCount = 0");
            this.manager.disableButtons();
            GameManager.selectionCount = 0;

            for(i = 0; i < GameManager.selection.length; ++i) {
               GameManager.selection[i] = null;
            }

            GameManager.breakChain();
            GameManager.active2 = true;
            GameManager.blocked = false;
         }
      }

   }
}
