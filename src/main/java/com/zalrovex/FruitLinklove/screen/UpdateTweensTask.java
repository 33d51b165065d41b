/*
 * Sprite listener that halts the stage's menu animations: it stops whichever of the three cloud
 * scenes are set, kills each tracked tween whose flag is still false, and empties both tracking
 * lists.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.Tween;

import com.zalrovex.lib.sprite.SpriteListener;

final class UpdateTweensTask implements SpriteListener {
    final FormHandler stage;
    UpdateTweensTask(FormHandler s){
        stage=s;
    }
    @Override
    public final boolean act() {
        if (stage.firstScene != null) {
            stage.firstScene.stop();
        }
        if (stage.secondScene != null) {
            stage.secondScene.stop();
        }
        if (stage.thirdScene != null) {
            stage.thirdScene.stop();
        }
        // kill every tween whose completion callback has not fired yet
        for (int i = 0; i < stage.tweens.size(); i++) {
            // Relies on tweens and tweenFlags being filled in pairs, so index i in each refers to
            // the same step.
            Tween tween = (Tween) stage.tweens.elementAt(i);
            boolean[] flags = (boolean[]) stage.tweenFlags.elementAt(i);
            if (!flags[0]) {
                tween.kill();
            }
        }
        // Tweens whose callbacks already fired are dropped from the lists without being killed.
        stage.tweens.removeAllElements();
        stage.tweenFlags.removeAllElements();
        return true;
    }
}
