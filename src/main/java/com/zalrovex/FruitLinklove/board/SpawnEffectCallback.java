package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

/**
 * Marks the circulation move done and, while GameManager.flipped is set, starts the same move
 * again. The sprite, start and end points and duration are captured when the callback is built,
 * not read when it fires.
 */
final class SpawnEffectCallback implements aurelienribon.tweenengine.TweenCallback {
   final boolean[] done;
   final Sprite sprite;
   final float startX;
   final float startY;
   final float endX;
   final float endY;
   final float duration;

   SpawnEffectCallback(boolean[] done, Sprite sprite, float startX, float startY, float endX, float endY, float duration) {
      super();
      this.done = done;
      this.sprite = sprite;
      this.startX = startX;
      this.startY = startY;
      this.endX = endX;
      this.endY = endY;
      this.duration = duration;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      // The follow-up translate starts only while GameManager.flipped is set.
      if(GameManager.flipped) {
         GameManager.addCirculationTranslate(this.sprite, this.startX, this.startY, this.endX, this.endY, this.duration);
      }

   }
}
