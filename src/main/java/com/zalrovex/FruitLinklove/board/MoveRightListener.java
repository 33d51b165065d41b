package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.a_2;

import com.zalrovex.lib.GameContext;

final class MoveRightListener implements aurelienribon.tweenengine.k {
   final MoveLeftListener parent;
   final boolean[] done;

   MoveRightListener(MoveLeftListener parent, boolean[] done) {
      this.parent = parent;
      this.done = done;
   }

   @Override
   public final void a(a_2 source) {
      this.done[0] = true;
      boolean[] next = new boolean[]{false};
      // Third shake step: 5 right, with the same duration as the first. The cell is reached
      // through MoveLeftListener, since this listener holds no cell reference.
      Timeline timeline = (Timeline)((Timeline)Timeline.n().o().a(aurelienribon.tweenengine.g.a(this.parent.cell.sprite, 0, 0.05F).a(this.parent.cell.sprite.x + 5.0F, this.parent.cell.sprite.y)).p().a(GameContext.tweenManager)).a(new MoveLeftBackListener(this, next));
      GameManager.tweens.addElement(timeline);
      next[0] = false;
      GameManager.tweenDone.addElement(next);
   }
}
