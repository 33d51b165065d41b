package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.sprite.SpriteListener;

/**
 * Final step: settles the bomb button and calls resetPropButtons. No further listener is set.
 */
final class IntroStepThree implements SpriteListener {
   final IntroStepTwo parent;

   IntroStepThree(IntroStepTwo parent) {
      this.parent = parent;
   }

   @Override
   public final boolean act() {
      GameForm.bombButton.setImage(SpriteFactory.load("ui1", 21));
      GameForm.bombButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
      this.parent.parent.form.resetPropButtons();
      return true;
   }
}
