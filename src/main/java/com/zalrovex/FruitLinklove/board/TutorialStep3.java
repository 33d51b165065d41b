/*
 * Last tutorial step: swaps the bomb button's image, resets its frames, and reaches the
 * CollectForm through step.prompt.owner to refresh its prop panels; it arms no further step.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.sprite.SpriteListener;

final class TutorialStep3 implements SpriteListener {
	
	TutorialStep3(TutorialStep2 step) {
		this.step = step;
	}
	
	final TutorialStep2 step;
	
	@Override
	public final boolean act() {
		CollectForm.bombButton.setImage(SpriteFactory.load( "ui1", 21));
		CollectForm.bombButton.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
		step.prompt.owner.updatePropPanels();
		return true;
	}
}
