package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

import com.zalrovex.lib.sprite.Sprite;

final class HintListener implements aurelienribon.tweenengine.k {
   final GameForm form;

   HintListener(GameForm form) {
      this.form = form;
   }

   @Override
   public final void a(a_2 source) {
      // Only on level 1 while hint 1 is unseen. Needs a refresh_small child, and positions the
      // hint by adding propLabel's position to that child's relative offset.
      if(GameManager.level == 1 && !SaveData.shownHints[1]) {
         Sprite refreshIcon = this.form.propLabel.findChild("refresh_small");
         GameForm.hintSprite.setPosition(refreshIcon.getRelativeX() + this.form.propLabel.x, refreshIcon.getRelativeY() + this.form.propLabel.y);
         GameForm.hintSprite.setVisible(true);
         GameForm.hintShown = true;
      }

   }
}
