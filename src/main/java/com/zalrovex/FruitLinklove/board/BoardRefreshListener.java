/*
 * Callback for the tweens of a board refresh. Each completion counts toward the form's
 * finishedCount, and only the last one rearranges the fruit. On level 1 before hint 1 is shown, it
 * swaps cells 0 and 2. Otherwise it randomly swaps the kinds and actions of idle cells. It then
 * resets the counters and starts a move-to-origin tween for each remaining cell, each ending in
 * BoardReadyListener, which counts against the new expected total.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.sprite.SpriteFactory;

final class BoardRefreshListener implements aurelienribon.tweenengine.TweenCallback {
   final GameForm form;
   final boolean[] done;

   BoardRefreshListener(GameForm form, boolean[] done) {
      this.form = form;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      this.form.finishedCount++;
      // Only the completion that brings finishedCount up to expectedCount does the rearranging, so
      // the swap or shuffle runs once per refresh.
      if(this.form.finishedCount == this.form.expectedCount) {
         if(GameManager.level == 1 && !SaveData.shownHints[1]) {
            // Fixed swap of the first and third cells
            FruitCell first = (FruitCell)GameManager.fruits.elementAt(0);
            FruitCell second = (FruitCell)GameManager.fruits.elementAt(2);
            byte kind = first.kind;
            byte action = first.action;
            first.kind = second.kind;
            first.action = second.action;
            second.kind = kind;
            second.action = action;
            first.sprite.setImage(SpriteFactory.load("shuiguo", first.kind));
            // The attribute is reset to (4, 0), the value setAction(-1) applies, although the
            // action itself was swapped without calling setAction.
            first.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
            second.sprite.setImage(SpriteFactory.load("shuiguo", second.kind));
            second.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
         } else {
            // Shuffle by swapping random pairs of idle cells with different kinds
            synchronized(GameManager.fruits) {
               // Makes size/4 swap attempts, so 20 cells give 5. An attempt is skipped when the
               // indices match, when either cell is not in state 0, or when both share a kind, so
               // fewer swaps may happen.
               for(int i = 0; i < GameManager.fruits.size() / 4; i++) {
                  byte[] pair = GameManager.randomDistinctBytes(GameManager.fruits.size() - 1, 2);
                  byte firstIndex = pair[0];
                  byte secondIndex = pair[1];
                  if(firstIndex != secondIndex) {
                     FruitCell first = (FruitCell)GameManager.fruits.elementAt(firstIndex);
                     FruitCell second = (FruitCell)GameManager.fruits.elementAt(secondIndex);
                     if(firstIndex < GameManager.fruits.size() && secondIndex < GameManager.fruits.size() && !first.equals(second) && first.state == 0 && second.state == 0 && first.kind != second.kind) {
                        System.out.println("run refresh in GameForm: changeAction");
                        byte kind = first.kind;
                        byte action = first.action;
                        first.kind = second.kind;
                        first.action = second.action;
                        second.kind = kind;
                        second.action = action;
                        first.sprite.setImage(SpriteFactory.load("shuiguo", first.kind));
                        first.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
                        second.sprite.setImage(SpriteFactory.load("shuiguo", second.kind));
                        second.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
                        // Reapplying each swapped action restores its marker attribute, which the
                        // (4, 0) reset just above cleared.
                        first.setAction(first.action);
                        second.setAction(second.action);
                     }
                  }
               }
            }
         }

         // BoardReadyListener reuses this counter, so the timers resume only if countActive()
         // returns the same number as the move tweens started below.
         this.form.finishedCount = 0;
         this.form.expectedCount = GameManager.countActive();

         // Move every remaining cell back to its origin
         for(int i = 0; i < GameManager.fruits.size(); i++) {
            FruitCell cell = (FruitCell)GameManager.fruits.elementAt(i);
            // Cells in states 1, 3 and -1 are left in place. Each moved cell gets a fresh flag
            // appended to tweenDone together with its tween in GameManager.tweens.
            if(cell.state != 1 && cell.state != 3 && cell.state != -1) {
               boolean[] moved = new boolean[]{false};
               aurelienribon.tweenengine.Tween tween = Actions.moveTo(cell.sprite, cell.originX, cell.originY, 0.5F).setCallback(new BoardReadyListener(this, moved));
               GameManager.tweens.addElement(tween);
               moved[0] = false;
               GameManager.tweenDone.addElement(moved);
            }
         }
      }

   }
}
