/*
 * First link of a button chain: it swaps the prompt and refresh button images and registers
 * IntroStepTwo in the refresh button's slot-2 callback, so the next step waits for that button.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.sprite.SpriteListener;

final class IntroStepOne implements SpriteListener {
   final GameForm form;

   IntroStepOne(GameForm form) {
      this.form = form;
   }

   @Override
   public final boolean act() {
      GameForm.promptButton.setImage(SpriteFactory.load("ui1", 19));
      GameForm.promptButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
      GameForm.refreshButton.setImage(SpriteFactory.load("ui1", 63));
      GameForm.refreshButton.setCallback(2, new IntroStepTwo(this));
      return true;
   }
}
