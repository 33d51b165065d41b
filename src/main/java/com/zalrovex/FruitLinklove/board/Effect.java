/*
 * Builds a combo effect sprite for a chain count, loading the combo image, selecting a frame from
 * that count and placing it at 240,400. start() launches a scale-to animation on the sprite at
 * most once, guarded by started. draw() renders the sprite at its own coordinates whenever one is
 * set.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;

public final class Effect {
	
	public Effect(short type, byte chainCount) {
		this.sprite = null;
		this.overlay = null;
		this.elapsed = 0;
		this.chainCount = 0;
		this.started = false;
		this.id = type;
		this.lifetime = 400;
		this.chainCount = chainCount;
		sprite = new Sprite(null);
		// combo frame index, capped at the fifth frame
		short index = chainCount <= 5 ? chainCount : 5;
		// Shifts the count to a zero-based frame: a chain of 3 uses frame 2, and a chain of 8 is
		// capped to 5 and so uses frame 4.
		index --;
		sprite.setImage(SpriteFactory.load( "combo", 0));
		sprite.setAttribute( (byte)3, new Object[]{Byte.valueOf((byte)4),Short.valueOf(index)});
		sprite.setPosition( 240,400);
	}
	
	protected Sprite sprite;
	int elapsed;
	protected Sprite overlay;
	byte chainCount;
	short lifetime;
	boolean started;
	short id;
	
	final void start() {
		if (started)
			return;
		
		started = true;
		SpriteEffects.scaleTo(this.sprite, 2, 2, 1); 
	}
	
	final void draw(SpriteBatch batch) {
		if(this.sprite != null)
		 this.sprite.draw(batch, this.sprite.x, this.sprite.y); 
	}
}
