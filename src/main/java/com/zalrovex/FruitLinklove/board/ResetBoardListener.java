/*
 * When its tween ends, it zeroes the form's move index, sets the touch and move coordinates to -1,
 * then calls clearObstacles on the form.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class ResetBoardListener implements aurelienribon.tweenengine.TweenCallback {
   final GameForm form;

   ResetBoardListener(GameForm form) {
      this.form = form;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.form.moveIndex = 0;
      this.form.touchX = -1.0F;
      this.form.moveX = -1.0F;
      this.form.touchY = -1.0F;
      this.form.touchX = -1.0F;
      this.form.clearObstacles();
   }
}
