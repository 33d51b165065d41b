package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

/**
 * Marks a spawn tween done. The sprite, position, size and scale are captured when the callback is
 * built, not read when it fires.
 */
final class SpawnEffectCallback implements aurelienribon.tweenengine.TweenCallback {
   final boolean[] done;
   final Sprite sprite;
   final float x;
   final float y;
   final float width;
   final float height;
   final float scale;

   SpawnEffectCallback(boolean[] done, Sprite sprite, float x, float y, float width, float height, float scale) {
      super();
      this.done = done;
      this.sprite = sprite;
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
      this.scale = scale;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      // The follow-up translate starts only while GameManager.flipped is set.
      if(GameManager.flipped) {
         GameManager.addCirculationTranslate(this.sprite, this.x, this.y, this.width, this.height, this.scale);
      }

   }
}
