/*
 * Lets the tween engine read and write a Sprite's position, scale, rotation or alpha by type
 * number; getValues returns how many values it filled.
 */
package com.zalrovex.lib.ui;

import aurelienribon.tweenengine.TweenAccessor;

/** Tween types of a Sprite: 0 position (x, y), 1 scale (x, y), 2 rotation, 3 alpha. */
public final class SpriteAccessor implements TweenAccessor<Sprite> {
	@Override
	public int getValues(Sprite target, int tweenType, float[] returnValues) {
		switch (tweenType) {
			case 0:
				returnValues[0] = target.x;
				returnValues[1] = target.y;
				return 2;
			case 1:
				returnValues[0] = target.scaleX;
				returnValues[1] = target.scaleY;
				return 2;
			case 2:
				returnValues[0] = target.rotation;
				return 1;
			// Type 3 and any unknown type fall to alpha.
			default:
				returnValues[0] = target.alpha;
				return 1;
		}
	}

	@Override
	public void setValues(Sprite target, int tweenType, float[] newValues) {
		switch (tweenType) {
			case 0:
				// Goes through setPosition, so the tween moves the position relative to the
				// parent.
				target.setPosition(newValues[0], newValues[1]);
				break;
			case 1:
				target.setScale(newValues[0], newValues[1]);
				break;
			case 2:
				target.rotation = newValues[0];
				break;
			default:
				target.alpha = newValues[0];
				break;
		}
	}
}
