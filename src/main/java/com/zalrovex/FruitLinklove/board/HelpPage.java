/*
 * Shows a help dialog whose helpC sprite displays one of six frames, chosen by the static
 * pageIndex. Each touch moves to the next frame, and a hand hint at the button's centre is drawn
 * only on frame 0. init restarts at frame 0. The first time introPending is set, init also clears
 * it, records the intro as seen and saves storage.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteComponent;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.util.Storage;
import com.zalrovex.lib.ui.BaseForm;

// 帮助页面 -- 把help也作为对话框
public final class HelpPage extends BaseForm 
{
	/**
	 * Static, so every HelpPage shares this value; init resets it.
	 */
	public static int pageIndex = 0;
	
	Sprite helpButton = null;
	Sprite handHint = null;
	Sprite closeButton = null;
	public int lastPageIndex = 5;
	
	public HelpPage(Sprite sprite) 
	{
		super(sprite);
	}

	@Override
	public final void draw(SpriteBatch batch, float x, float y)
	{
		super.draw(batch, x, y);
		if(pageIndex == 0 && handHint != null)
		{
			handHint.draw(batch, this.handHint.x, this.handHint.y);
		}
		
	}

	@Override
	public final Sprite touchDown(float x, float y) 
	{
		// Each touch turns one page. After lastPageIndex (5) it wraps to 0, so frames 0 to 5 cycle.
		pageIndex++;
		
		if (pageIndex > lastPageIndex) 
		{
			pageIndex = 0;
		}
		((SpriteComponent) helpButton.widget).setValues((byte) 4, new short[] { (short) pageIndex });
		return super.touchDown(x,y);
	}

	@Override
	protected final void init() 
	{
		super.init();
		closeButton = findChild("close");
		helpButton = findChild("helpC");
		pageIndex = 0;
		((SpriteComponent) this.helpButton.widget).setValues((byte) 4, new short[] { 0 });
		
		handHint = new Sprite(this);
		handHint.setImage(SpriteFactory.load("shouzhi", 0));
		handHint.setPosition(helpButton.x + helpButton.width/2, helpButton.y + helpButton.height / 2);

		// Clearing the flag in memory means later inits skip the save.
		if (SaveData.introPending != false) {
			SaveData.introPending = false;
			SaveData.markIntroSeen();
			Storage.save();
		}
		
		
	}
	
	
}
