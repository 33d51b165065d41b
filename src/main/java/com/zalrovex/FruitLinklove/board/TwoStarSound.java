/*
 * Used for a two-star result: when star 0's callback fires it plays the two-star sound and lights
 * star 1, leaving star 2 unlit.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.sprite.SpriteFactory;

final class TwoStarSound implements SpriteListener {
	final LevelScreen owner;
	
	TwoStarSound(LevelScreen par) {
		owner = par;
	}
	
	@Override
	public boolean act() {
        SoundPlayer.play("2star.mp3", false);
        owner.stars[1].setImage(SpriteFactory.load("ui1", 71));
        owner.stars[1].setAttribute((byte)3, new Object[] {(byte)2, 1});
		return true;
	}
}
