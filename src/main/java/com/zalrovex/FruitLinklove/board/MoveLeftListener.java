/*
 * First callback of the cell shake. After the initial +5 step, it marks its flag and tweens the
 * sprite 10 to the left over 0.1, twice the time of the 5-unit steps, so a sprite at 105 reaches
 * 95. MoveRightListener continues the chain.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.GameContext;

final class MoveLeftListener implements aurelienribon.tweenengine.TweenCallback {
   final FruitCell cell;
   final boolean[] done;

   MoveLeftListener(FruitCell cell, boolean[] done) {
      this.cell = cell;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      boolean[] next = new boolean[]{false};
      Timeline timeline = Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(this.cell.sprite, 0, 0.1F).target(this.cell.sprite.x - 10.0F, this.cell.sprite.y)).end().start(GameContext.tweenManager).setCallback(new MoveRightListener(this, next));
      GameManager.tweens.addElement(timeline);
      next[0] = false;
      GameManager.tweenDone.addElement(next);
   }
}
