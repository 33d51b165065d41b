package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.sprite.SpriteFactory;

/**
 * Completion callback for the tweens that gather the tiles. Each finished tween bumps
 * owner.arrivedCount, and only the call that makes it equal owner.tileCount shuffles the board and
 * sends the tiles back.
 */
final class ShuffleCallback implements TweenCallback {
    final SurvivalForm owner;
    final boolean[] flags;

    ShuffleCallback(SurvivalForm owner, boolean[] flags) {
        this.owner = owner;
        this.flags = flags;
    }

    @Override
    public final void onEvent(int type, BaseTween<?> paramTween) {
        // Marks this tween's slot as finished in the flag array shared with the caller.
        this.flags[0] = true;
        this.owner.arrivedCount++;
        // Every arrival except the last returns here, so the shuffle runs once per gather.
        if (this.owner.arrivedCount != this.owner.tileCount) { return; }
        // once every tile has arrived, swap random pairs of idle fruits of different kinds
        synchronized (GameManager.fruits) {
            int k = 0;
            // Makes size/4 attempts, rounded down; for example 20 fruits give 5 attempts. Attempts
            // that fail the checks are not retried.
            while (k < GameManager.fruits.size() / 4) {
                byte[] arrayOfByte = GameManager.randomDistinctBytes(-1 + GameManager.fruits.size(), 2);
                byte m = arrayOfByte[0];
                byte n = arrayOfByte[1];
                if (m != n) {
                    FruitCell localSugarLand1 = (FruitCell) GameManager.fruits.elementAt(m);
                    FruitCell localSugarLand2 = (FruitCell) GameManager.fruits.elementAt(n);
                    // Only idle cells (state 0) of different kinds are swapped. The set of kinds
                    // on the board stays the same, only their places change.
                    if ((m < GameManager.fruits.size()) && (n < GameManager.fruits.size())
                            && (!localSugarLand1.equals(localSugarLand2)) && (localSugarLand1.state == 0)
                            && (localSugarLand2.state == 0) && (localSugarLand1.kind != localSugarLand2.kind)) {
                        byte b1 = localSugarLand1.kind;
                        byte b2 = localSugarLand1.action;
                        localSugarLand1.kind = localSugarLand2.kind;
                        localSugarLand1.action = localSugarLand2.action;
                        localSugarLand2.kind = b1;
                        localSugarLand2.action = b2;
                        // The images are reset after the swap so each sprite shows its new kind.
                        localSugarLand1.sprite.setImage(SpriteFactory.load("shuiguo", localSugarLand1.kind));
                        localSugarLand1.sprite.setAttribute((byte) 3, new Object[]{(byte) 4, Integer.valueOf(0)});
                        localSugarLand2.sprite.setImage(SpriteFactory.load("shuiguo", localSugarLand2.kind));
                        localSugarLand2.sprite.setAttribute((byte) 3, new Object[]{(byte) 4, Integer.valueOf(0)});
                        localSugarLand1.setAction(localSugarLand1.action);
                        localSugarLand2.setAction(localSugarLand2.action);
                    }
                }
                k++;
            }
        }
        // The counter is reset and tileCount recomputed before the return tweens start, so
        // AnimDoneCallback counts against the new total.
        this.owner.arrivedCount = 0;
        this.owner.tileCount = GameManager.countActive();
        int i = 0;
        int j;
        for (;;) {
            j = GameManager.fruits.size();
            if (i >= j) { break; }
            FruitCell localSugarLand3 = (FruitCell) GameManager.fruits.elementAt(i);
            // Cells in states 1, 3 and -1 get no return tween and are not counted.
            if ((localSugarLand3.state != 1) && (localSugarLand3.state != 3) && (localSugarLand3.state != -1)) {
                final boolean[] done = new boolean[1];
                Tween animationTween = Actions.moveTo(localSugarLand3.sprite, localSugarLand3.originX, localSugarLand3.originY, 0.5f)
                        .setCallback(new AnimDoneCallback(this, done));
                GameManager.tweens.addElement(animationTween);
                // The tween and its done flag are appended together, so the same index in tweens
                // and tweenDone refers to one pair.
                done[0] = false;
                GameManager.tweenDone.addElement(done);
            }
            i++;
        }
    }
}
