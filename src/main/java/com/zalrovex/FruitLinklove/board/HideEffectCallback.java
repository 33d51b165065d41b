/*
 * Sprite listener that GameOverForm.draw registers on the final score effect. When it fires, it
 * hides that sprite and returns true.
 */
package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteListener;

final class HideEffectCallback implements SpriteListener {
	final GameOverForm owner;
	final Sprite effect;

	HideEffectCallback(GameOverForm owner, Sprite effect) {
		this.owner = owner;
		this.effect = effect;
	}

	@Override
	public final boolean act() {
		this.effect.setVisible(false);
		return true;
	}
}
