/*
 * Counts finished gather tweens in manager.finishedCount and acts only on the last one. That
 * callback deals the new kinds to the free fruits, then resets the counter and sets
 * manager.fruitCount from GameManager.countActive() before it queues the move-back tweens that
 * FruitShuffleEndCallback counts against it. Each tween it starts is paired with a done flag: the
 * tween goes into GameManager.tweens and its flag into GameManager.tweenDone, in the same order.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.anim.Actions;

/**
 * Ends one gather tween of GameManager.changeFruitsToSame. The one that brings manager.finishedCount to
 * manager.fruitCount gives the free fruits new special kinds, in pairs, and sends every cell back
 * to its grid position with FruitShuffleEndCallback.
 */
final class FruitShuffleCallback implements aurelienribon.tweenengine.TweenCallback {
   final GameManager manager;
   final boolean[] done;

   FruitShuffleCallback(GameManager manager, boolean[] done) {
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
      int count = 0;
      int i;
      FruitCell fc;
      for(i = 0; i < GameManager.fruits.size(); ++i) {
         fc = (FruitCell)GameManager.fruits.elementAt(i);
         // A free fruit has a kind other than 24 or 25, is in state 0, and has a kind that
         // GameManager.containsType rejects.
         if(fc.kind != 24 && fc.kind != 25 && fc.state == 0 && !GameManager.containsType(fc.kind)) {
            ++count;
         }
      }
      // An odd count cannot be split into pairs, so no kinds are changed.
      if(count % 2 == 0) {
         byte[] types = new byte[count];
         // Fills the array in mirrored pairs so that each picked kind appears an even number of
         // times; with count 4, slots 0 and 3 get kind A and slots 1 and 2 get kind B. A count of
         // 0 leaves the array empty.
         for(i = 0; i < count / 2; ++i) {
            types[count - 1 - i] = types[i] = GameManager.pickSpecialType();
         }
         // Makes count/2 random swaps. A swap never changes which kinds are in the array, so the
         // pairs survive. A draw with the same index or the same kind is skipped.
         for(i = 0; i < count / 2; ++i) {
            int first = GameManager.random.nextInt(count);
            int second = GameManager.random.nextInt(count);
            if(first != second && types[first] != types[second]) {
               byte tmp = types[first];
               types[first] = types[second];
               types[second] = tmp;
            }
         }
         i = 0;
         // Repeats the counting filter in the same order and stops after count cells, so each free
         // fruit takes the next slot.
         for(int x = 0; x < GameManager.fruits.size() && i < count; ++x) {
            fc = (FruitCell)GameManager.fruits.elementAt(x);
            if(fc.kind != 24 && fc.kind != 25 && fc.state == 0 && !GameManager.containsType(fc.kind)) {
               fc.changeKind(types[i]);
               ++i;
            }
         }
      }

      this.manager.finishedCount = 0;
      this.manager.fruitCount = GameManager.countActive();
      if(this.manager.fruitCount > 0) {
         for(i = 0; i < GameManager.fruits.size(); ++i) {
            fc = (FruitCell)GameManager.fruits.elementAt(i);
            // Cells in state 1, 3 or -1, and cells without a sprite, get no move-back tween.
            if(fc.state != 1 && fc.state != 3 && fc.state != -1 && fc.sprite != null) {
               fc.tempSprite = null;
               boolean[] back = new boolean[1];
               aurelienribon.tweenengine.Tween tween = Actions.moveTo(fc.sprite, fc.gridX, fc.gridY, 0.5F)
                     .setCallback(new FruitShuffleEndCallback(this.manager, back));
               GameManager.tweens.addElement(tween);
               back[0] = false;
               GameManager.tweenDone.addElement(back);
            }
         }
      } else {
         // With no active fruits, no move-back tween would finish, so the selection is cleared and
         // active2 is set here.
         GameManager.selectionCount = 0;
         for(i = 0; i < GameManager.selection.length; ++i) {
            GameManager.selection[i] = null;
         }
         GameManager.active2 = true;
      }
   }
}
