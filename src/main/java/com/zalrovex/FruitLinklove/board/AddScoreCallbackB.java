/*
 * Tween callback that adds a floating score sprite's points to GameManager.score when its tween
 * ends, shows the new total on SurvivalForm's score label, and drops the sprite from extraSprites.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

final class AddScoreCallbackB implements aurelienribon.tweenengine.TweenCallback {
   final boolean[] done;

   AddScoreCallbackB(boolean[] done) {
      super();
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      // Attribute 1 of the tween target holds the points as decimal text; non-numeric text makes
      // parseInt throw.
      String add = (String)((Sprite)((aurelienribon.tweenengine.Tween)source).getTarget()).getAttribute((byte)1);
      GameManager.score += Integer.parseInt(add);
      SurvivalForm.scoreLabel.setAttribute((byte)1, new Object[]{Long.valueOf(GameManager.score)});
      GameManager.extraSprites.remove(((aurelienribon.tweenengine.Tween)source).getTarget());
   }
}
