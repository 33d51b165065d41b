package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;
import android.util.Log;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.audio.SoundPlayer;
import com.zalrovex.lib.effects.Actions;
import com.zalrovex.lib.effects.SpriteEffects;
import com.zalrovex.lib.graphics.Sprite;
import com.zalrovex.lib.graphics.SpriteFactory;
import java.util.Random;
import java.util.Vector;

/**
 * Runs matching, chains, scoring and the timed events for the three level types: 0 with GameForm,
 * 1 with SurvivalForm and 2 with CollectForm. Most state is static, so every instance works on the
 * same board.
 */
public final class GameManager implements TimerListener
{
    public static byte[] fruitTypes;
    static short[] columnCoords;
    public static short[] colSentinels;
    public static boolean enabled = true;
    /**
     * Shared by the touch and timer paths; the shuffle locks on this vector.
     */
    public static volatile Vector fruits = new Vector<>();
    public static Vector pendingItems = new Vector<>();
    public static byte level;
    static Random random;
    static byte level2;
    /**
     * Holds the current selection: slot 0 is the first tap and slot 1 the second. comboCounter is
     * how many slots are filled.
     */
    public static FruitCell[] board;
    static byte comboCounter;
    public static Vector effectSprites;
    /**
     * Indexed by comboIndex, which never goes above 7.
     */
    public static final int[] comboTimes;
    public static final int[] bonusValues;
    public static byte comboIndex;
    static short bonusTimerId;
    static short cursorY;
    static byte chainCount;
    public static byte maxChain;
    /**
     * Holds the interval since the previous match.
     */
    private static long lastChainTime;
    /**
     * Holds the time of the previous match, with -1 meaning none yet.
     */
    private static long chainGap;
    static short hintTimerId;
    static boolean hintShown;
    public static int[][] levelTargets;
    public static int[] bonusTable;
    public static int levelIndex;
    public static int[] matchCounts;
    static short refreshTimerId;
    public static long lastTime;
    public static boolean isFinished;
    static short firstType;
    static boolean blocked;
    static short cursor;
    public static boolean active2;
    static short bombTimerId;
    static int bombCount;
    public static long lastMatchTime;
    public static FruitCell selectedPiece;
    /**
     * Grid position of the last touched tile, or -1 in both slots when none.
     */
    public static short[] columnShift;
    public static Vector tweens;
    public static Vector tweenDone;
    public static boolean flipped;
    byte dirIndex1;
    Sprite currentSprite;
    int entireFruitsCount;
    int currentFruitCount;
    public long elapsedA;

