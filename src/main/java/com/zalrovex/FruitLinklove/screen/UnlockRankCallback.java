/*
 * Tween callback that unpauses the stage, unlocks the special mode in SaveData, spends 1000 coins,
 * swaps the survival lock button's image, plays the unlock sound and schedules the button's
 * hiding.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.util.SoundPlayer;

final class UnlockRankCallback implements TweenCallback {
    final FormHandler stage;
    UnlockRankCallback(FormHandler fh){stage=fh;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        stage.isPaused=false;
        SaveData.specialModeUnlocked = true;
        SaveData.unlockSpecialMode();
        // The compound assignment lowers SaveData.coins first, so 1500 becomes 500 and setCoins
        // receives 500.
        SaveData.setCoins(SaveData.coins -=1000l);
        FormHandler.survivalLockButton.setImage(SpriteFactory.load("ui3", 25));
        SoundPlayer.play("unlock.mp3", false);
        // UnlockRankDoneTask hides the button after a delay argument of 2.
        FormHandler.survivalLockButton.runLater(2, new UnlockRankDoneTask(this));
    }
}
