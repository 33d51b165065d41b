package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.sprite.SpriteListener;

final class PromptCallback implements SpriteListener {
	
	PromptCallback(CollectForm parent) {
		this.owner = parent;
	}
	
	final CollectForm owner;
	
	/**
	 * Tutorial chain. Each step resets the frames of the element whose animation ended and arms the
	 * next button with the following step.
	 */
	@Override
    public final boolean act() {
		CollectForm.promptButton.setImage(SpriteFactory.load( "ui1", 19));
		CollectForm.promptButton.setAttribute( (byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(1)});
		CollectForm.refreshButton.setImage(SpriteFactory.load( "ui1", 63));
		CollectForm.refreshButton.setCallback( 2, new TutorialStep2(PromptCallback.this));
		return true;
	}
}
