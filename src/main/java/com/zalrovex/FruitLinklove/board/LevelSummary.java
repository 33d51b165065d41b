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
		// The finished flag is cleared when the summary opens.
		GameManager.finished = false;
		Sprite label1 = findChild("level");
		Sprite label2 = findChild("maxrecord");
		Sprite label3 = findChild("maxchain");
		
		// Levels are shown 1-based, so level 0 displays as 1.
		label1.setImage(SpriteFactory.parse("{i:fenshunumber:0:4}" + (GameManager.level + 1)));
		label2.setImage(SpriteFactory.parse("{i:fenshunumber:0:4}" + SaveData.levelStatus[GameManager.level][2]));
		label3.setImage(SpriteFactory.parse("{i:fenshunumber:0:4}" + GameManager.maxChain));
		
	}
	
}
