package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

/**
 * When a fruit's move tween ends, marks it done and snaps the fruit's sprite, and its temporary
 * sprite when present, to gridX, gridY so it lands exactly on the grid.
 */
final class MoveFruitAltCallback implements aurelienribon.tweenengine.TweenCallback {
   final GameManager manager;
   /**
    * Single-slot flag the creator keeps a reference to; set true here when the tween ends.
    */
   final boolean[] done;
   final FruitCell fruit;

   MoveFruitAltCallback(GameManager manager, boolean[] done, FruitCell fruit) {
      super();
      this.manager = manager;
      this.done = done;
      this.fruit = fruit;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      this.fruit.sprite.setPosition(this.fruit.gridX, this.fruit.gridY);
      if(this.fruit.tempSprite != null) {
         this.fruit.tempSprite.setPosition(this.fruit.gridX, this.fruit.gridY);
      }

   }
}
