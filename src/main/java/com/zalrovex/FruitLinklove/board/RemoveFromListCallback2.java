package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

import com.zalrovex.lib.ui.Sprite;

/**
 * Removes the sprite from GameManager.pending when its tween ends. No done flag is set.
 */
final class RemoveFromListCallback2 implements aurelienribon.tweenengine.k {
   final Sprite sprite;

   RemoveFromListCallback2(Sprite sprite) {
      super();
      this.sprite = sprite;
   }

   @Override
   public final void a(a_2 source) {
      GameManager.pending.removeElement(this.sprite);
   }
}
