/*
 * Tween callback that unpauses the stage, unlocks the color mode in SaveData, spends 1000 coins,
 * swaps the collect lock button's image, plays the unlock sound and schedules the button's hiding.
 */
package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.util.SoundPlayer;

final class UnlockSettingCallback implements TweenCallback {
    final FormHandler stage;
    UnlockSettingCallback(FormHandler fh){stage=fh;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        stage.isPaused=false;
        SaveData.colorModeUnlocked = true;
        SaveData.unlockColorMode();
        // The compound assignment lowers SaveData.coins first, so 1200 becomes 200 and setCoins
        // receives 200.
        SaveData.setCoins(SaveData.coins -=1000l);
        FormHandler.collectLockButton.setImage(SpriteFactory.load("ui3", 25));
        SoundPlayer.play("unlock.mp3", false);
        // UnlockSettingDoneTask hides the button after a delay argument of 2.
        FormHandler.collectLockButton.runLater(2, new UnlockSettingDoneTask(this));
    }
}
