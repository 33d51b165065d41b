/*
 * Keeps the page label in step with the paged view and refreshes the twelve buttons on the new
 * page; page 2 covers levelButtons 24 to 35.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.SpriteComponent;
import com.zalrovex.lib.ui.PageListener;

final class UnlockDialogListener implements PageListener {
	
	UnlockDialogListener(UnlockDialog parent) {
		owner = parent;
	}
	
	final UnlockDialog owner;
	
	@Override
	public final void onPageChanged(int targetPage) {
		((SpriteComponent)owner.pageLabel.widget).setValues( (byte)4, new short[]{(short)targetPage});
    	for (int i = targetPage * 12, j = 0; j < 12; i++,j++) {
    		owner.levelButtons[i].setAttribute( (byte)1, owner.levelButtons[i]);
    	}
    
	}

}
