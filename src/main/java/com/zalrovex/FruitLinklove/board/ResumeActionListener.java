/*
 * Last link of the shake chain: it marks its flag and reaches the cell through three parent hops
 * to call update(1), which starts the effect sprite and the fade.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class ResumeActionListener implements aurelienribon.tweenengine.TweenCallback {
   final MoveLeftBackListener parent;
   final boolean[] done;

   ResumeActionListener(MoveLeftBackListener parent, boolean[] done) {
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      this.parent.parent.parent.cell.update((byte)1);
   }
}
