/*
 * Finger sprite placed at a point with a type attribute. activate starts a one-second fade, and
 * when the fade ends RemoveFingerCallback drops the sprite from GameManager.activeCurves.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.g.Fades;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;

public final class FingerSprite extends Sprite {
	public byte state = 0;
	public byte fingerType = 0;
	FingerSprite selfRef = null;

	public FingerSprite(float x, float y, byte fingerType) {
		super(null);
		setImage(SpriteFactory.load("finger", 0));
		this.x = x;
		this.y = y;
		this.fingerType = fingerType;
		setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4), Byte.valueOf(this.fingerType) });
		// selfRef is how RemoveFingerCallback reaches this sprite to remove it.
		selfRef = this;
	}

	public final void activate() {
		this.state = 1;
		// State is set to 1 just before the switch, so the fade branch is the one that runs.
		switch (this.state) {
		case 1:
			TweenCallback callback = new RemoveFingerCallback(this);
			Fades.fadeTo(selfRef, 1.0f, 1.0f).setCallback(callback);
			break;
		}
	}
}
