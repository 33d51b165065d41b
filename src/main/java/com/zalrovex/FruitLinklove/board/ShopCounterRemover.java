package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

final class ShopCounterRemover implements aurelienribon.tweenengine.k 
{
	final ShopCounter owner;
	
	ShopCounterRemover(ShopCounter owner) 
	{
		this.owner = owner;
	}

	@Override
	public final void a(a_2 tween) 
	{
		// Runs when the rise ends, dropping the counter from the board's list.
		TileBoard.coinBursts.removeElement(owner.self);
	}
	
}
