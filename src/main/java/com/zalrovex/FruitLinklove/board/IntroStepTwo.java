package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.sprite.SpriteListener;

/**
 * Second step: settles the refresh button, then arms the bomb button with IntroStepThree.
 */
final class IntroStepTwo implements SpriteListener {
   final IntroStepOne parent;

   IntroStepTwo(IntroStepOne parent) {
      this.parent = parent;
   }

   @Override
   public final boolean act() {
      GameForm.refreshButton.setAnimation(SpriteFactory.load("ui1", 20));
      GameForm.refreshButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
      GameForm.bombButton.setAnimation(SpriteFactory.load("ui1", 64));
      GameForm.bombButton.setListener(2, new IntroStepThree(this));
      return true;
   }
}
