/*
 * Coin-gain popup. The constructor builds a title sprite and a number sprite for the coin value,
 * then starts a one-second move of the title 50 units up its y axis. When that move finishes,
 * ShopCounterRemover drops this counter from TileBoard.coinBursts. draw places the value at an
 * offset of (40, 16) from the title, so the value follows the title's movement.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.g.Fades;
import com.zalrovex.lib.anim.SpriteEffects;

// 商店计数器
public final class ShopCounter 
{
	// 标题标签页
	protected Sprite titleLabel = null;
	// 价格标签页
	protected Sprite valueLabel = null;
	
	int tick = 0;
	byte value = 0;
	boolean shown = false;
	ShopCounter self = null;
	
	short posX = 190;
	short posY = 400;
	
	public ShopCounter(byte coin) 
	{
		value = coin;
		titleLabel = new Sprite(null);
		titleLabel.setImage(SpriteFactory.load("shangdiannumber", 10));
		
		titleLabel.setPosition(190, 400);

		valueLabel = new Sprite(null);
		valueLabel.setImage(SpriteFactory.parse("{i:shangdiannumber:0:2}" + coin));
		valueLabel.setPosition(230, 416);

		// The remover removes through this reference, so it finds the same object in the list.
		self = this;
		
		// 上移结束后从列表中移除
		Actions.moveTo(titleLabel, titleLabel.x, titleLabel.y - 50, 1.0f).setCallback(new ShopCounterRemover(self));
	}

	final void startFadeOut() 
	{
		// The shown guard starts the fade and shrink only once; later calls do nothing.
		if (!shown) 
		{
			shown = true;
			Fades.fadeTo(this.titleLabel, 0.0f, 1.0f);
			Fades.fadeTo(this.valueLabel, 0.0f, 1.0f);
			SpriteEffects.scaleTo(this.titleLabel, 0.02f, 0.02f, 1.0f);
			SpriteEffects.scaleTo(this.valueLabel, 0.02f, 0.02f, 1.0f);
		}

	}

	final void draw(SpriteBatch batch)
	{
		if (this.titleLabel != null)
		{
			this.titleLabel.draw(batch, titleLabel.x, titleLabel.y);
		}

		if (this.valueLabel != null) 
		{
			this.valueLabel.draw(batch, this.titleLabel.x + 40, this.titleLabel.y + 16);
		}

	}

}
