/*
 * Second tutorial step, armed on the refresh button by PromptCallback. When its callback fires, it
 * swaps the refresh button's image and resets its frames, then changes the bomb button's image and
 * arms TutorialStep3 on it.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.sprite.SpriteListener;

final class TutorialStep2 implements SpriteListener {
	
	TutorialStep2(PromptCallback prompt) {
		this.prompt = prompt;
	}
	
	final PromptCallback prompt;
	
	@Override
	public final boolean act() {
		CollectForm.refreshButton.setImage(SpriteFactory.load( "ui1", 20));
		CollectForm.refreshButton.setAttribute( (byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
		CollectForm.bombButton.setImage(SpriteFactory.load( "ui1", 64));
		CollectForm.bombButton.setCallback( 2, new TutorialStep3(TutorialStep2.this));
		return true;
	}
}
