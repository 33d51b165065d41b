package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.g.Fades;

// 文字包装
public final class TextItem 
{

	public Sprite overlay = null;
	public Sprite sprite = null;
	
	byte state = -1;
	byte kind = -1;
	String imageName = "";
	byte phase = 0;
	short x, y;
	
	Sprite coinSprite;

	/**
	 * A kind of -1 creates no coin sprite, and coinSprite then stays null.
	 */
	public TextItem(short x, short y, String imageName, byte kind) 
	{
		this.x = x;
		this.y = y;
		state = 0;
		this.kind = kind;
		this.imageName = imageName;
		this.phase = 0;
		if (kind != -1) {
			this.coinSprite = new Sprite(null);
			this.coinSprite.setImage(SpriteFactory.load(imageName, kind));
			this.coinSprite.setPosition(x, y);
		}
		
	}

	final void setState(byte state) 
	{
		this.state = state;
		switch (this.state) 
		{
			// State 1 drops the overlay and fades the coin to transparent over 0.8125. Other
			// states only store the value.
			case 1:
				this.overlay = null;
				Fades.fadeTo(this.coinSprite, 0.0f, 0.8125f);
				break;
	 
			default:
				break;
		}
	}

	
}
