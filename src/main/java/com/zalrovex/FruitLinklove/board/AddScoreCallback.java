package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

import com.zalrovex.lib.ui.Sprite;

final class AddScoreCallback implements aurelienribon.tweenengine.k {
   final boolean[] done;

   AddScoreCallback(boolean[] done) {
      super();
      this.done = done;
   }

   @Override
   public final void a(a_2 source) {
      this.done[0] = true;
      long score = GameManager.score;
      // The tween target's value 1 holds the points as text, such as "150" adding 150. Non-numeric
      // text makes parseInt throw before the score changes.
      String add = (String)((Sprite)((aurelienribon.tweenengine.g)source).n()).getValue((byte)1);
      int intValue = Integer.parseInt(add);
      GameManager.score = score + (long)intValue;
      // Updates the GameForm score label.
      GameForm.scoreLabel.setValues((byte)1, new Object[]{Long.valueOf(GameManager.score)});
      GameManager.extraSprites.remove(((aurelienribon.tweenengine.g)source).n());
   }
}
