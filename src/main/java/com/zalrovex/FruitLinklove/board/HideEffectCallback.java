package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.sprite.SpriteCallback;

/**
 * Hides the flash effect once its sprite callback fires. The sprite stays a child of the form,
 * only invisible.
 */
final class HideEffectCallback implements SpriteCallback {
	final GameOverForm owner;
	final Sprite effect;

	HideEffectCallback(GameOverForm owner, Sprite localSprite) {
		this.owner = owner;
		this.effect = localSprite;
	}

	@Override
	public final boolean runStep() {
		this.effect.setVisible(false);
		return true;
	}
}
