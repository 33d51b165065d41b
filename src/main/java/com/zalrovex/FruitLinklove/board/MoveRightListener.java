/*
 * Second callback of the shake chain. It marks its flag, then tweens the sprite of the cell held
 * by its MoveLeftListener 5 to the right over 0.05, from 95 back to 100, appending the tween and a
 * fresh flag to GameManager's lists. MoveLeftBackListener follows.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.GameContext;

final class MoveRightListener implements aurelienribon.tweenengine.TweenCallback {
   final MoveLeftListener parent;
   final boolean[] done;

   MoveRightListener(MoveLeftListener parent, boolean[] done) {
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      boolean[] next = new boolean[]{false};
      Timeline timeline = Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(this.parent.cell.sprite, 0, 0.05F).target(this.parent.cell.sprite.x + 5.0F, this.parent.cell.sprite.y)).end().start(GameContext.tweenManager).setCallback(new MoveLeftBackListener(this, next));
      GameManager.tweens.addElement(timeline);
      next[0] = false;
      GameManager.tweenDone.addElement(next);
   }
}
