package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.ui.Sprite;

// 进度条
public final class ProgressBar extends Sprite 
{
	// 对应的 bar 精灵
	private Sprite barSprite;
	// 最大值和当前值
	private int maxValue, currentValue;
	
	public ProgressBar(Sprite parent)
	{
		super(parent);
	}

	public final void setProgress(float pixelsPerTick) 
	{
		// GoldShop.countdown[1] counts down from 60, so the factor is the number of ticks elapsed.
		// With width 120, pixelsPerTick is 2, and 15 ticks give 30.
		currentValue = (int) (pixelsPerTick * (60 - GoldShop.countdown[1]));
		
		// Clamped to maxValue, and shown full once the countdown reaches 0.
		if (currentValue > this.maxValue || GoldShop.countdown[1] == 0) 
		{
			currentValue = this.maxValue;
		}
		
		if (currentValue < 0) 
		{
			currentValue = 0;
		}
		// The bar slides left as progress grows, and the clip in draw hides the part outside.
		barSprite.setPosition(x - currentValue, barSprite.y);
	}
	
	public final void setMaxValue(int maxValue) 
	{
		this.maxValue = maxValue;
		currentValue = 0;
		barSprite.setPosition(x, barSprite.y);
	}

	
	@Override
	public final void draw(SpriteBatch batch, float offsetX,float offsetY)
	{
		// 只在自身范围内绘制 bar
		GameContext.beginClip(batch, x, y, x + width, y + height);
		barSprite.widget.draw(batch, barSprite.x, y + barSprite.y);
		GameContext.endClip(batch);
		widget.draw(batch, x, y);
	}

	@Override
	public final void init() 
	{
		// setProgress and setMaxValue both use barSprite, so this must run first.
		barSprite = findChild("bar");
	}

	
}
