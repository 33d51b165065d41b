package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;

import com.zalrovex.lib.tween.SpriteEffects;

/**
 * Once the tween ends, returns the effect's target to scale 1 over effect.delay.
 */
final class ScaleCallback implements aurelienribon.tweenengine.k
{
    final ScaleEffect effect;
    
    ScaleCallback(final ScaleEffect effect) {
        super();
        this.effect = effect;
    }
    
    @Override
    public final void a(final a_2 source) {
        SpriteEffects.scaleTo(this.effect.target, 1.0f, 1.0f, this.effect.delay);
    }
}
