/*
 * Removes its ShopCounter from TileBoard.coinBursts when the move tween ends; Vector.removeElement
 * ignores a counter that is absent.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

final class ShopCounterRemover implements aurelienribon.tweenengine.TweenCallback
{
	final ShopCounter owner;
	
	ShopCounterRemover(ShopCounter owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void onEvent(int type, BaseTween<?> tween)
	{
		TileBoard.coinBursts.removeElement(owner.self);
	}
	
}