    /**
     * This is the single timer callback for the board. Each branch compares timerId with a stored
     * id. Exceptions are logged here and not passed on to the caller.
     */
    @Override
    public final void onTimesup(short timerId, int obj) {
        try {
            switch (GameConfig.currentLevelType) {
                case 0:
                    // The bonus timer steps comboIndex up to 7 and restarts the cursorY countdown
                    // with comboTimes[comboIndex], so comboTimes needs at least 8 entries. The old
                    // countdown is cancelled first so only one is live. Once comboIndex is at 7,
                    // the countdown is left running.
                    if (level2 == 5 && timerId == bonusTimerId) {
                        comboIndex++;
                        if (comboIndex > 7) {
                            comboIndex = 7;
                        } else {
                            TimerService.cancel(new short[] { cursorY });
                            cursorY = TimerService.schedule(this, comboTimes[comboIndex], (byte) 2, 0);
                        }
                    }
                    break;
                case 1:
                    if (timerId == bonusTimerId) {
                        comboIndex++;
                        if (comboIndex > 7) {
                            comboIndex = 7;
                        } else {
                            TimerService.cancel(new short[] { cursorY });
                            cursorY = TimerService.schedule(this, comboTimes[comboIndex], (byte) 2, 0);
                            // Type 1 also reshuffles the tiles for the new index.
                            shuffleTiles(GameConfig.currentLevelType, comboIndex);
                        }
                    }
                    break;
                case 2:
                    if (timerId == bonusTimerId) {
                        comboIndex++;
                        if (comboIndex > 7) {
                            comboIndex = 7;
                        } else {
                            TimerService.cancel(new short[] { cursorY });
                            cursorY = TimerService.schedule(this, comboTimes[comboIndex], (byte) 2, 0);
                        }
                    }
                    break;
                default:
                    break;
            }

            // When the cursorY countdown ends, the round ends, under the same type and level2
            // conditions as the bonus steps.
            if (GameConfig.currentLevelType == 0 && level2 == 5) {
                if (timerId == cursorY) {
                    onTimeUp();
                }
            } else if (GameConfig.currentLevelType == 1) {
                if (timerId == cursorY) {
                    onTimeUp();
                }
            } else if (GameConfig.currentLevelType == 2 && timerId == cursorY) {
                onTimeUp();
            }

            //提示水果
            if (GameConfig.currentLevelType == 0 && timerId == hintTimerId && !blocked) {
                // counters[1] * 1000 > 10000 holds once counters[1] exceeds 10. Then one of three
                // random events fires.
                if (GameForm.counters[1] * 1000 > 10000) {
                    dirIndex1 = (byte) random.nextInt(3);
                    switch (dirIndex1) {
                        case 0:
                            GameForm.instance.spawnObstacles4();
                            break;
                        case 1:
                            hintShown = true;
                            // Any running highlight timer is cancelled before a new one is
                            // scheduled, so only one is live.
                            if (GameForm.highlightTimerId != 0) {
                                TimerService.cancel(new short[] { GameForm.highlightTimerId });
                            }
                            GameForm.highlightTimerId = TimerService.schedule(GameForm.instance, 1000, (byte) 3, 10);
                            GameForm.instance.spawnObstacles3();
                            break;
                        case 2:
                            GameForm.instance.spawnDaoju();
                            break;
                    }
                }
            }

            // This is one-shot: the id is cancelled and zeroed first, so a repeat firing does
            // nothing. isFinished is set before the scale tween starts.
            if (timerId == refreshTimerId) {
                TimerService.cancel(new short[] { refreshTimerId });
                refreshTimerId = 0;
                currentSprite = new Sprite(null);
                currentSprite.setImage(SpriteFactory.getImage("ui1", 55));
                currentSprite.setPosition(240.0F, 400.0F);
                isFinished = true;
                SpriteEffects.scaleTo(currentSprite, 2.0F, 2.0F, 1.0F).setCallback(new RefreshTweenListener(this));
            }

            // changeFruitToDifferent: move the fruits away, give them new kinds, move them back
            if (timerId == firstType) {
                try {
                    // The fruits lock is held for the whole shuffle and every timer is paused, so
                    // no touch or timer branch changes the board while fruits are in flight.
                    synchronized (fruits) {
                        if (countActive() > 0) {
                            TimerService.pauseAll();
                            active2 = false;
                            comboCounter = 0;
                            // Drops any half-made selection, so a first tap cannot keep pointing
                            // at a fruit whose kind is about to change.
                            for (int index = 0; index < board.length; index++) {
                                board[index] = null;
                            }

                            if (GameConfig.currentLevelType == 0) {
                                if (GameForm.promptSprites.size() > 0)
                                    GameForm.promptSprites.removeAllElements();
                            } else if (GameConfig.currentLevelType == 1) {
                                if (SurvivalForm.hints.size() > 0)
                                    SurvivalForm.hints.removeAllElements();
                            } else if (GameConfig.currentLevelType == 2) {
                                if (CollectForm.tips.size() > 0)
                                    CollectForm.tips.removeAllElements();
                            }

                            // Only fruits in a state other than 1, 3 or -1 that still have a
                            // sprite take part. This count is the number of out-tweens the regroup
                            // waits for.
                            entireFruitsCount = 0;
                            for (int index = 0; index < fruits.size(); index++) {
                                FruitCell cell = (FruitCell) fruits.elementAt(index);
                                if (cell.state != 1 && cell.state != 3 && cell.state != -1 && cell.sprite != null)
                                    entireFruitsCount++;
                            }
                            currentFruitCount = 0;
                            if (entireFruitsCount > 0) {
                                System.out.println("run changeFruitToDifferent in GameManager: 1:fruitCount = " + entireFruitsCount);
                                int count = 0;
                                for (int i = 0; i < fruits.size(); i++) {
                                    FruitCell cell = (FruitCell) fruits.elementAt(i);
                                    if (cell.state != 1 && cell.state != 3 && cell.state != -1 && cell.sprite != null) {
                                        count++;
                                        cell.originX = cell.gridX;
                                        cell.originY = cell.gridY;
                                        cell.tempSprite = null;
                                        boolean[] flag = new boolean[1];
                                        aurelienribon.tweenengine.Tween tween;
                                        try {
                                            tween = (aurelienribon.tweenengine.Tween) Actions.moveTo(cell.sprite, columnCoords[3],
                                                    colSentinels[5], 0.5F).setCallback(new ShuffleOutListener(this, flag));
                                        } catch (Exception e1) {
                                            flag[0] = true;
                                            currentFruitCount++;
                                            if (currentFruitCount == entireFruitsCount) {
                                                System.out.println("run changeFruitToDifferent in GameManager: :currentFruitCount = "
                                                        + currentFruitCount + " == fruitCount = " + entireFruitsCount);
                                                // A cell is eligible for a new kind when it is in
                                                // state 0, its kind is neither 24 nor 25, and
                                                // containsType rejects its kind. The assignment loop
                                                // below picks cells with the same filter, so both
                                                // passes must keep it identical.
                                                int levelFruitNum = 0;
                                                for (int k = 0; k < fruits.size(); k++) {
                                                    FruitCell other = (FruitCell) fruits.elementAt(k);
                                                    if (other.kind != 24 && other.kind != 25 && other.state == 0
                                                            && !containsType(other.kind))
                                                        levelFruitNum++;
                                                }

                                                if (levelFruitNum % 2 != 0)
                                                    Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = " + levelFruitNum);
                                                // Kinds are reassigned only when the eligible count
                                                // is even. With an odd count this is logged, every
                                                // fruit keeps its kind, and the fruits still fly out
                                                // and back.
                                                if (levelFruitNum % 2 == 0) {
                                                    byte[] kindGroup = new byte[levelFruitNum];

                                                    // Each kind is written into the mirrored slots k and
                                                    // n-1-k, so every kind drawn appears an even number
                                                    // of times and the board can still be cleared in
                                                    // pairs. For example, n = 6 gives [a, b, c, c, b,
                                                    // a].
                                                    for (int k = 0; k < levelFruitNum / 2; k++) {
                                                        kindGroup[k] = randomType();
                                                        kindGroup[levelFruitNum - 1 - k] = kindGroup[k];
                                                    }
                                                    // Swaps only move kinds between slots, so the pair
                                                    // counts set above survive. A draw that hits the
                                                    // same slot, or two equal kinds, is skipped rather
                                                    // than retried, so fewer than n/2 swaps may happen.
                                                    for (int k = 0; k < levelFruitNum / 2; k++) {
                                                        int i1 = random.nextInt(levelFruitNum);
                                                        int i2 = random.nextInt(levelFruitNum);
                                                        if (i1 != i2 && kindGroup[i1] != kindGroup[i2]) {
                                                            byte type = kindGroup[i1];
                                                            kindGroup[i1] = kindGroup[i2];
                                                            kindGroup[i2] = type;
                                                        }
                                                    }
                                                    int j = 0;
                                                    // Kinds are handed out in vector order to the
                                                    // eligible cells. j ends equal to levelFruitNum only
                                                    // when the filter matched the same cells both times,
                                                    // which the log below checks.
                                                    for (int k = 0; k < fruits.size(); k++) {
                                                        if (j >= levelFruitNum)
                                                            break;
                                                        FruitCell tile = (FruitCell) fruits.elementAt(k);
                                                        if (tile.kind != 24 && tile.kind != 25 && tile.state == 0
                                                                && !containsType(tile.kind)) {
                                                            tile.changeKind(kindGroup[j]);
                                                            j++;
                                                        }
                                                    }
                                                    if (j % 2 != 0 || j != levelFruitNum)
                                                        Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = "
                                                                + levelFruitNum + ", j = " + j);
                                                }

                                                currentFruitCount = 0;
                                                int actualFruitCount = 0;
                                                // The return trip waits on a fresh count. Each fruit
                                                // flies from the gathering point back to its own
                                                // grid cell.
                                                entireFruitsCount = countActive();
                                                if (entireFruitsCount > 0) {
                                                    System.out.println("run changeFruitToDifferent in GameManager: 2:fruitCount = "
                                                            + entireFruitsCount);
                                                    for (int k = 0; k < fruits.size(); k++) {
                                                        FruitCell tile = (FruitCell) fruits.elementAt(k);
                                                        if (tile.state != 1 && tile.state != 3 && tile.state != -1 && tile.sprite != null) {
                                                            actualFruitCount++;
                                                            boolean[] flag1 = new boolean[1];
                                                            aurelienribon.tweenengine.Tween tween1;
                                                            try {
                                                                tween1 = (aurelienribon.tweenengine.Tween) Actions.moveTo(tile.sprite,
                                                                        tile.gridX, tile.gridY, 0.5F).setCallback(new ShuffleInListener(this, flag1));
                                                            } catch (Exception e2) {
                                                                flag1[0] = true;
                                                                currentFruitCount++;
                                                                if (currentFruitCount == entireFruitsCount) {
                                                                    for (int n1 = 0; n1 < fruits.size(); n1++) {
                                                                        FruitCell cell1 = (FruitCell) fruits.elementAt(n1);
                                                                        if (cell1.state == 0 || cell1.state == 2)
                                                                            cell1.sprite.setPosition(cell1.gridX, cell1.gridY);
                                                                    }
                                                                    SoundPlayer.play("yx_shake.mp3", false);
                                                                    disableButtons();
                                                                    comboCounter = 0;
                                                                    for (int n1 = 0; n1 < board.length; n1++) {
                                                                        if (board[n1] != null)
                                                                            board[n1].tempSprite = null;
                                                                        board[n1] = null;
                                                                    }
                                                                    // Set to -1 so the next match raises it to 0 and
                                                                    // scores only the base 10; a shuffle breaks any
                                                                    // chain.
                                                                    chainCount = -1;
                                                                    active2 = true;
                                                                    blocked = false;
                                                                    TimerService.resumeAll();
                                                                }
                                                                tween1 = null;
                                                            }
                                                            tweens.addElement(tween1);
                                                            flag1[0] = false;
                                                            tweenDone.addElement(flag1);
                                                        }
                                                    }
                                                    if (actualFruitCount == 0) {
                                                        System.out.println("run changeFruitToDifferent in GameManager: 5:fruitCount = 0");
                                                        disableButtons();
                                                        comboCounter = 0;
                                                        for (int n1 = 0; n1 < board.length; n1++) {
                                                            board[n1] = null;
                                                        }
                                                        chainCount = -1;
                                                        active2 = true;
                                                        blocked = false;
                                                    }
                                                } else {
                                                    System.out.println("run changeFruitToDifferent in GameManager: 4:fruitCount = 0");
                                                    disableButtons();
                                                    comboCounter = 0;
                                                    for (int n1 = 0; n1 < board.length; n1++) {
                                                        board[n1] = null;
                                                    }
                                                    chainCount = -1;
                                                    active2 = true;
                                                    blocked = false;
                                                }
                                            }
                                            tween = null;
                                        }
                                        // A failed tween is stored as null, so tweens and
                                        // tweenDone still get one entry per moving fruit and stay
                                        // index-aligned.
                                        tweens.addElement(tween);
                                        flag[0] = false;
                                        tweenDone.addElement(flag);
                                    }
                                }
                                // Every branch where nothing moves ends the shuffle the way a
                                // completed one does: selection cleared, chain set to -1, active2
                                // set and blocked cleared.
                                if (count == 0) {
                                    System.out.println("run changeFruitToDifferent in GameManager: 3:fruitCount = 0");
                                    disableButtons();
                                    comboCounter = 0;
                                    for (int i1 = 0; i1 < board.length; i1++) {
                                        board[i1] = null;
                                    }
                                    chainCount = -1;
                                    active2 = true;
                                    blocked = false;
                                }
                            } else {
                                System.out.println("run changeFruitToDifferent in GameManager: 2:fruitCount = 0");
                                disableButtons();
                                comboCounter = 0;
                                for (int i1 = 0; i1 < board.length; i1++) {
                                    board[i1] = null;
                                }
                                chainCount = -1;
                                active2 = true;
                                blocked = false;
                            }
                        } else {
                            System.out.println("run changeFruitToDifferent in GameManager: 1:fruitCount = 0");
                            disableButtons();
                            comboCounter = 0;
                            for (int i1 = 0; i1 < board.length; i1++) {
                                board[i1] = null;
                            }
                            chainCount = -1;
                            active2 = true;
                            blocked = false;
                        }
                    }
                } catch (Exception e1) {
                    Log.e("FruitLinkGame", "exception in changerFruitToDifferent");
                }
            }

            // Shows hints on each firing. The firing that takes bombCount past 8 cancels the timer
            // and zeroes its id instead.
            if (timerId == bombTimerId) {
                bombCount++;
                if (bombCount > 8) {
                    TimerService.cancel(new short[] { bombTimerId });
                    bombTimerId = 0;
                } else {
                    switch (GameConfig.currentLevelType) {
                        case 0:
                            GameForm.instance.showHints();
                            break;
                        case 1:
                            SurvivalForm.instance.showHint();
                            break;
                        case 2:
                            CollectForm.instance.showHint();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("FruitLinkGame", "Exception in onTimesup in GameManager");
        }
    }

    public final void onTouch(short posX, short posY) {
        int index;
        try {
            index = findTileIndex((int) posX, (int) posY);
            if (index != -1) {

                // In level 0 of type 0, any tile tap removes the guide hint.
                if (GameConfig.currentLevelType == 0 && level == 0) {
                    GameForm.hintSprite = null;
                    flipped = false;
                }
                SoundPlayer.play("yx_clickfruit.mp3", false);
                FruitCell tile = (FruitCell) fruits.elementAt(index);

                // A second tap on the tile already selected is ignored. When comboCounter is 0,
                // the short-circuit keeps board[-1] from being read.
                if (comboCounter != 1 || !tile.equals(board[comboCounter - 1])) {
                    board[comboCounter] = tile;

                    board[comboCounter].tempSprite = new Sprite(null);
                    board[comboCounter].tempSprite.setImage(SpriteFactory.getImage("xuanzhongbg", 0));
                    board[comboCounter].tempSprite.setPosition(board[comboCounter].gridX, board[comboCounter].gridY);
                    comboCounter++;
                    // Two selections complete an attempt, and comboCounter returns to 0 whether or
                    // not they match.
                    if (comboCounter >= 2) {
                        comboCounter = 0;
                        if (!board[0].equals(board[1])) {
                            FruitCell cellA = board[0];
                            FruitCell cellB = board[1];

                            // A match needs the same kind at two different grid positions, a kind
                            // other than 25, neither cell in state 1, -1 or 3, a link path between
                            // them, and active2 set. active2 is false while a shuffle runs.
                            if (cellA.kind == cellB.kind && (cellA.gridX != cellB.gridX || cellA.gridY != cellB.gridY)
                                    && cellA.kind != 25 && cellA.state != 1 && cellA.state != -1
                                    && cellA.state != 3 && cellB.state != 1 && cellB.state != -1 && cellB.state != 3) {
                                if (findLinkPath(cellA.gridX, cellA.gridY, cellB.gridX, cellB.gridY, true, false) && active2) {
                                    cellA.update((byte) 1);
                                    cellB.update((byte) 1);
                                    lastMatchTime = SystemClock.elapsedRealtime();

                                    switch (cellA.kind) {
                                        // Kinds 21 to 24 mark matched cells busy. Kind 21 also
                                        // queues both positions on the pending list of the current
                                        // level type.
                                        case 21: // '\025'
                                            cellA.busy = true;
                                            if (GameConfig.currentLevelType == 0)
                                                GameForm.pendingSlots.addElement(new short[] { cellA.gridX, cellA.gridY });
                                            else if (GameConfig.currentLevelType == 1)
                                                SurvivalForm.pendingPairs.addElement(new short[] { cellA.gridX, cellA.gridY });
                                            else if (GameConfig.currentLevelType == 2)
                                                CollectForm.pendingShots.addElement(new short[] { cellA.gridX, cellA.gridY });

                                            if (GameConfig.currentLevelType == 0)
                                                GameForm.pendingSlots.addElement(new short[] { cellB.gridX, cellB.gridY });
                                            else if (GameConfig.currentLevelType == 1)
                                                SurvivalForm.pendingPairs.addElement(new short[] { cellB.gridX, cellB.gridY });
                                            else if (GameConfig.currentLevelType == 2)
                                                CollectForm.pendingShots.addElement(new short[] { cellB.gridX, cellB.gridY });

                                            break;
                                        case 22: // '\026'
                                            cellA.busy = true;
                                            break;

                                        case 23: // '\027'
                                            cellA.busy = true;
                                            cellB.busy = true;
                                            break;

                                        case 24: // '\030'
                                            cellA.busy = true;
                                            cellB.busy = true;
                                            break;
                                    }
                                    switch (cellA.action) {
                                        default:
                                            break;

                                        case 0: // '\0'
                                            cellA.busy = true;
                                            break;

                                        case 1: // '\001'
                                            cellA.busy = true;
                                            if (GameConfig.currentLevelType == 0)
                                                GameForm.pendingSlots.addElement(new short[] { cellA.gridX, cellA.gridY });
                                            else if (GameConfig.currentLevelType == 1)
                                                SurvivalForm.pendingPairs.addElement(new short[] { cellA.gridX, cellA.gridY });
                                            else if (GameConfig.currentLevelType == 2)
                                                CollectForm.pendingShots.addElement(new short[] { cellA.gridX, cellA.gridY });

                                            if (GameConfig.currentLevelType == 0)
                                                GameForm.pendingSlots.addElement(new short[] { cellA.gridX, cellA.gridY });
                                            else if (GameConfig.currentLevelType == 1)
                                                SurvivalForm.pendingPairs.addElement(new short[] { cellA.gridX, cellA.gridY });
                                            else if (GameConfig.currentLevelType == 2)
                                                CollectForm.pendingShots.addElement(new short[] { cellA.gridX, cellA.gridY });

                                            break;

                                        case 2: // '\002'
                                            cellA.busy = true;
                                            break;
                                    }
                                    switch (cellB.action) {
                                        case 1: // '\001'
                                            cellB.busy = true;
                                            if (GameConfig.currentLevelType == 0)
                                                GameForm.pendingSlots.addElement(new short[] { cellB.gridX, cellB.gridY });
                                            else if (GameConfig.currentLevelType == 1)
                                                SurvivalForm.pendingPairs.addElement(new short[] { cellB.gridX, cellB.gridY });
                                            else if (GameConfig.currentLevelType == 2)
                                                CollectForm.pendingShots.addElement(new short[] { cellB.gridX, cellB.gridY });

                                            if (GameConfig.currentLevelType == 0)
                                                GameForm.pendingSlots.addElement(new short[] { cellB.gridX, cellB.gridY });
                                            else if (GameConfig.currentLevelType == 1)
                                                SurvivalForm.pendingPairs.addElement(new short[] { cellB.gridX, cellB.gridY });
                                            else if (GameConfig.currentLevelType == 2)
                                                CollectForm.pendingShots.addElement(new short[] { cellB.gridX, cellB.gridY });

                                            break;

                                        case 2: // '\002'
                                            cellB.busy = true;
                                            break;

                                        case 0: // '\0'
                                            cellB.busy = true;
                                            break;
                                    }
                                    if (GameConfig.currentLevelType == 2) {
                                        // fruitTypes maps a slot i to a kind. The slot index, not
                                        // the kind, selects the matchCounts entry, the count label
                                        // and the sprite to spawn.
                                        for (int i = 0; i < fruitTypes.length; i++) {
                                            byte type = fruitTypes[i];

                                            if (cellA.kind == type) {
                                                spawnSprite((byte) i, cellA.gridX, cellA.gridY);
                                                spawnSprite((byte) i, cellB.gridX, cellB.gridY);
                                                matchCounts[i] = matchCounts[i] + 1;
                                                CollectForm.currentCountLabels[i].setData((byte) 1, new Object[] { Integer.valueOf(matchCounts[i]) });
                                                switch (GameConfig.currentLevelType) {
                                                    case 2:
                                                        // Collect mode gives one prop per match only while
                                                        // that kind's count is within the level target
                                                        // levelTargets[levelIndex][1], and never more than
                                                        // CollectForm.maxCount.
                                                        if (matchCounts[i] <= levelTargets[levelIndex][1]) {
                                                            CollectForm.propCounts[1] = CollectForm.propCounts[1] + 1;
                                                            if (CollectForm.propCounts[1] > CollectForm.maxCount)
                                                                CollectForm.propCounts[1] = CollectForm.maxCount;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    } else if (GameConfig.currentLevelType == 0 && level2 == 5) {
                                        for (int i = 0; i < fruitTypes.length; i++) {
                                            byte type = fruitTypes[i];

                                            if (cellA.kind == type) {
                                                spawnSprite((byte) i, cellA.gridX, cellA.gridY);
                                                spawnSprite((byte) i, cellB.gridX, cellB.gridY);
                                                matchCounts[i] = matchCounts[i] + 1;
                                                GameForm.currentCountLabels[i].setData((byte) 1, new Object[] { Integer.valueOf(matchCounts[i]) });
                                                // In type 0 with level2 at 5, the same reward goes
                                                // to counters[1]. It is limited by bonusTable[2] and
                                                // capped at counterCap.
                                                if (matchCounts[i] <= bonusTable[2]) {
                                                    GameForm.counters[1] = GameForm.counters[1] + 1;
                                                    if (GameForm.counters[1] > GameForm.counterCap)
                                                        GameForm.counters[1] = GameForm.counterCap;
                                                }
                                            }
                                        }
                                    }
                                    SoundPlayer.play("yx_fruitboom.mp3", false);
                                    chainCount++;
                                    // chainGap holds the time of the previous match, with -1
                                    // meaning none yet. A match 1500 ms after the last one extends
                                    // the chain; a match 2500 ms after it restarts the chain at 0.
                                    if (chainGap != -1L) {
                                        lastChainTime = SystemClock.elapsedRealtime() - chainGap;
                                        if (lastChainTime >= 2000L)
                                            chainCount = 0;
                                    }
                                    chainGap = SystemClock.elapsedRealtime();

                                    if (chainCount > maxChain)
                                        maxChain = chainCount;
                                    // Each of the two tiles scores 10 plus 10 per chain step. For
                                    // example, chainCount 3 gives 40 per tile, or 80 for the pair.
                                    int scoreValue = 10;
                                    if (chainCount > 0) {
                                        scoreValue = 10 + chainCount * 10;

                                        if (chainCount > 0 && chainCount <= 1) {
                                            SoundPlayer.play("yx_chain.mp3", false);
                                        } else if (chainCount > 1 && chainCount <= 2) {
                                            SoundPlayer.play("yx_chain2.mp3", false);
                                        } else if (chainCount > 2 && SystemClock.elapsedRealtime() - elapsedA > 2000L) {
                                            SoundPlayer.play("yx_chain3.mp3", false);
                                            elapsedA = SystemClock.elapsedRealtime();
                                        }
                                        effectSprites.addElement(new Effect((short) 140, chainCount));

                                        // Chains of exactly 2, 3 and 4 each add one combo skill.
                                        // From 5 on, the board is turned to one kind, but only
                                        // when not blocked, with active fruits left, active2 set
                                        // and an even fruit count.
                                        if (chainCount == 2) {
                                            addComboSkill((byte) 0);
                                        } else if (chainCount == 3) {
                                            addComboSkill((byte) 1);
                                        } else if (chainCount == 4) {
                                            addComboSkill((byte) 2);
                                        } else if (chainCount >= 5 && !blocked && countActive() > 0 && active2
                                                && fruits.size() % 2 == 0) {
                                            changeFruitsToSame();
                                        }
                                    }

                                    // Score effects rise from each tile's position to 50 units
                                    // above it.
                                    startEffect((byte) 1, scoreValue, cellA.gridX, cellA.gridY, cellA.gridX, cellA.gridY - 50);
                                    startEffect((byte) 1, scoreValue, cellB.gridX, cellB.gridY, cellB.gridX, cellB.gridY - 50);
                                } else {
                                    // A failed attempt keeps the second tap as the new first
                                    // selection and clears only the old highlight.
                                    board[0].tempSprite = null;
                                    board[0] = board[1];
                                    board[1] = null;
                                    comboCounter = 1;
                                    SoundPlayer.play("yx_unmove.mp3", false);
                                }
                            } else {
                                board[0].tempSprite = null;
                                board[0] = board[1];
                                board[1] = null;
                                comboCounter = 1;
                                SoundPlayer.play("yx_unmove.mp3", false);
                            }
                        }
                    }
                }
                // Any tile tap is recorded as selectedPiece, with its grid position in
                // columnShift.
                selectedPiece = (FruitCell) fruits.elementAt(index);
                columnShift[0] = selectedPiece.gridX;
                columnShift[1] = selectedPiece.gridY;
            } else {
                // A tap that hits no tile clears the whole selection and resets columnShift to -1,
                // -1.
                for (int i = 0; i < board.length; i++) {
                    if (board[i] != null) {
                        if (board[i].tempSprite != null)
                            board[i].tempSprite = null;
                        board[i] = null;
                    }
                }

                selectedPiece = null;
                columnShift[0] = -1;
                columnShift[1] = -1;
                comboCounter = 0;
            }
        } catch (Exception e) {
            Log.e("FruitLinkGame", "exception touch in GameManager");
        }
    }

    /**
     * Looks for two same-kind fruits, neither of kind 25, joined by a link path. It scans pairs i
     * < j in vector order, and the first fruit must not be in state 1, 3 or -1. On the first pair
     * found it fills arr[0] and arr[1] when arr is not null and returns true.
     */
    public final boolean findPair(FruitCell arr[]) {
        // Any previous prompt is dropped before the search.
        GameForm.promptSprites.removeAllElements();
        if (GameForm.promptSprites.size() <= 0) {
            for (int i = 0; i < fruits.size() - 1; i++) {
                FruitCell fruit1 = (FruitCell) fruits.elementAt(i);

                if (fruit1.kind == 25 || fruit1.state == 1 || fruit1.state == 3 || fruit1.state == -1) continue;
                for (int j = i + 1; j < fruits.size(); j++) {
                    FruitCell fruit2 = (FruitCell) fruits.elementAt(j);

                    // findLinkPath is called here with both flags false, while the touch path
                    // passes true first.
                    if (fruit2.kind != 25 && fruit2.kind == fruit1.kind && fruit1.state != 1 && fruit1.state != 3 && fruit1.state != -1
                            && findLinkPath(fruit1.gridX, fruit1.gridY, fruit2.gridX, fruit2.gridY, false, false)) {
                        if (arr != null) {
                            arr[0] = fruit1;
                            arr[1] = fruit2;
                        }
                        return true;
                    }
                }
            }
        } else {
            for (int i = 0; i < fruits.size() - 1; i++) {
                FruitCell fruit1 = (FruitCell) fruits.elementAt(i);

                if (fruit1.kind == 25 || fruit1.state == 1 || fruit1.state == 3 || fruit1.state == -1
                        || fruit1.gridX == ((Sprite) GameForm.promptSprites.elementAt(0)).posX
                        || fruit1.gridY == ((Sprite) GameForm.promptSprites.elementAt(0)).posY) continue;
                for (int j = i + 1; j < fruits.size(); j++) {
                    FruitCell fruit2 = (FruitCell) fruits.elementAt(j);

                    if (fruit2.kind != 25 && fruit1.state != 1 && fruit1.state != 3 && fruit1.state != -1
                            && fruit2.gridX != ((Sprite) GameForm.promptSprites.elementAt(1)).posX
                            && fruit2.gridY != ((Sprite) GameForm.promptSprites.elementAt(1)).posY
                            && fruit2.kind == fruit1.kind && findLinkPath(fruit1.gridX, fruit1.gridY, fruit2.gridX, fruit2.gridY, false, false)) {
                        if (arr != null) {
                            arr[0] = fruit1;
                            arr[1] = fruit2;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
