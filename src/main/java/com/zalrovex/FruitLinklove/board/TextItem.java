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
	byte fontSize = -1;
	String text = "";
	byte phase = 0;
	short x, y;
	
	Sprite textNode;

	/**
	 * A size of -1 creates no text node, and textNode then stays null.
	 */
	public TextItem(short x, short y, String txt, byte i) 
	{
		this.x = x;
		this.y = y;
		state = 0;
		this.fontSize = i;
		this.text = txt;
		this.phase = 0;
		if (i != -1) {
			this.textNode = new Sprite(null);
			this.textNode.setImage(SpriteFactory.load(txt, i));
			this.textNode.setPosition(x, y);
		}
		
	}

	final void setState(byte state) 
	{
		this.state = state;
		switch (this.state) 
		{
			// State 1 drops the overlay and fades the text to transparent over 0.8125. Other
			// states only store the value.
			case 1:
				this.overlay = null;
				Fades.fadeTo(this.textNode, 0.0f, 0.8125f);
				break;
	 
			default:
				break;
		}
	}

	
}
