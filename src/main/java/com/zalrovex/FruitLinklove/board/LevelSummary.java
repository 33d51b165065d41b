/*
 * Level-end summary: init clears GameManager.finished and renders the 1-based level, that level's
 * stored record and the maximum chain as number images.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.ui.BaseForm;

public final class LevelSummary extends BaseForm
{
	public LevelSummary(Sprite parent) 
	{
		super(parent);
	}
	
	@Override
	protected void init() 
	{
		super.init();
		GameManager.finished = false;
		Sprite levelLabel = findChild("level");
		Sprite maxRecordLabel = findChild("maxrecord");
		Sprite maxChainLabel = findChild("maxchain");
		
		// Levels are shown 1-based, so level 0 displays as 1.
		levelLabel.setImage(SpriteFactory.parse("{i:fenshunumber:0:4}" + (GameManager.level + 1)));
		// The record comes from column 2 of the current level's row, so GameManager.level must be
		// a valid row index.
		maxRecordLabel.setImage(SpriteFactory.parse("{i:fenshunumber:0:4}" + SaveData.levelStatus[GameManager.level][2]));
		maxChainLabel.setImage(SpriteFactory.parse("{i:fenshunumber:0:4}" + GameManager.maxChain));
		
	}
	
}
