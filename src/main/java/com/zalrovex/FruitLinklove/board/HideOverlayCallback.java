/*
 * Sprite listener that GameOverForm.touchDown registers when a touch skips the count-up. It hides
 * the effect sprite and returns true.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteListener;

final class HideOverlayCallback implements SpriteListener {
	final GameOverForm owner;
	final Sprite effect;

	HideOverlayCallback(GameOverForm owner, Sprite effect) {
		this.owner = owner;
		this.effect = effect;
	}

	@Override
	public final boolean act() {
		this.effect.setVisible(false);
		return true;
	}
}
