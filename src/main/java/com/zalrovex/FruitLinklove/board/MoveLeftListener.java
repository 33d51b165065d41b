package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.a_2;

import com.zalrovex.lib.GameContext;

final class MoveLeftListener implements aurelienribon.tweenengine.k {
   final FruitCell cell;
   final boolean[] done;

   MoveLeftListener(FruitCell cell, boolean[] done) {
      this.cell = cell;
      this.done = done;
   }

   @Override
   public final void a(a_2 source) {
      this.done[0] = true;
      boolean[] next = new boolean[]{false};
      // Second shake step: twice the distance and duration of the first. Each step appends its own
      // done flag, so tweenDone grows by one per step.
      Timeline timeline = (Timeline)((Timeline)Timeline.n().o().a(aurelienribon.tweenengine.g.a(this.cell.sprite, 0, 0.1F).a(this.cell.sprite.x - 10.0F, this.cell.sprite.y)).p().a(GameContext.tweenManager)).a(new MoveRightListener(this, next));
      GameManager.tweens.addElement(timeline);
      next[0] = false;
      GameManager.tweenDone.addElement(next);
   }
}
