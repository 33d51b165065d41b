package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.sprite.SpriteCallback;

/**
 * Tap-to-skip counterpart of HideEffectCallback. It hides the flash sprite, which stays attached
 * to the form.
 */
final class HideOverlayCallback implements SpriteCallback {
	final GameOverForm owner;
	final Sprite effect;

	HideOverlayCallback(GameOverForm owner, Sprite localSprite) {
		this.owner = owner;
		this.effect = localSprite;
	}

	@Override
	public final boolean runStep() {
		this.effect.setVisible(false);
		return true;
	}
}
