/*
 * First of three chained sprite listeners that restyle the survival buttons in turn. It sets the
 * prompt button's image and attribute, gives the refresh button a new image, and registers
 * TransitionStepTwo on it.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.sprite.SpriteFactory;

final class TransitionStepOne implements SpriteListener {
    final SurvivalForm owner;

    TransitionStepOne(SurvivalForm owner) {
        this.owner = owner;
    }

    @Override
    public final boolean act() {
        SurvivalForm.promptButton.setImage(SpriteFactory.load("ui1", 19));
        SurvivalForm.promptButton.setAttribute((byte) 3, new Object[] { (byte) 4, Integer.valueOf(1) });
        SurvivalForm.refreshButton.setImage(SpriteFactory.load("ui1", 63));
        // The next step waits for the refresh button's type 2 callback.
        SurvivalForm.refreshButton.setCallback(2, new TransitionStepTwo(this));
        return true;
    }
}
