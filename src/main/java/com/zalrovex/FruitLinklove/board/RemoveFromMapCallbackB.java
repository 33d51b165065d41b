/*
 * Tween callback that marks its tween done and removes the sprite captured at construction, not
 * the tween's target, from GameManager.extraSprites.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

final class RemoveFromMapCallbackB implements aurelienribon.tweenengine.TweenCallback {
   final boolean[] done;
   final Sprite sprite;

   RemoveFromMapCallbackB(boolean[] done, Sprite sprite) {
      super();
      this.done = done;
      this.sprite = sprite;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      GameManager.extraSprites.remove(this.sprite);
   }
}
