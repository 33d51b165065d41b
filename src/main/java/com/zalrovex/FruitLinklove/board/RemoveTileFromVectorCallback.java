package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

/**
 * Flags the tween done and removes the sprite from GameManager.overlays when its tween ends.
 */
final class RemoveTileFromVectorCallback implements aurelienribon.tweenengine.TweenCallback {
   final boolean[] done;
   final Sprite sprite;

   RemoveTileFromVectorCallback(boolean[] done, Sprite sprite) {
      super();
      this.done = done;
      this.sprite = sprite;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      GameManager.overlays.removeElement(this.sprite);
   }
}
