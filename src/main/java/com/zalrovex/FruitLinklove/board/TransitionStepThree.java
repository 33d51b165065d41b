/*
 * Last step of the button chain. It sets the bomb button's image and attribute, then calls
 * updateButtons on the SurvivalForm reached through TransitionStepTwo and TransitionStepOne.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.sprite.SpriteFactory;

final class TransitionStepThree implements SpriteListener {
    final TransitionStepTwo parent;

    TransitionStepThree(TransitionStepTwo parent) {
        this.parent = parent;
    }

    @Override
    public final boolean act() {
        SurvivalForm.bombButton.setImage(SpriteFactory.load("ui1", 21));
        SurvivalForm.bombButton.setAttribute((byte) 3, new Object[] { (byte) 4, Integer.valueOf(1) });
        // parent.owner.owner walks back two steps to reach the form.
        this.parent.owner.owner.updateButtons();
        return true;
    }
}
