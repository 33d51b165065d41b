/*
 * Runs when a hint tween ends. On level 1 while hint 1 is unseen, it places GameForm.hintSprite
 * over propLabel's refresh_small child (child's relative position plus the label's), shows it and
 * sets refreshReady.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.ui.Sprite;

final class HintListener implements aurelienribon.tweenengine.TweenCallback {
   final GameForm form;

   HintListener(GameForm form) {
      this.form = form;
   }

   @Override
   public final void onEvent(int type, BaseTween<?> source) {
      if(GameManager.level == 1 && !SaveData.shownHints[1]) {
         Sprite refreshIcon = this.form.propLabel.findChild("refresh_small");
         GameForm.hintSprite.setPosition(refreshIcon.getRelativeX() + this.form.propLabel.x, refreshIcon.getRelativeY() + this.form.propLabel.y);
         GameForm.hintSprite.setVisible(true);
         GameForm.refreshReady = true;
      }

   }
}
