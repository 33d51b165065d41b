/*
 * Board shuffle for the survival form. Once all tiles have gathered, it swaps kinds between random
 * idle fruits under a lock on GameManager.fruits, then queues a half-second move back to each
 * cell's origin. Each return tween gets its own done flag, stored in GameManager.tweenDone beside
 * the tween in GameManager.tweens. Each also gets an AnimDoneCallback that counts arrivals on the
 * same owner fields.
 */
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
    public final void onEvent(int type, BaseTween<?> source) {
        // Marks this gather tween's own flag as finished.
        this.flags[0] = true;
        this.owner.arrivedCount++;
        if (this.owner.arrivedCount != this.owner.tileCount) { return; }
        // once every tile has arrived, swap random pairs of idle fruits of different kinds
        synchronized (GameManager.fruits) {
            int k = 0;
            // The loop makes size / 4 attempts, so 20 fruits give 5 tries, and a try that fails
            // the checks is not retried.
            while (k < GameManager.fruits.size() / 4) {
                byte[] randomPair = GameManager.randomDistinctBytes(-1 + GameManager.fruits.size(), 2);
                byte firstIndex = randomPair[0];
                byte secondIndex = randomPair[1];
                // Two random values up to size - 1 are drawn, and the pair is skipped when they
                // match.
                if (firstIndex != secondIndex) {
                    FruitCell first = (FruitCell) GameManager.fruits.elementAt(firstIndex);
                    FruitCell second = (FruitCell) GameManager.fruits.elementAt(secondIndex);
                    // Only two fruits in state 0 with different kinds are swapped, so a swap
                    // always changes both cells.
                    if ((firstIndex < GameManager.fruits.size()) && (secondIndex < GameManager.fruits.size())
                            && (!first.equals(second)) && (first.state == 0)
                            && (second.state == 0) && (first.kind != second.kind)) {
                        // kind and action move together, then each sprite reloads its image and
                        // each cell reapplies its action.
                        byte kind = first.kind;
                        byte action = first.action;
                        first.kind = second.kind;
                        first.action = second.action;
                        second.kind = kind;
                        second.action = action;
                        first.sprite.setImage(SpriteFactory.load("shuiguo", first.kind));
                        first.sprite.setAttribute((byte) 3, new Object[]{(byte) 4, Integer.valueOf(0)});
                        second.sprite.setImage(SpriteFactory.load("shuiguo", second.kind));
                        second.sprite.setAttribute((byte) 3, new Object[]{(byte) 4, Integer.valueOf(0)});
                        first.setAction(first.action);
                        second.setAction(second.action);
                    }
                }
                k++;
            }
        }
        // The counter is reused for the return trip, so it is cleared and tileCount is refreshed
        // from countActive as the total AnimDoneCallback waits for.
        this.owner.arrivedCount = 0;
        this.owner.tileCount = GameManager.countActive();
        int i = 0;
        int j;
        for (;;) {
            j = GameManager.fruits.size();
            if (i >= j) { break; }
            FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
            // Cells in states 1, 3 and -1 stay where they are, and every other cell gets a return
            // tween.
            if ((cell.state != 1) && (cell.state != 3) && (cell.state != -1)) {
                // A one-element array gives the callback and GameManager.tweenDone a shared,
                // mutable flag.
                final boolean[] done = new boolean[1];
                Tween animationTween = Actions.moveTo(cell.sprite, cell.originX, cell.originY, 0.5f)
                        .setCallback(new AnimDoneCallback(this, done));
                GameManager.tweens.addElement(animationTween);
                done[0] = false;
                GameManager.tweenDone.addElement(done);
            }
            i++;
        }
    }
}
