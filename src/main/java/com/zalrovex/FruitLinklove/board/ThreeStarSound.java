/*
 * Last link in the star chain: when star 1's callback fires it plays the three-star sound and
 * lights star 2, reaching LevelScreen through the TwoStarThenThree that created it.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.sprite.SpriteListener;
import com.zalrovex.lib.sprite.SpriteFactory;

final class ThreeStarSound implements SpriteListener {
	final TwoStarThenThree parent;
	
	ThreeStarSound(TwoStarThenThree p1) {
		parent = p1;
	}
	
	@Override
	public boolean act() {
        SoundPlayer.play("3star.mp3", false);
        parent.owner.stars[2].setImage(SpriteFactory.load("ui1", 70));
        parent.owner.stars[2].setAttribute((byte)3, new Object[] {(byte)2, 1});
		return true;
	}
}
