package com.zalrovex.lib.sprite;

/** Registered on a sprite's listener slot; returns true when it is done (it is then removed from the slot). */
public interface SpriteListener {
	boolean act();
}
