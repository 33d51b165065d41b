package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.a_2;

import com.zalrovex.lib.GameContext;

final class MoveLeftBackListener implements aurelienribon.tweenengine.k {
   final MoveRightListener parent;
   final boolean[] done;

   MoveLeftBackListener(MoveRightListener parent, boolean[] done) {
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void a(a_2 source) {
      this.done[0] = true;
      boolean[] next = new boolean[]{false};
      // Last shake step: 5 left. ResumeActionListener then hands the cell over to vanishing. The
      // cell is reached through two parent links.
      Timeline timeline = (Timeline)((Timeline)Timeline.n().o().a(aurelienribon.tweenengine.g.a(this.parent.parent.cell.sprite, 0, 0.05F).a(this.parent.parent.cell.sprite.x - 5.0F, this.parent.parent.cell.sprite.y)).p().a(GameContext.tweenManager)).a(new ResumeActionListener(this, next));
      GameManager.tweens.addElement(timeline);
      next[0] = false;
      GameManager.tweenDone.addElement(next);
   }
}
