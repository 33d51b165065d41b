package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

/**
 * Collect mode's flying score: when it lands, its value 1 is added to the score and shown on the
 * CollectForm score label.
 */
final class AddTimeCallback implements aurelienribon.tweenengine.TweenCallback {
   final boolean[] done;

   AddTimeCallback(boolean[] done) {
      super();
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      String add = (String)((Sprite)((aurelienribon.tweenengine.Tween)source).getTarget()).getAttribute((byte)1);
      GameManager.score += Integer.parseInt(add);
      CollectForm.scoreLabel.setAttribute((byte)1, new Object[]{Long.valueOf(GameManager.score)});
      GameManager.extraSprites.remove(((aurelienribon.tweenengine.Tween)source).getTarget());
   }
}
