/*
 * Middle step of the button chain, fired by the refresh button. It sets that button's image and
 * attribute, swaps the bomb button's image, and hands on to TransitionStepThree.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.sprite.SpriteFactory;

final class TransitionStepTwo implements SpriteListener {
    final TransitionStepOne owner;

    TransitionStepTwo(TransitionStepOne owner) {
        this.owner = owner;
    }

    @Override
    public final boolean act() {
        SurvivalForm.refreshButton.setImage(SpriteFactory.load("ui1", 20));
        SurvivalForm.refreshButton.setAttribute((byte) 3, new Object[] { (byte) 4, Integer.valueOf(1) });
        SurvivalForm.bombButton.setImage(SpriteFactory.load("ui1", 64));
        // Passing this lets the last step reach the form through owner.
        SurvivalForm.bombButton.setCallback(2, new TransitionStepThree(this));
        return true;
    }
}
