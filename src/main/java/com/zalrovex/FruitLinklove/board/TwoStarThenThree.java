/*
 * Used for a three-star result: it lights star 1 with the two-star sound and then attaches
 * ThreeStarSound to star 1, so star 2 lights only after star 1's own callback fires.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.sprite.SpriteFactory;

final class TwoStarThenThree implements SpriteListener {
	final LevelScreen owner;
	
	TwoStarThenThree(LevelScreen par) {
		owner = par;
	}
	
	@Override
	public boolean act() {
        SoundPlayer.play("2star.mp3", false);
        owner.stars[1].setImage(SpriteFactory.load("ui1", 71));
        owner.stars[1].setAttribute((byte)3, new Object[] {(byte)2, 1});
        owner.stars[1].setCallback(2, new ThreeStarSound(this));
		return true;
	}
}
