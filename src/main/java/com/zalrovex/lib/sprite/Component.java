package com.zalrovex.lib.sprite;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.lib.ui.Sprite;

/** What a Sprite shows: an image/animation (SpriteComponent) or a text (LabelWidget). */
public abstract class Component {
	public Sprite owner;

	/** Draws at (x, y) of the 480 x 800 design screen, y down, with the owner's scale, rotation and alpha. */
	public abstract void draw(SpriteBatch batch, float x, float y);

	public abstract void setAttribute(byte code, Object... args);

	public abstract Component copy();

	public abstract int getWidth();

	public abstract int getHeight();

	public int getFrame() {
		return -1;
	}

	public String getText() {
		return null;
	}

	/** The design screen's y (down, top edge) turned into libgdx's (up, bottom edge). */
	protected static float flipY(float y, float height) {
		return 800 - y - height;
	}
}
