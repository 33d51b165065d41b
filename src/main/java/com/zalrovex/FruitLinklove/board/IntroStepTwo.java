/*
 * Second link of the chain. It restores the refresh button's image and attribute, swaps the bomb
 * button image, and registers IntroStepThree in the bomb button's slot-2 callback.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.sprite.SpriteListener;

final class IntroStepTwo implements SpriteListener {
   final IntroStepOne parent;

   IntroStepTwo(IntroStepOne parent) {
      this.parent = parent;
   }

   @Override
   public final boolean act() {
      GameForm.refreshButton.setImage(SpriteFactory.load("ui1", 20));
      GameForm.refreshButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
      GameForm.bombButton.setImage(SpriteFactory.load("ui1", 64));
      GameForm.bombButton.setCallback(2, new IntroStepThree(this));
      return true;
   }
}
