package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.lib.anim.SpriteEffects;

/**
 * Once the tween ends, returns the effect's target to scale 1 over effect.duration.
 */
final class ScaleCallback implements aurelienribon.tweenengine.TweenCallback
{
    final ScaleEffect effect;
    
    ScaleCallback(final ScaleEffect effect) {
        super();
        this.effect = effect;
    }
    
    @Override
    public final void onEvent(int type, final BaseTween<?> source) {
        SpriteEffects.scaleTo(this.effect.target, 1.0f, 1.0f, this.effect.duration);
    }
}
