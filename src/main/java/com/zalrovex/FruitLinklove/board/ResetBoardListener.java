package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

final class ResetBoardListener implements aurelienribon.tweenengine.k {
   final GameForm form;

   ResetBoardListener(GameForm form) {
      this.form = form;
   }

   @Override
   public final void a(a_2 source) {
      // Once the tween ends, move and touch tracking are reset, then obstacles are cleared.
      this.form.moveIndex = 0;
      this.form.touchX = -1.0F;
      this.form.moveX = -1.0F;
      this.form.touchY = -1.0F;
      this.form.touchX = -1.0F;
      this.form.clearObstacles();
   }
}
