/*
 * Third callback of the shake chain that FruitCell.update(3) starts. It marks its flag and tweens
 * the cell's sprite 5 to the left over 0.05, reaching the cell through MoveRightListener and
 * MoveLeftListener. The new tween and its flag join GameManager's lists and end in
 * ResumeActionListener.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.GameContext;

final class MoveLeftBackListener implements aurelienribon.tweenengine.TweenCallback {
   final MoveRightListener parent;
   final boolean[] done;

   MoveLeftBackListener(MoveRightListener parent, boolean[] done) {
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      this.done[0] = true;
      boolean[] next = new boolean[]{false};
      Timeline timeline = Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(this.parent.parent.cell.sprite, 0, 0.05F).target(this.parent.parent.cell.sprite.x - 5.0F, this.parent.parent.cell.sprite.y)).end().start(GameContext.tweenManager).setCallback(new ResumeActionListener(this, next));
      GameManager.tweens.addElement(timeline);
      next[0] = false;
      GameManager.tweenDone.addElement(next);
   }
}
