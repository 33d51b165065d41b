/*
 * Tween callback that removes its captured sprite from GameManager.pending once the tween ends; if
 * the sprite is already absent, nothing changes.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

final class RemoveFromListCallback2 implements aurelienribon.tweenengine.TweenCallback {
   final Sprite sprite;

   RemoveFromListCallback2(Sprite sprite) {
      super();
      this.sprite = sprite;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      GameManager.pending.removeElement(this.sprite);
   }
}
