/*
 * A shared board of fruit cells is laid out, matched, animated and ended here. resetGame cancels
 * whatever is left over, picks fruit kinds with pickFruitTypes and fills a layout with fillLayout.
 * onTouch and selectAt then take two picks, confirm a route with findLinkPath and mark both cells
 * for clearing, updating the chain, the score and the collect counts. runGameLoop is the per-frame
 * step that ages cell states, removes cleared and unpairable fruits, prunes finished tweens and
 * detects the end, while onTimesup reacts to the spawn, bonus, hint, shuffle, refresh and tip
 * timers. The route helpers come in two sets: ones that draw markers, used by findLinkPath, and
 * marker-free ones, used by hasLinkablePair.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;
import android.util.Log;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.util.Storage;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * Board state for the linking game is held in static fields shared by all code, while the slide
 * helpers keep their results in instance fields.
 *
 * Board logic on a 60-pixel grid. The route probes share results through effects and the posB,
 * posC, posG, posH, flag and pathFound fields. A probe's result must be read before the next probe
 * starts.
 *
 * 游戏运行中的状态数据。
 *
 * Runs matching, chains, scoring and the timed events for the three level types: 0 with GameForm,
 * 1 with SurvivalForm and 2 with CollectForm. Most state is static, so every instance works on the
 * same board.
 *
 * Runs a pair search over the shared static fruit list using straight, one-bend and two-bend link
 * paths.
 */
public final class GameManager implements TimerListener {
    static Sprite pendingSprite = null;
    public static boolean enabled = true;
    /**
     * Shared by the touch and timer paths; the shuffle locks on this vector.
     * Removal passes in runGameLoop hold this vector's lock.
     */
    // All fruit cells currently on the board
    public static volatile Vector fruits = new Vector();
    /**
     * Trail markers that stay visible after a confirmed match. Each sprite has an int[1] frame
     * counter at the same index in effectTicks, and runGameLoop removes both after 30 frames.
     * Level type 0 is only won once this list is empty, so the trail always finishes fading before
     * the end form opens.
     */
    public static Vector effectSprites = new Vector();
    /**
     * Scratch list of marker sprites built by the route probes. findLinkPath swaps in a fresh
     * vector when it draws and empties it before returning, so a reference to this list taken
     * elsewhere points at an older vector after the next drawing call.
     */
    public static Vector effects = new Vector();
    /**
     * Queue of finished routes, each a Vector of marker sprites. A drawing call to findLinkPath
     * fills it and drains it in the same call.
     */
    public static Vector chainFruits = new Vector();
    /**
     * Frame counters paired by index with effectSprites. Each element is an int[1], so runGameLoop
     * can count it up in place without replacing the entry.
     */
    public static Vector effectTicks = new Vector();
    /**
     * Only the first 70 bytes of a row are board cells; byte 71 (length - 7) holds the count of
     * fruit types that pickFruitTypes reads.
     */
    protected static byte[][] levelData = new byte[108][78];// [layout index][cell index: 7 columns per row]
    /**
     * Target kinds for collect play, a subset of commonTypes chosen in pickFruitTypes. Slot i here
     * selects matchCounts[i], the i-th count label and the i-th icon. pickFruitTypes resets it to
     * an empty array first, so containsType returns false on levels without targets.
     */
    public static byte[] columnTypes;
    /**
     * The code steps between cells by 60 and treats index 6 as the last column.
     */
    // Column x coordinates; [0] and [6] are the left and right edges
    static short[] columnCoords;
    /**
     * Row Y centres, filled by the constructor. Entries 0 and 9 are the top and bottom bounds used
     * by every slide.
     */
    // Row y coordinates; [0] and [9] are the top and bottom edges
    public static short[] rowCenters;
    /**
     * Kinds allowed on the board for the current level: distinct values from 0 to 20 chosen by
     * pickFruitTypes. randomType and changeFruitsToSame read it, and the field starts null, so
     * pickFruitTypes must run before either of them.
     */
    private static byte[] commonTypes;
    /**
     * Layouts for level type 1. resetGame picks one row at random, and each byte of 1 marks a
     * filled cell, row-major with 7 cells per row.
     */
    static byte[][] layoutB = new byte[17][70];// [layout index: 17][cell index: 7 columns x 10 rows]
    private static boolean paused = false;
    /**
     * Row of levelData used for level type 0. resetGame reads the mode, the switches and the hint
     * timer bytes from this row.
     */
    public static byte level = 0;
    static Random random = new Random();
    /**
     * Read from byte 70 (length - 8) of the level row in resetGame for type 0, and forced to 0 for
     * types 1 and 2. Values 1 to 4 make runGameLoop slide free fruits left, down, right or up each
     * frame. The value 5 turns on the collect rules, the spawn timers and the half-time check.
     */
    static byte levelMode = 0;
    public static FruitCell[] pendingMovie = new FruitCell[2];
    static byte left = 0;
    public static Vector chainEffects = new Vector();
    static byte right = -1;
    static byte bottom = -1;
    /**
     * Running total for the level. onStateChanged(0) adds 100 for each unit left in counters[1],
     * so 20 units left adds 2000.
     */
    public static long score = 0;
    /**
     * spawnTimerId waits comboTimes[comboIndex] ms, which is 3000 at the start, 2000 after one
     * bonus tick and 1000 from then on.
     */
    public static final int[] comboTimes = new int[] {
            3000, 2000, 1000, 1000, 1000, 1000, 1000, 1000 };// Combo level timing tiers (ms per level)
    /**
     * Number of fruit types for levelType 1 in pickFruitTypes, indexed by its second argument, which
     * must be 0 to 7.
     */
    public static final int[] bonusValues = new int[] { 17, 17, 17, 17, 18, 19, 20,
            21, };
    /**
     * Step of the spawn speed-up, from 0 to 7. onTimesup raises it on each bonus timer fire and
     * holds it at 7, which is also the last valid index of comboTimes and bonusValues.
     */
    public static byte comboIndex = 0;
    /**
     * Ids returned by TimerService.schedule. An id of 0 means no timer, and the code cancels a
     * non-zero id before it schedules a new one, so only one of each kind is live.
     */
    static short bonusTimerId = 0;
    static short spawnTimerId = 0;
    /**
     * Position in the current chain of quick matches. -1 means no match yet, so the first match
     * raises it to 0 and scores the base 10 points.
     */
    static byte chainCount = -1;
    public static byte maxChain = 0;
    /**
     * Milliseconds between the last two matches. It stays -1 until a second match is seen.
     */
    private static long chainGap = -1;
    /**
     * Time of the previous match from SystemClock.elapsedRealtime, or -1 before the first one. A
     * gap of 2000 ms or more restarts the chain at 0.
     */
    private static long lastChainTime = -1;
    /**
     * Timer for the random obstacle or prop event in level type 0. resetGame schedules it only
     * when the level row enables it.
     */
    static short hintTimerId = 0;
    static boolean hintShown = true;
    static byte selectedIndex = -1;
    public static long lastPlayTime = 0;
    public static long pausedAt = 0;
    public static long playTime = 0;
    public static boolean isFinished = false;
    public static boolean isFinished2 = false;
    /**
     * Four switches copied in resetGame from the last four bytes of the level row (length - 4 to
     * length - 1). With entry 2 set, fillLayout adds 2 or 3 pairs of kind 24, and runGameLoop
     * prunes single fruits from boards of up to 10 fruits instead of 4.
     */
    static boolean[] columnEnabled = new boolean[4];
    public static Vector extraSprites = new Vector();
    public static boolean heartbeatPlaying = false;
    /**
     * Layouts for level type 2, one of which resetGame picks at random.
     */
    static byte[][] modeLevelData = new byte[17][70];
    public static int[][] records = new int[20][3];
    /**
     * Target table for the current level. It is shared by reference with a row of levelLayouts
     * (type 0, mode 5) or of gridPositions (type 2). In type 0, [1] is the number of target kinds
     * and [2] the goal per kind. In type 2, [0] is the number of target kinds, [1] the goal per
     * kind and [2] the number of kinds on the board.
     */
    public static int[] bonusTable = new int[3];
    public static int recordCount = 0;
    public static byte slotCount = 6;
    public static int[] slots = new int[6];
    static Vector overlays = new Vector();
    static short waitTicks = 0;
    public static int itemIndex = 0;
    public static int[][] itemTable = new int[10][3];
    /**
     * Last GameManager that was constructed. Static code such as resetTip and the shuffle
     * completion schedules its timers on this object.
     */
    public static GameManager instance = null;
    public static long idleLimit = 6000L;
    public static long idleStart = 0L;
    public static long idleTime = 0L;
    public static byte pendingType = -1;
    public static Vector bonusSprites = new Vector();
    public static boolean busy = false;
    public static boolean waiting = false;
    public static int pendingCount = 0;
    static short sameKindTimerId = 0;
    static boolean marked = false;
    static short markY = 0;
    static short markStep = 0;
    public static boolean inputAllowed = true;
    static short frame = 0;
    static int frameCount = 0;
    public static long frameTime = 0L;
    public static Vector linkQueue = new Vector();
    public static Vector linkSprites = new Vector();
    public static FruitCell heldFruit = null;
    public static short[] firstPoint = new short[2];
    public static short[] secondPoint = new short[2];
    public static Vector tweens = new Vector();
    public static Vector tweenFlags = new Vector();
    public static boolean tweening = false;
    static Vector pendingRemovals = new Vector();
    boolean initialized = false;
    byte stage = -1;
    boolean changed = false;
    public boolean visible = true;
    boolean pressed = false;
    Sprite focusSprite = null;
    final int idleDelay = 4000;
    int stepIndex = 0;
    int stepTotal = 0;
    public long startTime = 0L;
    boolean moving = false;
    /**
     * Each slide helper writes its current position into its own field as it recurses: posA for
     * slideRowLinked, posB for trackVertical, posC for slideAlongX, posE for slideRow, posF for
     * slideColumn, posG for slideHorizontalChecked and posH for slideHorizontal. The recursive
     * calls drop their return value, so each helper returns its field, which by then holds the
     * deepest position.
     */
    short posA = 0;
    short posB = 0;
    short posC = 0;
    short posD = 0;
    boolean posLocked = false;
    short posE = 0;
    short posF = 0;
    short posG = 0;
    short posH = 0;
    public static short rowCoords[];
    public static long pauseTime;
    public static long resumeTime;
    public static byte selectedItem = 0;
    /**
     * Set while a shuffle runs. It stops drifting, spawning, the combo shuffle and the hint event.
     * It is cleared when the shuffle ends, or by the 3-second recovery in runGameLoop.
     */
    static boolean blocked;
    /**
     * False while the board is being rearranged. A match also needs this flag to be true, so taps
     * during a shuffle never clear cells. runGameLoop sets it back to true once it has stayed
     * false for more than 3000 ms.
     */
    public static boolean active2 = false;
    static int counter;
    /**
     * Finger sprites from findLinkPath when both keepEffects and simulate are set. They are
     * activated at once and drawn first by drawGame, under the fruits.
     */
    public static Vector activeCurves = new Vector();
    /**
     * Finger sprites for the hover preview from selectAt. findLinkPath clears this list before
     * each preview, and clearSelection empties it.
     */
    public static Vector frontSprites = new Vector();
    /**
     * Fruit that was tapped last. selectAt uses it as the start of the hover preview, and
     * isOccupied ignores it so that its own cell does not block that preview.
     */
    public static FruitCell selectedPiece;
    /**
     * Done flags, each a boolean[1], one for each entry of tweens at the same index. A tween's
     * callback sets its flag, and runGameLoop and cancelTweens drop finished pairs together.
     */
    public static Vector tweenDone = new Vector();
    /**
     * pathFound is written by the recursive walks; the value is set at the deepest call and
     * returned back up.
     */
    boolean pathFound;
    boolean linkFound;
    static Random ran;
    static byte currentState = -1;
    static byte previousState = -1;
    /**
     * Sprites from showPopup. drawGame draws them last, so they sit above everything else.
     */
    static Vector pending = new Vector();
    int curTick;
    /**
     * Latch for checkTimeWarning. Once it is set, the half-time check stops firing until resetGame
     * clears it.
     */
    public static boolean animating;
    public static Vector fruits2 = new Vector();
    /**
     * Number of filled slots in selection. Between taps it is 0 or 1.
     */
    static byte selectionCount;
    public static int timeLimit;
    /**
     * Two distinct kinds chosen by changeFruitsToSame. pickSpecialType returns either of them with
     * equal chance.
     */
    static short firstType, secondType;
    static short bombTimerId;  // 计时器ID
    /**
     * Fires of the tip timer since resetTip. Hints are shown on fires 1 to 8, and the timer is
     * cancelled on the ninth.
     */
    static int bombCount;
    /**
     * Tweens completed in the current shuffle phase. A phase ends when this reaches fruitCount.
     */
    int finishedCount;
    /**
     * Result slot for advanceStep, written as the walk recurses.
     */
    short currentPos;
    static short cursor;
    public static boolean finished;
    public static boolean failed;
    /**
     * Per-stage target rows for level type 2. bonusTable points at the row levelIndex.
     */
    public static int[][] gridPositions = new int[20][3];
    public static int gridIndex;
    /**
     * Matches for each target slot, where index i matches columnTypes[i]. resetGame zeroes it for
     * collect play.
     */
    public static int[] matchCounts = new int[6];
    static short completeTimerId;
    /**
     * Target rows for type 0 collect levels. Column 0 holds the level number that resetGame looks
     * for.
     */
    public static int[][] levelLayouts = new int[10][3];
    public static long referenceTime;
    public static long elapsedTime;
    /**
     * Target units still missing, as last computed by isHalfCollected.
     */
    public static int freeCells;
    /**
     * Time of the last match. runGameLoop offers the prop hint once hintDelay has passed without
     * one.
     */
    public static long lastMatchTime;
    boolean bonusActive;
    boolean continued;
    /**
     * Cleared by checkColumnsFilled once all targets are met. This stops the collect branch of
     * runGameLoop from checking again and from scheduling refreshTimerId a second time.
     */
    public boolean active = true;
    boolean lowTimeArmed = true;
    /**
     * Set at 20 fruits or fewer and cleared at 40 or more in runGameLoop. While it is set,
     * spawnFruitPairs adds three pairs instead of one.
     */
    boolean fewFruits;
    Sprite currentSprite;
    /**
     * Fruits taking part in the current shuffle phase. finishedCount is compared against it to
     * detect the end of the phase.
     */
    int fruitCount;
    /**
     * Time the third-tier chain sound last played. That sound waits at least 2000 ms between
     * plays.
     */
    public long chainSoundTime;
    /**
     * Last frame time at which active2 was true. runGameLoop uses it for the 3-second recovery.
     */
    public long lastActiveTime;
    public static byte[] fruitTypes;
    public static Vector pendingItems = new Vector<>();
    /**
     * Holds the current selection: slot 0 is the first tap and slot 1 the second. selectionCount is
     * how many slots are filled.
     */
    public static FruitCell[] selection = new FruitCell[2];
    public static int[][] levelTargets;
    public static int levelIndex;
    /**
     * Timer that fires 1000 ms after all targets are met and starts the end sprite.
     */
    static short refreshTimerId;
    /**
     * Grid point of the last tap or previewed cell, where -1, -1 means none. selectAt redraws the
     * preview only when the hovered cell differs from it.
     */
    public static short[] lastTouchCell = new short[2];
    public static boolean flipped;
    /**
     * Which of the three random hint events onTimesup chose last.
     */
    byte dirIndex1 = -1;
    int entireFruitsCount;
    int currentFruitCount;
    static short[] columnXs;
    public static short[] rowYs;
    static Sprite cursorSprite = null;
    public static Vector pendingFruits = new Vector<>();
    static byte[][] cellMap;
    public static long gameTime;
    static short tick;
    public static long beginTime;
    public static long endTime;
    public static int[] bonus;
    public static int rowIndex;
    public static int[] maxCounts;
    public static long hintDelay = 6000L;
    public static long currentTime;
    public static Vector linkPath;
    /**
     * Cell nearest to the current drag point, filled in by selectAt.
     */
    public static short[] currentCell = new short[2];
    byte stateCode;
    // Result of the last straight or detour probe (checkPath, checkLinkPath, hasLinkablePair)
    boolean flag;

    /**
     * Each construction rebuilds the shared static coordinate tables and makes this object the
     * static instance that later timers are scheduled on.
     */
    public GameManager() {
        // ---- Column X center units (0-6, step 60) ----
        columnCoords = new short[7];
        for (int i = 0; i < columnCoords.length; i++) {
            // Column centres run 59, 119, ... up to 419. A cell spans 30 units either side of its
            // centre, which is what findTileIndex assumes.
            columnCoords[i] = (short) (i * 60 + 59);
        }
        // ---- Row Y center units ----
        rowCenters = new short[10];
        for (int i = 0; i < rowCenters.length; i++) {
            // Row centres run from 145 to 685. For example, row 5 is 5 * 60 + 145 = 445.
            rowCenters[i] = (short) (i * 60 + 145);
        }
        instance = this;
    }

    /**
     * Walks from moverY along column moverX, up for dir 1 and down for dir 2, and stops on the
     * last free cell before a fruit or on an outer row. With check false, the first cell tested is
     * moverY itself. For example, going down from row 2 (265) with rows 3 and 4 free and row 5
     * (445) filled, it visits 325 and 385, hits 445 and returns 385.
     */
    private int slideColumn(short moverX, short movingAlongX, short moverY, short y, int dir, boolean check) {
        this.posF = moverY;
        if (check) {
            switch (dir) {
                case 1:
                    this.posF -= 60;
                    break;
                case 2:
                    this.posF += 60;
                    break;
            }
        }
        // A fruit here ends the walk. Step back one row so that posF names the last free cell.
        int tile = indexOfTileAt(moverX, this.posF);
        if (tile != -1) {
            switch (dir) {
                case 1:
                    this.posF += 60;
                    break;
                case 2:
                    this.posF -= 60;
                    break;
            }
            return this.posF;
        }
        // With check set, a free cell on rowCenters[0] or rowCenters[9] ends the walk on that row,
        // so the edge rows are the last rows a route may use.
        if (!(this.posF > rowCenters[0] && this.posF < rowCenters[9])
                && check) {
            return this.posF;
        }
        // The return value of the recursive call is dropped, because posF already holds the
        // deepest position.
        slideColumn(moverX, movingAlongX, this.posF, y, dir, true);
        return this.posF;
    }

    /**
     * Searches column moverX, up for dir 1 or down for dir 2, for a turn row from which a route
     * can cross to column movingAlongX and then run along that column to row y. At each free row
     * posE it tests the crossing with checkLinkPath, then slides in column movingAlongX toward y
     * with slideColumn. The row is accepted when that slide stops exactly one row short of y.
     * hasLinkablePair uses it without drawing anything.
     */
    private short slideRow(short moverX, short movingAlongX, short moverY, short y, int dir, boolean check,
            boolean checkAll) {
        this.posE = moverY;
        if (check) {
            switch (dir) {
                case 1:
                    this.posE -= 60;
                    break;
                case 2:
                    this.posE += 60;
                    break;
            }
        }
        int tile = indexOfTileAt(moverX, this.posE);
        if (tile != -1) {
            switch (dir) {
                case 1:
                    this.posE += 60;
                    break;
                case 2:
                    this.posE -= 60;
                    break;
            }
            return this.posE;
        }
        if (!(this.posE > rowCenters[0] && this.posE < rowCenters[9])
                && check) {
            return this.posE;
        }
        // When both columns are the same there is no crossing to test, so the walk only slides.
        if (moverX == movingAlongX) {
            slideRow(moverX, movingAlongX, this.posE, y, dir, true, checkAll);
            return this.posE;
        } else {
            boolean linkable = false;
            if (this.checkLinkPath(moverX, movingAlongX, this.posE, 2, false,
                    checkAll)) {
                switch (dir) {
                    case 1:
                        // Example: posE = 205 and y = 445. If the slide down column movingAlongX
                        // from 205 stops at 385, then 385 + 60 == 445 and the row is accepted.
                        if (this.posE < y) {
                            if (slideColumn(movingAlongX, movingAlongX, this.posE, y, 2, false)
                                    + 60 == y) {
                                linkable = true;
                            }
                        } else if (this.posE > y) {
                            if (slideColumn(movingAlongX, movingAlongX, this.posE, y, 1, false)
                                    - 60 == y) {
                                linkable = true;
                            }
                        } else if (this.posE == y && this.posE == rowCenters[0]) {
                            linkable = true;
                        }
                        break;
                    case 2:
                        if (this.posE < y) {
                            if (slideColumn(movingAlongX, movingAlongX, this.posE, y, 2, false)
                                    + 60 == y) {
                                linkable = true;

                            }
                        } else if (this.posE > y) {
                            if (slideColumn(movingAlongX, movingAlongX, this.posE, y, 1, false)
                                    - 60 == y) {
                                linkable = true;
                            }
                        } else if (this.posE == y && this.posE == rowCenters[9]) {
                            linkable = true;
                        }
                        break;
                }
            }
            // No link from this row, so keep sliding one more row in the same direction.
            if (!linkable) {
                slideRow(moverX, movingAlongX, this.posE, y, dir, true, checkAll);
            }
        }
        return this.posE;
    }

    /**
     * Drawing version of slideRow. It slides posA along column moverX and, when checkAll or
     * checking is set, records a marker in effects for each cell. A fruit pops the last marker and
     * steps back, and an edge row ends the walk on that row. Rows are tested with
     * checkLinkPathWithTrail and the vertical leg with trackVertical.
     */
    private short slideRowLinked(short moverX, short movingAlongX, short moverY, short y, int dir, boolean check,
            boolean checkAll, boolean flipCheck, boolean checking) {
        this.posA = moverY;
        if (check) {
            switch (dir) {
                case 1:
                    this.posA -= 60;
                    break;
                case 2:
                    this.posA += 60;
                    break;
            }
        }
        // A marker is added only when no marker already sits on this cell, so retried routes do
        // not stack duplicates.
        if (checkAll || checking) {
            boolean isTile = true;
            for (int i = 0; i < effects.size(); i++) {
                Sprite tile = (Sprite) effects.elementAt(i);
                if (moverX == (short) tile.x) {
                    if (this.posA == (short) tile.y) {
                        isTile = false;
                        break;
                    }
                }
            }
            if (isTile == true) {
                Sprite tile = new Sprite(null);
                tile.setImage(SpriteFactory.load("Effect", 6));
                tile.setPosition(moverX, this.posA);
                effects.addElement(tile);
            }
        }
        int tile = indexOfTileAt(moverX, this.posA);
        // The last marker is the one just added for this fruit's cell, so it is removed along with
        // the step back.
        if (tile != -1) {
            if (effects.size() > 0) {
                effects.removeElementAt(effects.size() - 1);

            }
            switch (dir) {
                case 1:
                    this.posA += 60;
                    break;
                case 2:
                    this.posA -= 60;
                    break;
            }
        } else if (!(this.posA > rowCenters[0] && this.posA < rowCenters[9])
                && check) {

        } else if (moverX == movingAlongX) {
            // In a preview the hovered cell y may be empty. Stopping one step before it lets the
            // callers' + 60 or - 60 test treat it as reached.
            if (checking) {
                if (this.posA != y) {
                    slideRowLinked(moverX, movingAlongX, this.posA, y, dir, true, checkAll, flipCheck, checking);
                } else {
                    if (effects.size() > 0) {
                        effects.removeElementAt(effects.size() - 1);

                    }
                    switch (dir) {
                        case 1:
                            this.posA += 60;
                            break;
                        case 2:
                            this.posA -= 60;
                            break;
                    }
                }
            } else {
                slideRowLinked(moverX, movingAlongX, this.posA, y, dir, true, checkAll, flipCheck, checking);
            }
        } else {
            boolean linkable = false;
            if (this.checkLinkPathWithTrail(moverX, movingAlongX, this.posA, 2, false, checkAll,
                    checking)) {
                switch (dir) {
                    case 1:
                        if (this.posA < y) {
                            if (trackVertical(movingAlongX, movingAlongX, this.posA, y, 2, false, false, flipCheck,
                                    checking)
                                    + 60 == y) {
                                linkable = true;
                            }
                        } else if (this.posA > y) {
                            if (trackVertical(movingAlongX, movingAlongX, this.posA, y, 1, false, false, flipCheck,
                                    checking)
                                    - 60 == y) {
                                linkable = true;
                            }
                        } else if (this.posA == y && this.posA == rowCenters[0]) {
                            linkable = true;
                        }
                        break;
                    case 2:
                        if (this.posA < y) {
                            if (trackVertical(movingAlongX, movingAlongX, this.posA, y, 2, false, false, flipCheck,
                                    checking)
                                    + 60 == y) {
                                linkable = true;
                            }
                        } else if (this.posA > y) {
                            if (trackVertical(movingAlongX, movingAlongX, this.posA, y, 1, false, false, flipCheck,
                                    checking)
                                    - 60 == y) {
                                linkable = true;
                            }
                        } else if (this.posA == y && this.posA == rowCenters[9]) {
                            linkable = true;
                        }
                        break;
                }
            }
            if (!linkable) {
                // Drop trail markers that lie beyond the moving column
                for (int i = 0; i < effects.size(); i++) {
                    Sprite effect = (Sprite) effects.elementAt(i);
                    // The markers removed are those on the movingAlongX side of moverX, left by
                    // the failed crossing and the vertical leg. The trail in column moverX itself
                    // stays.
                    if (moverX > movingAlongX) {
                        if (effect.x < moverX) {
                            effects.removeElementAt(i);
                            i--;
                        }
                    } else if (moverX < movingAlongX) {
                        if (effect.x > moverX) {
                            effects.removeElementAt(i);
                            i--;
                        }
                    }
                }
                slideRowLinked(moverX, movingAlongX, this.posA, y, dir, true, checkAll, flipCheck, checking);
            }
        }
        return this.posA;
    }

    // Generates and fills a new board layout from raw byte data
    static void fillLayout(byte layoutIndex) {

        // Column and row units temporarily stored for modifying
        Vector cellCoords = new Vector();
        // Counts the cells marked 1 in the chosen layout. cellCoords keeps their column and row in
        // scan order, and cardTypes below follows the same order.
        int cellCount = 0;
        int exemptColumnCardCount;// Number of slots filled with type 24
        if (GameConfig.currentLevelType == 0) {
            // For type 0 only the first 70 bytes are cells (length - 8). A byte of 1 at index i
            // becomes column i % 7 and row i / 7, so index 23 is column 2, row 3.
            for (int i = 0; i < levelData[layoutIndex].length - 8; i++) {

                if (levelData[layoutIndex][i] == 1) {
                    cellCount += 1;
                    cellCoords.addElement(new int[] { i % 7, i / 7 });// i % 7-column unit, i / 7-line unit
                }
            }
        } else if (GameConfig.currentLevelType == 1) {

            for (int i = 0; i < layoutB[layoutIndex].length; i++) {

                if (layoutB[layoutIndex][i] == 1) {
                    cellCount += 1;
                    cellCoords.addElement(new int[] { i % 7, i / 7 });

                }
            }
        } else if (GameConfig.currentLevelType == 2) {

            for (int i = 0; i < modeLevelData[layoutIndex].length; i++) {

                if (modeLevelData[layoutIndex][i] == 1) {
                    cellCount += 1;
                    cellCoords.addElement(new int[] { i % 7, i / 7 });

                }
            }
        }

        byte[] cardTypes = new byte[cellCount];// Holds the card type id of each board position
        int exemptCount = cellCount;// All board positions
        if (GameConfig.currentLevelType == 0) {
            exemptColumnCardCount = 0;
            if (columnEnabled[2] && layoutIndex != 28 && layoutIndex != 49) {
                // Math.round(2 + random) gives 2 or 3, so 4 or 6 cells at the end of cardTypes get
                // kind 24 before the shuffle. Layouts 28 and 49 never get them.
                byte pairCount = (byte) (Math.round(2 + Math.random() * 1));
                for (int k = 0; k < pairCount; k++) {
                    cardTypes[cellCount - 1 - exemptColumnCardCount] = 24;
                    exemptColumnCardCount++;
                    cardTypes[cellCount - 1 - exemptColumnCardCount] = 24;
                    exemptColumnCardCount++;
                }
            }

            // Only the cells before the kind-24 block are filled with ordinary pairs.
            exemptCount = cellCount - exemptColumnCardCount;
        }
        // Each kind goes to index k and to its mirror exemptCount - 1 - k, so every kind appears
        // an even number of times. For exemptCount 6 the pairs are (0,5), (1,4) and (2,3). With an
        // odd exemptCount, the middle entry keeps the array default of 0.
        for (int k = 0; k < exemptCount / 2; k++) {
            cardTypes[k] = randomType();
            cardTypes[exemptCount - 1 - k] = cardTypes[k];
        }
        // Makes cellCount / 2 random swaps over the whole array, including the kind-24 block. A
        // draw of the same index, or of two equal kinds, is skipped, so fewer swaps may happen.
        // Swaps never change how many of each kind there are.
        for (int k = 0; k < cellCount / 2; k++) {
            int restartPos1 = random.nextInt(cellCount);
            int restartPos2 = random.nextInt(cellCount);
            if (restartPos1 == restartPos2 || cardTypes[restartPos1] == cardTypes[restartPos2]) {
                continue;
            }
            byte valueTmp = cardTypes[restartPos1];// swap position
            cardTypes[restartPos1] = cardTypes[restartPos2];
            cardTypes[restartPos2] = valueTmp;
        }

        // Cells are appended to fruits without clearing it, so callers must empty the board first,
        // as resetGame does.
        for (int i = 0; i < cellCount; i++) {
            int[] coords = (int[]) cellCoords.elementAt(i);
            fruits.addElement(new FruitCell(columnCoords[coords[0]], rowCenters[coords[1]], "shuiguo",
                    cardTypes[i]));
        }
        if (GameConfig.currentLevelType == 0) {
            // ----------------- First-level hints ------------------
            if (layoutIndex == 0 && !SaveData.shownHints[layoutIndex]) {
                // The tutorial layouts replace the generated board until their hint flag is saved.
                // Layout 0 gets a single same-kind pair in row 4, at columns 1 and 5, with three
                // empty cells between them.
                fruits.removeAllElements();
                byte hintType = randomType();
                fruits.addElement(new FruitCell(columnCoords[1], rowCenters[4], "shuiguo", hintType));// Grid[1][4];
                fruits.addElement(new FruitCell(columnCoords[5], rowCenters[4], "shuiguo", hintType));// Grid[5][4];
            } else if (layoutIndex == 1 && !SaveData.shownHints[layoutIndex]) {
                fruits.removeAllElements();
                byte typeA = randomType();
                byte typeB;
                // Redraws until the second kind differs from the first, which needs at least two
                // kinds in the pool.
                do {
                    typeB = randomType();
                } while (typeA == typeB);
                fruits.addElement(new FruitCell(columnCoords[2], rowCenters[4], "shuiguo", typeA));// Grid[2][4];
                // The middle column of rows 4 and 5 gets kind 25, which the pair check in onTouch
                // refuses to match. typeA and typeB sit crosswise, so each pair has to route
                // around the middle column.
                fruits.addElement(new FruitCell(columnCoords[3], rowCenters[4], "shuiguo", (byte) 25));// Grid[3][4];
                fruits.addElement(new FruitCell(columnCoords[4], rowCenters[4], "shuiguo", typeB));// Grid[4][4];
                fruits.addElement(new FruitCell(columnCoords[2], rowCenters[5], "shuiguo", typeB));// Grid[2][5];
                fruits.addElement(new FruitCell(columnCoords[3], rowCenters[5], "shuiguo", (byte) 25));// Grid[3][5];
                fruits.addElement(new FruitCell(columnCoords[4], rowCenters[5], "shuiguo", typeA));// Grid[4][5];
                // levelMode 0 keeps these tutorial fruits from drifting in runGameLoop.
                levelMode = 0;
            }
        }

    }

    /**
     * Flies a sprite from (fromX, fromY) to the icon at index iconIndex over a duration of 1. The
     * tween and its done flag are appended together, so index i in tweens matches index i in
     * tweenDone.
     */
    public static void spawnSprite(byte iconIndex, float fromX, float fromY) {
        Sprite sprite = new Sprite(null);
        Timeline timeLine;
        boolean[] tweenDone;

        // Only level types 0 and 2 fly an icon. Type 1 creates the sprite but adds nothing.
        switch (GameConfig.currentLevelType) {

            case 0:
                sprite.setImage(GameForm.fruitIcons[iconIndex]);
                sprite.setPosition(fromX, fromY);
                sprite.refresh();
                // A one-element array lets the completion callback set the flag that is read
                // through tweenDone.
                tweenDone = new boolean[1];
                try {
                    timeLine = Timeline.createSequence().beginParallel()
                            .push(Tween.to(sprite, 0, 1f).target(GameForm.fruitIcons[iconIndex].getX(),
                                    GameForm.fruitIcons[iconIndex].getY()))
                            .start(GameContext.tweenManager).setCallback(new RemoveHintFromVectorCallback(tweenDone, sprite));
                } catch (Exception e) {
                    tweenDone[0] = true;
                    overlays.removeElement(sprite);
                    timeLine = null;
                }
                tweens.addElement(timeLine);
                tweenDone[0] = false;
                GameManager.tweenDone.addElement(tweenDone);
                // The sprite joins overlays, which drawGame draws above the fruits and the score
                // numbers.
                overlays.addElement(sprite);
                break;
            case 1:

                break;

            case 2:
                // Collect levels fly to CollectForm's icons and pass a different completion
                // callback class.
                sprite.setImage(CollectForm.fruitIcons[iconIndex]);
                sprite.setPosition(fromX, fromY);
                sprite.refresh();
                tweenDone = new boolean[1];
                try {
                    timeLine = Timeline.createSequence().beginParallel()
                            .push(Tween.to(sprite, 0, 1f).target(CollectForm.fruitIcons[iconIndex].getX(),
                                    CollectForm.fruitIcons[iconIndex].getY()))
                            .start(GameContext.tweenManager).setCallback(new RemoveTileFromVectorCallback(tweenDone, sprite));
                } catch (Exception e) {
                    tweenDone[0] = true;
                    overlays.removeElement(sprite);
                    timeLine = null;
                }
                tweens.addElement(timeLine);
                tweenDone[0] = false;
                GameManager.tweenDone.addElement(tweenDone);

                overlays.addElement(sprite);
                break;
        }
    }

    public static void spawnAnimatedSprite(byte type, float fromX, float fromY, float toX, float toY) {
        Sprite sprite = new Sprite(null);
        switch (type) {
            case 0:
                sprite.setImage(SpriteFactory.load("ui1", 65));
                break;
            case 1:
                sprite.setImage(SpriteFactory.load("ui1", 53));
                break;
            case 2:
                sprite.setImage(SpriteFactory.load("ui1", 54));
                break;
        }
        sprite.setPosition(fromX, fromY);
        if (type == 1) {

            SpriteEffects.scaleTo(sprite, 2.0f, 2.0f, 0.5f);
        }
        boolean[] tweenDone = new boolean[1];
        Tween move = Actions.moveTo(sprite, toX, toY, 0.5f)
                .setCallback(new RemoveFromListCallback(tweenDone, sprite));
        tweens.addElement(move);
        tweenDone[0] = false;
        GameManager.tweenDone.addElement(tweenDone);
        bonusSprites.addElement(sprite);

    }

    /**
     * Picks distinct fruit types for the level. index selects the levelData row (level type 0)
     * or the bonusValues entry (level type 1).
     */
    static void pickFruitTypes(byte levelType, int index) {
        byte[] types = new byte[] {
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20 };
        columnTypes = new byte[0];
        switch (levelType) {
            case 0:
                commonTypes = new byte[levelData[index][levelData[index].length - 7]];
                if (levelMode == 5) {
                    columnTypes = new byte[bonusTable[1]];
                }
                break;

            case 1:
                commonTypes = new byte[bonusValues[index]];
                break;
            case 2:
                commonTypes = new byte[bonusTable[2]];
                columnTypes = new byte[bonusTable[0]];
                break;
        }

        commonTypes = randomDistinctBytes(types.length - 1, commonTypes.length);
        switch (GameConfig.currentLevelType) {
            case 0:

                if (levelMode == 5) {
                    byte[] buf = randomDistinctBytes(commonTypes.length - 1, columnTypes.length);
                    for (int k = 0; k < columnTypes.length; k++) {
                        columnTypes[k] = commonTypes[buf[k]];

                    }
                }
                break;
            case 2:
                byte[] buf = randomDistinctBytes(commonTypes.length - 1, columnTypes.length);
                for (int k = 0; k < columnTypes.length; k++) {
                    columnTypes[k] = commonTypes[buf[k]];

                }
                break;
        }
    }

	
	/**
	 * Only level types 0 to 2 and effect types 0 and 1 do anything. Type 1 flies a score number to
	 * (tx, ty); type 0 moves and fades a frame sprite.
	 */
	public static void startEffect(byte effectType, int scoreVal, float sx, float sy,
			float tx, float ty) {
		// Each level type has the same two effects and differs only in the callback classes and
		// the score label used by the fallback.
		switch (GameConfig.currentLevelType) {
		case 0:
			switch (effectType) {
			case 1:
				Sprite moveItem = new Sprite(null);
				// The score text comes from SpriteFactory.create with scoreVal appended. The
				// fallback below reads it back from attribute 1 and adds it to score at once.
				moveItem.setImage(SpriteFactory.create("{i:number:3:2}"+ scoreVal));
				moveItem.setPosition(sx, sy);
		
				boolean[] moveDone = new boolean[1];
				Tween move = null;
				try {
					// The number moves to (tx, ty) over half a second. AddScoreCallback receives
					// the done flag for this tween.
					move = Actions.moveTo(moveItem, tx,ty, 0.5f).setCallback(new AddScoreCallback(moveDone));
				} catch (Exception e) {
					// If the tween cannot be built, the points are added immediately and the label
					// is refreshed, so the match still counts.
					moveDone[0] = true;
					score += Integer.parseInt((String) moveItem.getAttribute((byte) 1));
					GameForm.scoreLabel.update((byte) 1, new Object[]{score});
					extraSprites.remove(moveItem);
					return;
				}
				tweens.addElement(move);
				moveDone[0] = false;
				tweenDone.addElement(moveDone);
				extraSprites.addElement(moveItem);
				break;
				
			case 0:
				moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.load("ui1", 61));				
				moveItem.setPosition(sx, sy);
				boolean[] fadeDone = new boolean[1];
				Timeline moveAndFade = null;
				try {
					Tween[] parts = new Tween[2];
					// The move eases in with a bounce while a type 3 tween drives the value toward
					// 0. Both run in parallel over the same half second.
					parts[0] = Tween.to(moveItem, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(tx, ty);
					parts[1] = Tween.to(moveItem, 3, 0.5f).target(0.0f);
					moveAndFade = Timeline.createSequence().beginParallel().push(parts[0]).push(parts[1]).end().start(GameContext.tweenManager).setCallback(new RemoveFromMapCallback(fadeDone, moveItem));
				} catch (Exception e) {
					fadeDone[0] = true;
					extraSprites.remove(moveItem);
					return;
				}
				tweens.addElement(moveAndFade);
				fadeDone[0] = false;
				tweenDone.addElement(fadeDone);
				extraSprites.addElement(moveItem);
				break;
			}
			break;
		case 1:
			switch (effectType) {
			case 1:
				Sprite moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.create("{i:number:3:2}"+ scoreVal));
				moveItem.setPosition(sx, sy);
		
				boolean[] moveDone = new boolean[1];
				Tween move = null;
				try {
					// Level type 1 passes AddScoreCallbackB and RemoveFromMapCallbackB instead of
					// the plain callbacks.
					move = Actions.moveTo(moveItem, tx,ty, 0.5f).setCallback(new AddScoreCallbackB(moveDone));
				} catch (Exception e) {
					moveDone[0] = true;
					score += Integer.parseInt((String) moveItem.getAttribute((byte) 1));
					SurvivalForm.scoreLabel.update((byte) 1, new Object[]{score});
					extraSprites.remove(moveItem);
					return;
				}
				tweens.addElement(move);
				moveDone[0] = false;
				tweenDone.addElement(moveDone);
				extraSprites.addElement(moveItem);
				break;
				
			case 0:
				moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.load("ui1", 61));				
				moveItem.setPosition(sx, sy);
				boolean[] fadeDone = new boolean[1];
				Timeline moveAndFade = null;
				try {
					Tween[] parts = new Tween[2];
					parts[0] = Tween.to(moveItem, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(tx, ty);
					parts[1] = Tween.to(moveItem, 3, 0.5f).target(0.0f);
					moveAndFade = Timeline.createSequence().beginParallel().push(parts[0]).push(parts[1]).end().start(GameContext.tweenManager).setCallback(new RemoveFromMapCallbackB(fadeDone, moveItem));
				} catch (Exception e) {
					fadeDone[0] = true;
					extraSprites.remove(moveItem);
					return;
				}
				tweens.addElement(moveAndFade);
				fadeDone[0] = false;
				tweenDone.addElement(fadeDone);
				extraSprites.addElement(moveItem);
				break;
			}
			break;
		case 2:
			switch (effectType) {
			case 1:
				Sprite moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.create("{i:number:3:2}"+ scoreVal));
				moveItem.setPosition(sx, sy);
		
				boolean[] moveDone = new boolean[1];
				Tween move = null;
				try {
					// Collect play hands the flag to AddTimeCallback, while its fallback still
					// adds the value to score.
					move = Actions.moveTo(moveItem, tx,ty, 0.5f).setCallback(new AddTimeCallback(moveDone));
				} catch (Exception e) {
					moveDone[0] = true;
					score += Integer.parseInt((String) moveItem.getAttribute((byte) 1));
					CollectForm.scoreLabel.update((byte) 1, new Object[]{score});
					extraSprites.remove(moveItem);
					return;
				}
				tweens.addElement(move);
				moveDone[0] = false;
				tweenDone.addElement(moveDone);
				extraSprites.addElement(moveItem);
				break;
				
			case 0:
				moveItem = new Sprite(null);
				moveItem.setImage(SpriteFactory.load("ui1", 61));				
				moveItem.setPosition(sx, sy);
				boolean[] fadeDone = new boolean[1];
				Timeline moveAndFade = null;
				try {
					Tween[] parts = new Tween[2];
					parts[0] = Tween.to(moveItem, 0, 0.5f).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(tx, ty);
					parts[1] = Tween.to(moveItem, 3, 0.5f).target(0.0f);
					moveAndFade = Timeline.createSequence().beginParallel().push(parts[0]).push(parts[1]).end().start(GameContext.tweenManager).setCallback(new RemoveFromMapCallback(fadeDone, moveItem));
				} catch (Exception e) {
					fadeDone[0] = true;
					extraSprites.remove(moveItem);
					return;
				}
				tweens.addElement(moveAndFade);
				fadeDone[0] = false;
				tweenDone.addElement(fadeDone);
				extraSprites.addElement(moveItem);
				break;
			}
			break;

		}
	}

	
	public static void saveRecord(long score){//add a new record to the rankList, unless the score is already listed, and save it.
		boolean canSave = true;
		String[][] currentList = SaveData.rankList[GameConfig.currentLevelType];
		for(int i = 0; i < currentList.length; i++){
			// Entries store the score as text in column 1. An equal score already listed stops the
			// save, so this method never adds the same score twice.
			if(score == Integer.parseInt(currentList[i][1])){
				canSave = false;
				break;
			}
		}
		if(canSave){
			// The entry is added under the fixed name "player", then the whole list is written
			// back and persisted.
			UnlockDialog.addRankEntry(SaveData.rankList[GameConfig.currentLevelType], "player", score);
			SaveData.setRankList(SaveData.rankList);
			Storage.save();
		}
	}
	
	/**
	 * Draws each sprite at its own position in list order, so later entries appear on top.
	 */
	private static void drawSprites(com.badlogic.gdx.graphics.g2d.SpriteBatch batch, Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			Sprite sprite = (Sprite) vec.elementAt(i);
			sprite.draw(batch, sprite.x, sprite.y);
		}
	}



	/**
	 * Slides a free fruit left one column at a time while the next cell is empty and not past
	 * columnCoords[0]. gridX moves first. Then every level of the recursion, on the way back out,
	 * queues a 0.15 s tween to the final gridX, so a move of n columns queues n + 1 tweens with
	 * the same target. Each test of active2 and blocked stops the slide as soon as a shuffle
	 * begins.
	 */
	private void moveTileLeft(final FruitCell cell) {
		if (active2 && !blocked) {
			short nextX = (short) (cell.gridX - 60);
			if (indexOfTileAt(nextX, cell.gridY) == (-1)
					&& nextX >= columnCoords[0]) {
				cell.gridX -= 60;
				if (active2 && !blocked)
					moveTileLeft(cell);
			}
			if (active2 && !blocked) {
				if (cell.tempSprite != null) {
					Actions.moveTo(cell.tempSprite, cell.gridX, cell.gridY, 0.15f);
				}
				boolean[] flag = new boolean[1];
				Tween action = Actions
						.moveTo(cell.sprite, cell.gridX, cell.gridY, 0.15F).setCallback(
								new MoveFruitOtherCallback(this,flag,cell));
				tweens.addElement(action);
				flag[0] = false;
				tweenDone.addElement(flag);
			}
		}
	}

	/**
	 * Places s at the start point and tweens it to the end point over tm seconds.
	 * SpawnEffectCallback receives the same start point, end point and duration. A null sprite
	 * does nothing.
	 */
	public static void addCirculationTranslate(Sprite s, float startx, float starty, float endx, float endy, float tm) {
		if (s != null ) {
			System.out.println("run addCirculationTranslate in GameManager.");
			s.setPosition(startx, starty);
			final boolean[] flag = new boolean[1];
			Tween move = Actions.moveTo(s,endx,
					endy, tm).setCallback(new SpawnEffectCallback(flag,s,startx, starty,endx,endy,tm));
			tweens.addElement(move);
			flag[0] = false;
			tweenDone.addElement(flag);
		}
	}



	/**
	 * Reports whether a fruit other than selectedPiece sits exactly on the marker's grid point.
	 * The float marker coordinates are cut to short before they are compared.
	 */
	private static boolean isOccupied(Sprite marker) {
		boolean occupied = false;
		for (int i = 0; i < fruits.size(); i++) {
			FruitCell fruit = (FruitCell)fruits.elementAt(i);
			if(!fruit.equals(selectedPiece) && fruit.gridX == (short)marker.x && fruit.gridY == (short)marker.y)
			{
				occupied = true;
				break;
			}
		}
		return occupied;
	}


	// Steps x1 towards x2 along row y, one cell at a time, until a tile or x2 is reached.
	private boolean checkLinkPath(short x1, short x2, short y, int pos, boolean skipStep, boolean simulate)
	{
		short x = x1;
		// With skipStep set, the walk checks x1 itself without stepping. If x1 equals x2, no step is
		// taken either.
		if(!skipStep)
			if(x1 > x2)
			{
				x = (short)(x1 - 60);
			} else
			if(x1 < x2)
				x += 60;
		// A fruit on this cell ends the walk. It counts as success only when the cell is x2 and
		// pos is 1. Recursive calls always pass 1, so pos 2 only makes an occupied first cell
		// fail, even when that cell is x2.
		if(indexOfTileAt(x, y) != -1)
		{
			if(x == x2 && pos == 1)
				this.flag = true;
			else
			{
				this.flag = false;
			}
		} else
		if(!simulate)
		{
			// On a free cell the walk continues until x2 is reached, which counts as success. The
			// simulate branch below reaches the same result.
			if(x != x2)
				checkLinkPath(x, x2, y, 1, false, simulate);
			else
				this.flag = true;
		} else
		if(x != x2)
			checkLinkPath(x, x2, y, 1, false, simulate);
		else
		if(x == x2)
			this.flag = true;
		else
			this.flag = false;
		// The recursive calls drop their return value. The field flag holds the deepest result,
		// which is why the field is returned here.
		return this.flag;
	}
	
	// Same walk as checkLinkPath, also marking every visited cell with an effect sprite.
	private boolean checkLinkPathWithTrail(short x1, short x2, short y, int pos, boolean flag, boolean keepEffects, boolean simulate)
	{
		// Same walk along row y as checkLinkPath, with markers, and the outcome stored in
		// pathFound instead of flag.
		short x = x1;
		// The parameter flag first decides whether to skip the first step. It is then reused below
		// as the test for whether this cell already has a marker.
		if(!flag)
			if(x1 > x2)
				x = (short)(x1 - 60);
			else
			if(x1 < x2)
				x += 60;
		// Effects are recorded only when keepEffects or simulate is set. A cell already holding an effect
		// sprite is not marked twice.
		if(keepEffects || simulate)
		{
			if(effects.size() > 0)
			{
				flag = true;
				for(int i = 0; i < effects.size(); i++)
				{
					Sprite f1 = (Sprite)effects.elementAt(i);
					if(x == (short)f1.x && y == (short)f1.y)
					{
						flag = false;
						break;
					}
				}

				if(flag)
				{					
					Sprite s = new Sprite(null);
				    s.setImage(SpriteFactory.load("Effect", 6));
					s.setPosition( x, y);
					effects.addElement(s);
				}
			}
			else
			{
				Sprite s = new Sprite(null);
			    s.setImage(SpriteFactory.load("Effect", 6));
				s.setPosition(x, y);
				effects.addElement(s);
			}
		}
		// Same stop rules as checkLinkPath: an occupied cell passes only when it is x2 and pos is
		// 1, and a free x2 passes.
		if(indexOfTileAt(x, y) != -1)
		{
			if(x == x2 && pos == 1)
				pathFound = true;
			else
			{
				pathFound = false;
			}
		} else
		if(!simulate)
		{
			if(x != x2)
				checkLinkPathWithTrail(x, x2, y, 1, false, keepEffects, simulate);
			else
				pathFound = true;
		} else
		if(x != x2)
			checkLinkPathWithTrail(x, x2, y, 1, false, keepEffects, simulate);
		else
		if(x == x2)
			pathFound = true;
		else
			pathFound = false;
		return pathFound;
	}
	
	
	/**
	 * Decides whether fruits at (x1, y1) and (x2, y2) can be joined, trying in order: neighbours,
	 * a straight line, a detour out and back for cells in one row or column, the two L shapes, a
	 * sideways two-bend route (tryPath) and an up-or-down two-bend route (checkRoute). With
	 * keepEffects or simulate set it also builds the marker trail. On success keepEffects copies
	 * the trail into effectSprites, and simulate turns it into finger sprites.
	 */
	private boolean findLinkPath(short x1, short y1, short x2, short y2, boolean keepEffects, boolean simulate)
	{
		boolean linked = false;
		if(keepEffects || simulate)
			{
			// A fresh vector replaces the scratch list, so markers from an earlier call cannot
			// leak into this route.
			effects = null;
			effects = new Vector();
		}

		// Same column: direct neighbours link at once. Otherwise try the straight vertical line,
		// then a detour through another column.
		if(x1 == x2)
			if(y1 + 60 == y2 || y1 - 60 == y2)
				linked = true;
			else
			if(checkPathWithEffects(x1, y1, y2, 1, false, keepEffects, simulate))
			{
				linked = true;
				// The straight walk also marks the far fruit's cell. Dropping the last marker
				// leaves only the cells between the two fruits.
				if((keepEffects || simulate) && effects.size() > 0)
				effects.removeElementAt(effects.size() - 1);
			} else
			{
				if(keepEffects || simulate)
					effects.removeAllElements();
				if(tryPathHorizontal(x1, x1, y1, y2, keepEffects, simulate))
				{
					// On an edge column the detour runs outside the board, so the markers are
					// drawn 20 units past the edge, with b = -1 on the left and 1 on the right.
					// Example: x1 = 59, y1 = 265, y2 = 445 gives markers at x 39 for rows 265, 325
					// and 385, then 445 and 265 again. The duplicate is removed later.
					if(x1 == columnCoords[0] || x1 == columnCoords[6])
						if(keepEffects || simulate)
						{

							byte b = 0;
							if(x1 == columnCoords[0])
								b = -1;
							else
							if(x1 == columnCoords[6])
								b = 1;
							int line_count = Math.abs(y1 - y2) / 60;
							for(int i = 0; i < line_count; i++)
							{								
								Sprite s = new Sprite(null);
							    s.setImage(SpriteFactory.load("Effect", 6));
								if(y1 < y2)
									s.setPosition( (16 + 4) * b + x1, 60 * i + y1);
								else
								if(y1 > y2)
									s.setPosition((16 + 4) * b + x1, y1 - 60 * i);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
							    s.setImage(SpriteFactory.load("Effect", 6));
								s.setPosition((16 + 4) * b + x1 , y2);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
							    s.setImage(SpriteFactory.load("Effect", 6));
								s.setPosition((16 + 4) * b + x1 , y1);
								effects.addElement(s);
							}
						}
					linked = true;
				} else
				{
					linked = false;
					if(keepEffects || simulate)
						effects.removeAllElements();
				}
			}
		else
		if(y1 == y2)
		{
			if(keepEffects || simulate)
					effects.removeAllElements();
			// Same row: direct neighbours link at once. Otherwise try the straight horizontal
			// line, then a detour through another row.
			if(x1 + 60 == x2 || x1 - 60 == x2)
				linked = true;
			else
			if(checkLinkPathWithTrail(x1, x2, y1, 1, false, keepEffects, simulate))
			{
				linked = true;
				if((keepEffects || simulate) && effects.size() > 0)
				effects.removeElementAt(effects.size() - 1);
			} else
			{
				if(keepEffects || simulate)
					effects.removeAllElements();
				if(tryPathVertical(x1, x2, y1, y1, keepEffects, simulate))
				{
					// On the top or bottom row the markers go a full row (60) outside the board,
					// unlike the 20-unit offset used for edge columns.
					if(y1 == rowCenters[0] || y1 == rowCenters[9])
						if(keepEffects || simulate)
						{
							byte b = 0;
							if(y1 == rowCenters[0])
								b = -1;
							else
							if(y1 == rowCenters[9])
								b = 1;


							int line_count = Math.abs(x1 - x2) / 60;
							for(int i = 0; i < line_count; i++)
								{								
								Sprite s = new Sprite(null);
					    	    s.setImage(SpriteFactory.load("Effect", 6));
								if(x1 < x2)
									s.setPosition( 60 * i + x1, 60 * b + y1);
								else
								if(x1 > x2)
									s.setPosition( x1 - 60 * i,60 * b + y1);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
						   	    s.setImage(SpriteFactory.load("Effect", 6));
								s.setPosition(x2, 60 * b + y1);
								effects.addElement(s);
							}

							{
								Sprite s = new Sprite(null);
						   	    s.setImage(SpriteFactory.load("Effect", 6));
								s.setPosition(x1, 60 * b + y1);
								effects.addElement(s);
							}
						}
					linked = true;
				} else
				{
					linked = false;
					if(keepEffects || simulate)
						effects.removeAllElements();
				}
			}
		}
		else
		{
			if(keepEffects || simulate)
				effects.removeAllElements();
			// First L shape: along column x1 to row y2, then along row y2 to x2. Passing true for
			// skipStep makes the horizontal leg test the corner cell (x1, y2) itself.
			if(checkPathWithEffects(x1, y1, y2, 2, false, keepEffects, simulate) && checkLinkPathWithTrail(x1, x2, y2, 1, true, keepEffects, simulate))
				linked = true;
			else
			{
				if(keepEffects || simulate)
					effects.removeAllElements();
				// Second L shape: along row y1 to column x2, then along column x2 to y2. Again the
				// corner (x2, y1) is tested first.
				if(checkLinkPathWithTrail(x1, x2, y1, 2, false, keepEffects, simulate) && checkPathWithEffects(x2, y1, y2, 1, true, keepEffects, simulate))
					linked = true;
				else
				{
					if(keepEffects || simulate)
						effects.removeAllElements();

					// (x1, y1) becomes the point with the smaller y, (x, y) the other one
					short y;
					short x;
					if(y1 > y2)
					{
						y = y1;
						x = x1;
						y1 = y2;
						x1 = x2;
					} else
					{
						y = y2;
						x = x2;
					}
					// Two-bend route found by sliding sideways from the upper point. tryPath
					// expects the upper point first, which is why the points were swapped above.
					if(tryPath(x1, x, y1, y, keepEffects, simulate))
					{
						linked = true;
					} else
					{
						if(keepEffects || simulate)
							effects.removeAllElements();
						// checkRoute expects the left point first, so the points are swapped when
						// needed, each row moving with its column.
						if(x1 > x)
						{
							short temp = y1;
							y1 = y;
							y = temp;
							temp = x1;
							x1 = x;
							x = temp;
						}
						if(checkRoute(x1, x, y1, y, keepEffects, simulate))
							linked = true;
						else
						{
							linked = false;
						}
					}
					// The end markers below must use the reordered points, so x2 and y2 take the
					// values held in x and y.
					y2 = y;
					x2 = x;
				}
			}
		}
		// Both end cells are marked. Duplicates are then removed, keeping the later copy, so the
		// last element stays at (x1, y1).
		if(linked && (keepEffects || simulate))
		{
			Sprite s = new Sprite(null);
		    s.setImage(SpriteFactory.load("Effect", 6));
			s.setPosition( x2, y2);
			effects.addElement(s);
			{
				s = new Sprite(null);
			    s.setImage(SpriteFactory.load("Effect", 6));
				s.setPosition(x1, y1);
				effects.addElement(s);
			}
			for(int i = 0; i < effects.size() - 1; i++)
			{
				Sprite f1 = (Sprite)effects.elementAt(i);
				for(int j = i + 1; j < effects.size(); j++)
				{
					Sprite f2 = (Sprite)effects.elementAt(j);
					if(f2.x == f1.x && f2.y == f1.y)
					{
						effects.removeElementAt(i);
						i--;
						break;
					}
				}

			}

			// A copy of the route is queued in chainFruits, and the loop below drains the queue.
			if(effects.size() > 0)
			{
				Vector vector = new Vector();
				for(int i = 0; i < effects.size(); i++)
				{
					s = new Sprite(null);
				    s.setImage(SpriteFactory.load("Effect", 6));
					s.setPosition(((Sprite)effects.elementAt(i)).x, ((Sprite)effects.elementAt(i)).y);
					vector.addElement(s);
				}

				chainFruits.addElement(vector);
			}
			// each pass handles the first queued path and then removes it
			for(int i = 0; i < chainFruits.size(); i = (chainFruits.size() > 0 ? i - 1 : i) + 1)
			{
				// After the element at i is removed, the update expression leaves i unchanged
				// while entries remain and moves past the end once the queue is empty. Every
				// queued route is therefore handled in order.
				Vector vector = new Vector();
				for(int j = 0; j < ((Vector)chainFruits.elementAt(i)).size(); j++)
				{
					s = new Sprite(null);
				    s.setImage(SpriteFactory.load("Effect", 6));
					s.setPosition(((Sprite)((Vector)chainFruits.elementAt(i)).elementAt(j)).x, ((Sprite)((Vector)chainFruits.elementAt(i)).elementAt(j)).y);
					vector.addElement(s);
				}

				if(keepEffects)
				{
					for(int j = 0; j < vector.size(); j++)
					{
						s = new Sprite(null);
					    s.setImage(SpriteFactory.load("Effect", 6));
						s.setPosition(((Sprite)vector.elementAt(j)).x, ((Sprite)vector.elementAt(j)).y);
						effectSprites.addElement(s);
						effectTicks.addElement(new int[] {
							0
						});
					}

				}
				// Moving the last marker, (x1, y1), to the front makes the route start at the
				// first point, so the fingers follow the path from one end to the other.
				if(vector.size() > 0)
					vector.add(0, vector.remove(vector.size() - 1));
				if(simulate)
				{
					// The preview is rebuilt from scratch, and the previous fingers are dropped
					// before the new route is checked.
					frontSprites.removeAllElements();
					boolean onBoard = true;
					for(int j = 0; j < vector.size(); j++)

					{
						Sprite fs = (Sprite)vector.elementAt(j);
						// Every point must lie inside the board and on no fruit other than
						// selectedPiece. Routes drawn outside the edges, or ending on a fruit,
						// show no fingers.
						if(fs.x < columnCoords[0])
							onBoard = false;
						else
						if(fs.x > columnCoords[6])
							onBoard = false;
						else
						if(fs.y < rowCenters[0])
							onBoard = false;
						else
						if(fs.y > rowCenters[9])
							onBoard = false;
						else
						if(isOccupied(fs))
							onBoard = false;
					}

					if(onBoard)
					{
						byte prevCol = -1;
						byte prevRow = -1;
						for(int j = 0; j < vector.size(); j++)
						{
							Sprite point = (Sprite)vector.elementAt(j);
							// Pixel centres map back to grid indexes. For example, x 239 gives
							// (239 - 59) / 60 = 3, and y 445 gives row 5.
							byte col = (byte)((point.x - 59.0F) / 60.0F);
							byte row = (byte)((point.y - 145.0F) / 60.0F);
							// Each finger joins a point to the previous one, so the first point
							// only seeds prevCol and prevRow.
							if(col >= 0 && col < 7 && row >= 0 && row < 10 &&  j > 0)
							{
								boolean vertical = false;
								float fingerX = 0.0F;
								float fingerY = 0.0F;
								if(prevCol == col)
								{
									vertical = true;
									fingerX = columnCoords[col];
									// The finger sits half a cell back toward the previous point.
									// Example: previous row 2, row 3 gives rowCenters[3] - 30.
									fingerY = prevRow <= row ? rowCenters[row] - 30F : rowCenters[row] + 30;
								} else
								{
									vertical = false;
									fingerY = rowCenters[row];
									fingerX = prevCol <= col ? columnCoords[col] - 30F : columnCoords[col] + 30;
								}
								FingerSprite fingersprite = new FingerSprite(fingerX, fingerY, (byte)(vertical ? 1 : 0));

								// With keepEffects set, fingers start at once in activeCurves; otherwise
								// they are only stored in frontSprites.
								if(keepEffects)
								{
									activeCurves.addElement(fingersprite);
									fingersprite.activate();
								} else
								{
									frontSprites.addElement(fingersprite);
								}
							}
							prevCol = col;
							prevRow = row;
						}

					}
				}
				// Removing the handled route is what moves the loop forward.
				chainFruits.removeElementAt(i);
			}
		}
		// The scratch list is emptied in every drawing call, whether or not a route was found.
		if(keepEffects || simulate)
			effects.removeAllElements();
		return linked;
	}	

	

    /**
     * Returns size different values from 0 to bounds, drawing with Math.round(Math.random() *
     * bounds) until the set is full. Rounding makes 0 and bounds half as likely as the others:
     * with bounds 20, each end has a 1 in 40 chance per draw. size must not exceed bounds + 1, and
     * the output order follows the set, not the draws.
     */
    public static byte[] randomDistinctBytes(int bounds, int size) {
        byte[] rtn = new byte[size];
        Set hs = new HashSet();
        while (hs.size() < rtn.length) {
            byte i = (byte) Math.round(Math.random() * bounds);
            hs.add(Byte.valueOf(i));
        }
        Object[] picked = hs.toArray();
        for (int i = 0; i < rtn.length; i++) {
            rtn[i] = ((Byte) picked[i]).byteValue();
        }
        return rtn;
    }

    /**
     * Hit test for a touch. Returns the first fruit whose centre lies within 30 units on both axes
     * and whose state is 0 or 2, or -1. The ranges are inclusive, so a point exactly between two
     * cells matches whichever fruit comes first in fruits.
     */
    private static int findTileIndex(int x, int y) {
        for (int i = 0; i < fruits.size(); i++) {
            FruitCell fruit = (FruitCell) fruits.elementAt(i);
            if (x >= fruit.gridX - 30 && x <= fruit.gridX + 30 && y >= fruit.gridY - 30 && y <= fruit.gridY + 30 && (fruit.state == 0 || fruit.state == 2)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The recursion advances gridY by 60 per free cell. It stops when the cell above is taken or
     * lies above rowCenters[0]. Each level queues its tween after the recursive call returns, so
     * every tween targets the final row.
     */
    private void moveTileUp(FruitCell f) {
        if (active2 && !blocked) {
            short targetY = (short) (f.gridY - 60);
            // Stopping case: the cell above is taken or lies beyond the top row, so the tween goes
            // to the current gridY and this call ends.
            if (indexOfTileAt(f.gridX, targetY) != -1 || targetY < rowCenters[0]) {
                if (active2 && !blocked) {
                    if (f.tempSprite != null) {
                        Actions.moveTo(f.tempSprite, f.gridX, f.gridY, 0.15f);
                    }
                    // If the tween cannot be built, the failure is only printed and no entry is
                    // added, so tweens and tweenDone stay paired.
                    try {
                        boolean[] animating = {false};
                        tweens.addElement(Actions.moveTo(f.sprite, f.gridX, f.gridY, 0.15f).setCallback(new MoveFruitAltCallback(this, animating, f)));
                        tweenDone.addElement(animating);
                        return;
                    } catch (Exception e) {
                        System.out.println("f = " + f + ", f.fc = " + f.sprite);
                        System.out.println(e.getMessage());
                        return;
                    }
                }
                return;
            }
            // gridY moves before the recursion, so each deeper call tests upward from the new row.
            f.gridY -= 60;
            if (active2 && !blocked) {
                moveTileUp(f);
            }
            if (active2 && !blocked) {
                if (f.tempSprite != null) {
                    Actions.moveTo(f.tempSprite, f.gridX, f.gridY, 0.15f);
                }
                try {
                    boolean[] animating2 = {false};
                    tweens.addElement(Actions.moveTo(f.sprite, f.gridX, f.gridY, 0.15f).setCallback(new MoveFruitAltCallback(this, animating2, f)));
                    tweenDone.addElement(animating2);
                } catch (Exception e) {
                    System.out.println("f = " + f + ", f.fc = " + f.sprite);
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    /**
     * Mirror of moveTileLeft to the right, bounded by columnCoords[6]. Like moveTileUp, it queues
     * a tween at the stopping call and at each level on the way back.
     */
    private void moveTileRight(FruitCell f) {
        if (active2 && !blocked) {
            short targetX = (short) (f.gridX + 60);
            if (indexOfTileAt(targetX, f.gridY) != -1 || targetX > columnCoords[6]) {
                if (active2 && !blocked) {
                    if (f.tempSprite != null) {
                        Actions.moveTo(f.tempSprite, f.gridX, f.gridY, 0.15f);
                    }
                    boolean[] animating = {false};
                    tweens.addElement(Actions.moveTo(f.sprite, f.gridX, f.gridY, 0.15f).setCallback(new MoveFruitCallback(this, animating, f)));
                    tweenDone.addElement(animating);
                    return;
                }
                return;
            }
            f.gridX += 60;
            if (active2 && !blocked) {
                moveTileRight(f);
            }
            if (active2 && !blocked) {
                if (f.tempSprite != null) {
                    Actions.moveTo(f.tempSprite, f.gridX, f.gridY, 0.15f);
                }
                boolean[] animating2 = {false};
                tweens.addElement(Actions.moveTo(f.sprite, f.gridX, f.gridY, 0.15f).setCallback(new MoveFruitCallback(this, animating2, f)));
                tweenDone.addElement(animating2);
            }
        }
    }

    /**
     * Counts fruits that still take part in play, leaving out kind 25 and states 1, -1 and 3.
     * runGameLoop prunes unmatched fruits only while this count is above 0.
     */
    public static int countActiveTiles() {
        int sum = 0;
        for (int i = 0; i < fruits.size(); i++) {
            FruitCell fruit = (FruitCell) fruits.elementAt(i);
            if (fruit.kind != 25 && fruit.state != 1 && fruit.state != -1 && fruit.state != 3) {
                sum++;
            }
        }
        return sum;
    }

    /**
     * Returns the index of the fruit whose grid point equals (x, y) exactly, whatever its state,
     * or -1. The route helpers treat any such fruit as an obstacle, including ones that are still
     * fading out.
     */
    private static int indexOfTileAt(short x, short y) {
        int i = 0;
        while (i < fruits.size()) {
            try {
                FruitCell fruit = (FruitCell) fruits.elementAt(i);
                if (x == fruit.gridX && y == fruit.gridY) {
                    return i;
                }
                i++;
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Vertical counterpart of checkLinkPath. It walks column beginX from beginY toward endY and
     * stores the result in flag. out_draw skips the first step, and direction 2 makes an occupied
     * first cell fail.
     */
    private boolean checkPath(short beginX, short beginY, short endY, int direction, boolean out_draw, boolean in_draw) {
        if (!out_draw) {
            if (beginY > endY) {
                beginY = (short) (beginY - 60);
            } else if (beginY < endY) {
                beginY = (short) (beginY + 60);
            }
        }
        if (indexOfTileAt(beginX, beginY) != -1) {
            if (beginY == endY && direction == 1) {
                this.flag = true;
            } else {
                this.flag = false;
            }
        } else if (!in_draw) {
            if (beginY != endY) {
                checkPath(beginX, beginY, endY, 1, false, in_draw);
            } else {
                this.flag = true;
            }
        } else if (beginY != endY) {
            checkPath(beginX, beginY, endY, 1, false, in_draw);
        } else if (beginY == endY) {
            this.flag = true;
        } else {
            this.flag = false;
        }
        return this.flag;
    }

    /**
     * Drawing form of checkPath. It adds a marker for each visited cell that has none yet and
     * writes pathFound. in_draw and tmp both turn the markers on, and tmp is the simulate flag.
     */
    private boolean checkPathWithEffects(short beginX, short beginY, short endY, int direction, boolean out_draw, boolean in_draw, boolean tmp) {
        if (!out_draw) {
            if (beginY > endY) {
                beginY = (short) (beginY - 60);
            } else if (beginY < endY) {
                beginY = (short) (beginY + 60);
            }
        }
        if (in_draw || tmp) {
            boolean canput = true;
            if (effects.size() > 0) {
                int i = 0;
                while (true) {
                    if (i >= effects.size()) {
                        break;
                    }
                    Sprite pds = (Sprite) effects.elementAt(i);
                    if (beginX == ((short) pds.x) && beginY == ((short) pds.y)) {
                        canput = false;
                        break;
                    }
                    i++;
                }
            }
            if (canput) {
                Sprite si = new Sprite(null);
                si.setImage(SpriteFactory.load("Effect", 6));
                si.setPosition(beginX, beginY);
                effects.addElement(si);
            }
        }
        if (indexOfTileAt(beginX, beginY) != -1) {
            if (beginY == endY && direction == 1) {
                this.pathFound = true;
            } else {
                this.pathFound = false;
            }
        } else if (!tmp) {
            if (beginY != endY) {
                checkPathWithEffects(beginX, beginY, endY, 1, false, in_draw, tmp);
            } else {
                this.pathFound = true;
            }
        } else if (beginY != endY) {
            checkPathWithEffects(beginX, beginY, endY, 1, false, in_draw, tmp);
        } else if (beginY == endY) {
            this.pathFound = true;
        } else {
            this.pathFound = false;
        }
        return this.pathFound;
    }

    /**
     * Two-bend search across columns. s1 and e1 are the left and right x, and s2 and e2 are the
     * rows of the point at s1 and of the other point. It slides up column s1 for a turn row,
     * checks the row across to e1, then slides along column e1 back toward e2. If that fails, it
     * clears the markers and tries downward.
     */
    private boolean checkRoute(short s1, short e1, short s2, short e2, boolean in_draw, boolean tmp) {
        short tmp_Y;
        // First try a route through the lower sentinel side.
        if (s2 != rowCenters[0]) {
            tmp_Y = slideRowLinked(s1, e1, s2, e2, 1, true, in_draw, false, tmp);
        } else {
            tmp_Y = s2;
        }
        boolean canFindPath = false;
        // The first pass counts only if the slide moved off s2 or s2 already is rowCenters[0],
        // and the turn row links back to s1 or is that sentinel row itself.
        if ((tmp_Y != s2 || tmp_Y == rowCenters[0]) && (tmp_Y == rowCenters[0] || checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp))) {
            if (tmp && tmp_Y == rowCenters[0]) {
                checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp);
            }
            // Example: tmp_Y = 145 and e2 = 385. The slide down column e1 passes 205, 265 and 325,
            // stops at 325 because 385 holds the fruit, and 325 + 60 == 385 succeeds.
            canFindPath = tmp_Y < e2 ? slideRowLinked(e1, e1, tmp_Y, e2, 2, false, in_draw, false, tmp) + 60 == e2
                    : tmp_Y > e2 ? slideRowLinked(e1, e1, tmp_Y, e2, 1, false, in_draw, false, tmp) - 60 == e2
                    : tmp_Y == e2 && tmp_Y == rowCenters[0];
        }
        if (tmp_Y == s2 && tmp_Y != rowCenters[0] || tmp_Y != rowCenters[0] && !checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp) || !canFindPath) {
            // Otherwise retry through the upper sentinel side.
            effects.removeAllElements();
            // When s2 already lies on rowCenters[9], the slide is skipped and the sentinel row
            // serves as the turn row.
            if (s2 != rowCenters[9]) {
                tmp_Y = slideRowLinked(s1, e1, s2, e2, 2, true, in_draw, false, tmp);
            } else {
                tmp_Y = s2;
            }
            if (tmp_Y == s2 && tmp_Y != rowCenters[9]) {
                this.pathFound = false;
            } else if (tmp_Y == rowCenters[9] || checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp)) {
                if (tmp && tmp_Y == rowCenters[9]) {
                    checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp);
                }
                if (tmp_Y < e2) {
                    this.pathFound = slideRowLinked(e1, e1, tmp_Y, e2, 2, false, in_draw, false, tmp) + 60 == e2;
                } else if (tmp_Y > e2) {
                    this.pathFound = slideRowLinked(e1, e1, tmp_Y, e2, 1, false, in_draw, false, tmp) - 60 == e2;
                } else {
                    this.pathFound = tmp_Y == e2 && tmp_Y == rowCenters[9];
                }
            }
        } else {
            this.pathFound = true;
        }
        // A route whose turn row is an edge row but whose crossing is blocked on the board runs
        // outside it. Markers are redrawn one row (60) past the edge. Example: tmp_Y = 145, s1 =
        // 59, e1 = 239 gives markers at y 85 for x 59, 119 and 179, plus both ends.
        if (this.pathFound && (tmp_Y == rowCenters[0] || tmp_Y == rowCenters[9]) && !tmp) {
            if (!checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp)) {
                short tPos_min = 0;
                short tPos_max = 0;
                if (s1 > e1) {
                    tPos_min = e1;
                    tPos_max = s1;
                } else {
                    tPos_min = s1;
                    tPos_max = e1;
                }
                // Markers strictly between the two columns belong to the blocked crossing on the
                // board, so they are dropped.
                for (int k = 0; k < effects.size(); k++) {
                    if (((Sprite) effects.elementAt(k)).x > tPos_min && ((Sprite) effects.elementAt(k)).x < tPos_max) {
                        effects.removeElementAt(k);
                        k--;
                    }
                }
                byte sign_y = 0;
                // sign_y puts the outer row 60 pixels past the turn row: below rowCenters[0] or
                // above rowCenters[9].
                if (tmp_Y == rowCenters[0]) {
                    sign_y = -1;
                } else if (tmp_Y == rowCenters[9]) {
                    sign_y = 1;
                }
                Sprite pds = new Sprite(null);
                pds.setImage(SpriteFactory.load("Effect", 6));
                pds.setPosition(s1, sign_y * 60 + tmp_Y);
                effects.addElement(pds);
                Sprite pds2 = new Sprite(null);
                pds2.setImage(SpriteFactory.load("Effect", 6));
                pds2.setPosition(e1, sign_y * 60 + tmp_Y);
                effects.addElement(pds2);
                int tmp_disx = Math.abs(s1 - e1) / 60;
                for (int i = 0; i < tmp_disx; i++) {
                    Sprite pds3 = new Sprite(null);
                    pds3.setImage(SpriteFactory.load("Effect", 6));
                    if (s1 < e1) {
                        pds3.setPosition((i * 60) + s1, sign_y * 60 + tmp_Y);
                    } else if (s1 > e1) {
                        pds3.setPosition(s1 - (i * 60), sign_y * 60 + tmp_Y);
                    }
                    effects.addElement(pds3);
                }
            }
            this.pathFound = true;
        }
        return this.pathFound;
    }

    /**
     * Slides posC along row e1 from MinX, left for direction 1 and right for 2, looking for a
     * column where a route can turn. At each free cell it checks the column from e1 to s2, then
     * walks row s2 toward s1 with advanceStep. A column is accepted when that walk stops exactly
     * one cell before s1. When e1 equals s2 there is no vertical leg, so it only slides.
     */
    private short slideAlongX(short MinX, short s1, short e1, short s2, int direction, boolean in_draw, boolean out_draw, boolean change, boolean tmp) {
        this.posC = MinX;
        if (in_draw) {
            switch (direction) {
                case 1:
                    this.posC = (short) (this.posC - 60);
                    break;
                case 2:
                    this.posC = (short) (this.posC + 60);
                    break;
            }
        }
        if (out_draw || tmp) {
            boolean canput = true;
            if (effects.size() > 0) {
                int i = 0;
                while (true) {
                    if (i >= effects.size()) {
                        break;
                    }
                    Sprite pds = (Sprite) effects.elementAt(i);
                    if (this.posC == ((short) pds.x) && e1 == ((short) pds.y)) {
                        canput = false;
                        break;
                    }
                    i++;
                }
            }
            if (canput) {
                Sprite si = new Sprite(null);
                si.setImage(SpriteFactory.load("Effect", 6));
                si.setPosition(this.posC, e1);
                effects.addElement(si);
            }
        }
        if (indexOfTileAt(this.posC, e1) != -1) {
            if (effects.size() > 0) {
                effects.removeElementAt(effects.size() - 1);
            }
            switch (direction) {
                case 1:
                    this.posC = (short) (this.posC + 60);
                    break;
                case 2:
                    this.posC = (short) (this.posC - 60);
                    break;
            }
        } else {
            // The slide continues only inside the inner columns. With in_draw false, the start
            // cell is tested even when it lies on an edge.
            if ((this.posC > columnCoords[0] && this.posC < columnCoords[6]) || !in_draw) {
                if (e1 == s2) {
                    if (!tmp) {
                        slideAlongX(this.posC, s1, e1, s2, direction, true, out_draw, change, tmp);
                    } else if (this.posC != s1) {
                        slideAlongX(this.posC, s1, e1, s2, direction, true, out_draw, change, tmp);
                    } else {
                        if (effects.size() > 0) {
                            effects.removeElementAt(effects.size() - 1);
                        }
                        switch (direction) {
                            case 1:
                                this.posC = (short) (this.posC + 60);
                                break;
                            case 2:
                                this.posC = (short) (this.posC - 60);
                                break;
                        }
                    }
                } else {
                    boolean tem_pathA = false;
                    if (checkPathWithEffects(this.posC, e1, s2, 2, false, out_draw, tmp)) {
                        switch (direction) {
                            case 1:
                                if (this.posC < s1) {
                                    if (advanceStep(this.posC, s1, s2, s2, 2, false, out_draw, change, tmp) + 60 == s1) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posC <= s1) {
                                    if (this.posC == s1 && this.posC == columnCoords[0]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (advanceStep(this.posC, s1, s2, s2, 1, false, out_draw, change, tmp) - 60 == s1) {
                                    tem_pathA = true;
                                    break;
                                }
                                break;
                            case 2:
                                if (this.posC < s1) {
                                    if (advanceStep(this.posC, s1, s2, s2, 2, false, false, change, tmp) + 60 == s1) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posC <= s1) {
                                    if (this.posC == s1 && this.posC == columnCoords[6]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (advanceStep(this.posC, s1, s2, s2, 1, false, false, change, tmp) - 60 == s1) {
                                    tem_pathA = true;
                                    break;
                                }
                                break;
                        }
                    }
                    // No turn here. Markers beyond row e1 toward s2, left by the failed vertical
                    // probe, are removed before sliding on.
                    if (!tem_pathA) {
                        int i2 = 0;
                        while (i2 < effects.size()) {
                            Sprite si2 = (Sprite) effects.elementAt(i2);
                            if (e1 > s2) {
                                if (si2.y < e1) {
                                    effects.removeElementAt(i2);
                                    i2--;
                                }
                            } else if (e1 < s2 && si2.y > e1) {
                                effects.removeElementAt(i2);
                                i2--;
                            }
                            i2++;
                        }
                        slideAlongX(this.posC, s1, e1, s2, direction, true, out_draw, change, tmp);
                    }
                }
            }
        }
        return this.posC;
    }

    /**
     * Vertical counterpart of slideAlongX in column s1, bounded by rowCenters[0] and
     * rowCenters[9]. The result also lives in posB.
     */
    private int trackVertical(short s1, short e1, short MinY, short e2, int direction, boolean in_draw, boolean out_draw, boolean change, boolean tmp) {
        this.posB = MinY;
        if (in_draw) {
            switch (direction) {
                case 1:
                    this.posB = (short) (this.posB - 60);
                    break;
                case 2:
                    this.posB = (short) (this.posB + 60);
                    break;
            }
        }
        if (out_draw || tmp) {
            boolean canput = true;
            if (effects.size() > 0) {
                int i = 0;
                while (true) {
                    if (i >= effects.size()) {
                        break;
                    }
                    Sprite pds = (Sprite) effects.elementAt(i);
                    if (s1 == ((short) pds.x) && this.posB == ((short) pds.y)) {
                        canput = false;
                        break;
                    }
                    i++;
                }
            }
            if (canput) {
                Sprite si = new Sprite(null);
                si.setImage(SpriteFactory.load("Effect", 6));
                si.setPosition(s1, this.posB);
                effects.addElement(si);
            }
        }
        if (indexOfTileAt(s1, this.posB) != -1) {
            if (effects.size() > 0) {
                effects.removeElementAt(effects.size() - 1);
            }
            switch (direction) {
                case 1:
                    this.posB = (short) (this.posB + 60);
                    break;
                case 2:
                    this.posB = (short) (this.posB - 60);
                    break;
            }
        } else {
            // With s1 equal to e1, as every call in this class passes, the walk continues until a
            // fruit, an edge row or, in a preview, the row e2.
            if ((this.posB > rowCenters[0] && this.posB < rowCenters[9]) || !in_draw) {
                if (s1 == e1) {
                    if (!tmp) {
                        trackVertical(s1, e1, this.posB, e2, direction, true, out_draw, change, tmp);
                    } else if (this.posB != e2) {
                        trackVertical(s1, e1, this.posB, e2, direction, true, out_draw, change, tmp);
                    } else {
                        if (effects.size() > 0) {
                            effects.removeElementAt(effects.size() - 1);
                        }
                        switch (direction) {
                            case 1:
                                this.posB = (short) (this.posB + 60);
                                break;
                            case 2:
                                this.posB = (short) (this.posB - 60);
                                break;
                        }
                    }
                }
            } else if ((this.posB == rowCenters[0] || this.posB == rowCenters[9]) && tmp) {
                if (effects.size() > 0) {
                    effects.removeElementAt(effects.size() - 1);
                }
                switch (direction) {
                    case 1:
                        this.posB = (short) (this.posB + 60);
                        break;
                    case 2:
                        this.posB = (short) (this.posB - 60);
                        break;
                }
            }
        }
        return this.posB;
    }

    /**
     * Plain horizontal slide used by the checked search. It moves posH along row e1 until a fruit,
     * then steps back, or until an edge column. It draws no markers.
     */
    private short slideHorizontal(short MinX, short s1, short e1, short s2, int direction, boolean in_draw) {
        this.posH = MinX;
        if (in_draw) {
            switch (direction) {
                case 1:
                    this.posH = (short) (this.posH - 60);
                    break;
                case 2:
                    this.posH = (short) (this.posH + 60);
                    break;
            }
        }
        if (indexOfTileAt(this.posH, e1) != -1) {
            switch (direction) {
                case 1:
                    this.posH = (short) (this.posH + 60);
                    break;
                case 2:
                    this.posH = (short) (this.posH - 60);
                    break;
            }
        } else {
            if ((this.posH <= columnCoords[0] || this.posH >= columnCoords[6]) && in_draw) {
                return this.posH;
            }
            slideHorizontal(this.posH, s1, e1, s2, direction, true);
        }
        return this.posH;
    }

    /**
     * Marker-free form of slideAlongX used by hasLinkablePair. It slides posG along row e1 and
     * accepts a column when checkPath clears the way to row s2 and slideHorizontal along s2 stops
     * one cell before s1.
     */
    private short slideHorizontalChecked(short MinX, short s1, short e1, short s2, int direction, boolean in_draw, boolean tmp) {
        this.posG = MinX;
        if (in_draw) {
            switch (direction) {
                case 1:
                    this.posG = (short) (this.posG - 60);
                    break;
                case 2:
                    this.posG = (short) (this.posG + 60);
                    break;
            }
        }
        if (indexOfTileAt(this.posG, e1) != -1) {
            switch (direction) {
                case 1:
                    this.posG = (short) (this.posG + 60);
                    break;
                case 2:
                    this.posG = (short) (this.posG - 60);
                    break;
            }
        } else {
            if ((this.posG > columnCoords[0] && this.posG < columnCoords[6]) || !in_draw) {
                if (e1 == s2) {
                    slideHorizontalChecked(this.posG, s1, e1, s2, direction, true, tmp);
                } else {
                    boolean tem_pathA = false;
                    if (checkPath(this.posG, e1, s2, 2, false, tmp)) {
                        switch (direction) {
                            case 1:
                                if (this.posG < s1) {
                                    if (slideHorizontal(this.posG, s1, s2, s2, 2, false) + 60 == s1) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posG <= s1) {
                                    if (this.posG == s1 && this.posG == columnCoords[0]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (slideHorizontal(this.posG, s1, s2, s2, 1, false) - 60 == s1) {
                                    tem_pathA = true;
                                    break;
                                }
                                break;
                            case 2:
                                if (this.posG < s1) {
                                    if (slideHorizontal(this.posG, s1, s2, s2, 2, false) + 60 == s1) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posG <= s1) {
                                    if (this.posG == s1 && this.posG == columnCoords[6]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (slideHorizontal(this.posG, s1, s2, s2, 1, false) - 60 == s1) {
                                    tem_pathA = true;
                                    break;
                                }
                                break;
                        }
                    }
                    if (!tem_pathA) {
                        slideHorizontalChecked(this.posG, s1, e1, s2, direction, true, tmp);
                    }
                }
            }
        }
        return this.posG;
    }

    /**
     * previousState takes the previous currentState before it is overwritten, so these two lines must stay
     * in this order.
     */
    public static void onStateChanged(byte state) {
        previousState = currentState;
        currentState = state;
        // State 0 ends a won level and state 2 a lost one. Any other value only records the state.
        switch (state) {
            case 0:
                GameForm.setState((byte) 2);
                // Winning a tutorial level saves its hint flag, so fillLayout builds the normal
                // board for it afterwards.
                if (level == 0 && !SaveData.shownHints[0]) {
                    SaveData.shownHints[0] = true;
                    SaveData.setHintShown(level, SaveData.shownHints[0]);
                } else if (level == 1 && !SaveData.shownHints[1]) {
                    SaveData.shownHints[1] = true;
                    SaveData.setHintShown(level, SaveData.shownHints[1]);
                }
                TimerService.cancel(new short[] {(short) GameForm.counters[0]});
                // Each unit left in counters[1] is worth 100 points, so 30 units left adds 3000.
                int i_eliminate = GameForm.counters[1];
                score += i_eliminate * 100;
                // From level 3 up, the bonus form needs more than 6500 points, and below level 3
                // more than 3000. More than 45 units left opens it at any level.
                if (level >= 3) {
                    if (score > 6500 || i_eliminate > 45) {
                        FormManager.openForm("JinbiForm", "jinbi");
                        return;
                    }
                    FormManager.openForm("ShengliForm", "shengli", new Object[] {0});
                    if (!SaveData.rated && GameContext.hasFlag(128)) {
                        // nextInt may be negative, and Java's % keeps the sign, so % 5 == 0 still
                        // hits about one draw in five.
                        int nextInt = random.nextInt();
                        if (level >= 5 && nextInt % 5 == 0) {
                            FormManager.openForm(null, "pingjia");
                        }
                    }
                    return;
                } else if (score > 3000 || i_eliminate > 45) {
                    FormManager.openForm("JinbiForm", "jinbi");
                    return;
                } else {
                    FormManager.openForm("ShengliForm", "shengli", new Object[] {0});
                    if (!SaveData.rated && GameContext.hasFlag(128)) {
                        int nextInt = random.nextInt();
                        if (level >= 5 && nextInt % 5 == 0) {
                            FormManager.openForm(null, "pingjia");
                        }
                    }
                    return;
                }
            case 1:
            default:
                return;
            case 2:
                // Game over opens the form for the current level type. Survival and collect play
                // may also offer the rating dialog on about one draw in five.
                if (GameConfig.currentLevelType == 0) {
                    GameForm.setState((byte) 2);
                    TimerService.cancel(new short[] {(short) GameForm.counters[0]});
                    FormManager.openForm("GameoverForm", "gameover", new Object[] {Boolean.TRUE});
                    return;
                } else if (GameConfig.currentLevelType == 1) {
                    SurvivalForm.setState((byte) 2);
                    FormManager.openForm("SurvivalGameoverForm", "scmsjieshu");
                    System.out.println("run setState:STATE_GAMEOVER in GameManager.....................");
                    if (!SaveData.rated && GameContext.hasFlag(128) && random.nextInt() % 5 == 0) {
                        FormManager.openForm(null, "pingjia");
                        return;
                    }
                    return;
                } else if (GameConfig.currentLevelType == 2) {
                    CollectForm.setState((byte) 2);
                    FormManager.openForm("SurvivalGameoverForm", "scmsjieshu");
                    if (!SaveData.rated && GameContext.hasFlag(128) && random.nextInt() % 5 == 0) {
                        FormManager.openForm(null, "pingjia");
                        return;
                    }
                    return;
                } else {
                    return;
                }
        }
    }

    /**
     * The popup starts at 240, 400 and moves to cx, cy over half a second. A viewID outside 0 to 2
     * leaves it without an image.
     */
    public static void showPopup(byte viewID, float cx, float cy) {
        Sprite newSprite = new Sprite(null);
        switch (viewID) {
            case 0:
                newSprite.setImage(SpriteFactory.load("ui1", 52));
                break;
            case 1:
                newSprite.setImage(SpriteFactory.load("ui1", 53));
                break;
            case 2:
                newSprite.setImage(SpriteFactory.load("ui1", 54));
                break;
        }
        newSprite.setPosition(240.0f, 400.0f);
        Actions.moveTo(newSprite, cx, cy, 0.5f).setCallback(new RemoveFromListCallback2(newSprite));
        pending.addElement(newSprite);
    }

    ///////////////////////////////
    //算法/////////////////////////
    ///////////////////////////////

    public static boolean containsType(byte type) {
        // True when type is one of the current target kinds. An empty columnTypes gives false, so
        // on such levels the shuffles retype every ordinary fruit in state 0.
        boolean found = false;
        for (int i = 0; i < columnTypes.length; i++) {
            if (type == columnTypes[i]) {
                found = true;
                break;
            }
        }
        return (found);
    }

    /**
     * 判断两精灵之间是否能连线
     */
    private boolean tryPath(
            final short source,
            final short dest,
            final short sourceY,
            final short destY,
            final boolean keepEffects,
            final boolean simulate
    ) {
        // source and dest are the x of the upper and lower point, and sourceY and destY are their
        // rows, in the order findLinkPath sets. Part A slides left from the upper point, and Part
        // B slides right if A fails.
        short firstStop = source;
        boolean leftClear = false;

        //Part A: 滑动第一处阻挡
        if (source != columnCoords[0]) {
            firstStop = slideAlongX(
                    source, dest, sourceY, destY,
                    1, true, keepEffects, false, simulate
            );
        }
        // 左边可达？
        if ((firstStop != source) || (firstStop == columnCoords[0])) {
            // Column firstStop must be clear from sourceY to destY. The left edge counts as clear
            // because that leg can run outside the board.
            if (firstStop == columnCoords[0]
                    || checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate)) {
                if (firstStop == columnCoords[0] && simulate) {
                    checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate);
                }

                // Row destY is then walked from firstStop toward dest, and the route holds when
                // the walk stops exactly one column before dest. Example: firstStop 59, dest 239,
                // with 119 and 179 free: the walk stops at 179, and 179 + 60 == 239.
                if (firstStop < dest) {
                    int endStop = slideAlongX(firstStop, dest, destY, destY, 2, false, keepEffects, false, simulate);
                    if (endStop + 60 == dest) {
                        leftClear = true;
                    }
                } else if (firstStop > dest) {
                    int endStop = slideAlongX(firstStop, dest, destY, destY, 1, false, keepEffects, false, simulate);
                    if (endStop - 60 == dest) {
                        leftClear = true;
                    }
                } else if (firstStop == dest && firstStop == columnCoords[0]) {
                    leftClear = true;
                }
            }
        }

        // Part B: 右向滑动
        if ((firstStop == source && firstStop != columnCoords[0])
                || (firstStop != columnCoords[0]
                && !checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate))
                || !leftClear) {

            // Part A failed, so its markers are discarded before the right side is tried.
            effects.removeAllElements();

            if (source != columnCoords[6]) {
                firstStop = slideAlongX(
                        source, dest, sourceY, destY,
                        2, true, keepEffects, false, simulate
                );
            } else {
                firstStop = source;
            }

            if (firstStop == source && firstStop != columnCoords[6]) {
                pathFound = false;
            } else if (firstStop == columnCoords[6]
                    || checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate)) {
                if (firstStop == columnCoords[6] && simulate) {
                    checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate);
                }

                if (firstStop < dest) {
                    int endStop = slideAlongX(firstStop, dest, destY, destY, 2, false, keepEffects, false, simulate);
                    pathFound = endStop + 60 == dest;
                } else if (firstStop > dest) {
                    int endStop = slideAlongX(firstStop, dest, destY, destY, 1, false, keepEffects, false, simulate);
                    pathFound = endStop - 60 == dest;
                } else if (firstStop == dest && firstStop == columnCoords[6]) {
                    pathFound = true;
                } else {
                    pathFound = false;
                }
            }
        } else {
            pathFound = true;
        }

        // **边界可达（阻挡点恰好在边界晶格）**：生成特质（仅在非模拟阶段）
        if (pathFound && (firstStop == columnCoords[0] || firstStop == columnCoords[6]) && !simulate) {
            // Example for the outside markers: sourceY 145 and destY 325 give markers 20 units
            // past the edge at 175, 235 and 295, half a row apart from the cell centres, plus both
            // ends.
            if (!checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate)) {
                short min = (short) Math.min(sourceY, destY);
                short max = (short) Math.max(sourceY, destY);
                for (int t = 0; t < effects.size(); t++) {
                    if (((Sprite) effects.elementAt(t)).y > min
                            && ((Sprite) effects.elementAt(t)).y < max) {
                        effects.removeElementAt(t);
                        t--;
                    }
                }
                byte dir = 0;
                if (firstStop == columnCoords[0]) {
                    dir = -1;
                } else if (firstStop == columnCoords[6]) {
                    dir = 1;
                }
                Sprite effectEnd = new Sprite(null);
                effectEnd.setImage(SpriteFactory.load("Effect", 6));
                effectEnd.setPosition(firstStop + 20 * dir, sourceY);
                effects.addElement(effectEnd);
                Sprite effectEnd1 = new Sprite(null);
                effectEnd1.setImage(SpriteFactory.load("Effect", 6));
                effectEnd1.setPosition(firstStop + 20 * dir, destY);
                effects.addElement(effectEnd1);
                int markerCount = Math.abs(sourceY - destY) / 60;
                for (int i = 0; i < markerCount; i++) {
                    Sprite effect = new Sprite(null);
                    effect.setImage(SpriteFactory.load("Effect", 6));
                    if (sourceY < destY) {
                        effect.setPosition(firstStop + 20 * dir, sourceY + 30 + i * 60);
                    } else if (sourceY > destY) {
                        effect.setPosition(firstStop + 20 * dir, sourceY - 30 - i * 60);
                    }
                    effects.addElement(effect);
                }
            }
            pathFound = true;
        }
        return pathFound;
    }

    /**
     * Walks one step of the link path and records visible effect markers.
     */
    private short advanceStep(final short currentSlot, final short sourceSlot, final short constantCoord, final short targetCoord,
            final int direction, final boolean step, final boolean keepEffects, final boolean horizontalPath, final boolean simulateOnly) {
        // Horizontal walk along row constantCoord from currentSlot, left for direction 1 and right
        // for 2, keeping its position in currentPos. It stops on the last free cell before a
        // fruit. Normal walks may stop on an edge column, while simulateOnly walks step back from
        // the edge.
        currentPos = currentSlot;

        if (step) {
            switch (direction) {
                case 1:
                    currentPos += -60;
                    break;
                case 2:
                    currentPos += 60;
                    break;
                default:
                    break;
            }
        }

        if (keepEffects || simulateOnly) {
            boolean addEffect = true;
            if (effects.size() > 0) {
                for (int t = 0; t < effects.size(); t++) {
                    if (currentPos == (short) ((Sprite) effects.elementAt(t)).x
                            && constantCoord == (short) ((Sprite) effects.elementAt(t)).y) {
                        addEffect = false;
                        break;
                    }
                }
            }
            if (addEffect) {
                Sprite effect = new Sprite(null);
                effect.setImage(SpriteFactory.load("Effect", 6));
                effect.setPosition(currentPos, constantCoord);
                effects.addElement(effect);
            }
        }

        // position occupied -> backtrack one step.
        if (indexOfTileAt(currentPos, constantCoord) != -1) {
            if (effects.size() > 0) {
                effects.removeElementAt(effects.size() - 1);
            }
            switch (direction) {
                case 1:
                    currentPos += 60;
                    break;
                case 2:
                    currentPos += -60;
                    break;
                default:
                    break;
            }
        } else if (currentPos > columnCoords[0] && currentPos < columnCoords[6] || !step) {
            // Reached through the interior test, or because step is false, which exempts the start
            // cell from the edge check. In a simulation the walk also stops one cell before
            // sourceSlot, so an empty target counts as reached.
            if (!simulateOnly) {
                advanceStep(currentPos, sourceSlot, constantCoord, targetCoord, direction, true, keepEffects, horizontalPath, simulateOnly);
            } else if (currentPos == sourceSlot) {
                if (effects.size() > 0) {
                    effects.removeElementAt(effects.size() - 1);
                }
                switch (direction) {
                    case 1:
                        currentPos += 60;
                        break;
                    case 2:
                        currentPos += -60;
                        break;
                    default:
                        break;
                }
            } else {
                advanceStep(currentPos, sourceSlot, constantCoord, targetCoord, direction, true, keepEffects, horizontalPath, simulateOnly);
            }
        } else if ((currentPos == columnCoords[0] || currentPos == columnCoords[6]) && simulateOnly) {
            // 到达边界，回退一步
            if (effects.size() > 0) {
                effects.removeElementAt(effects.size() - 1);
            }
            switch (direction) {
                case 1:
                    currentPos += 60;
                    break;
                case 2:
                    currentPos += -60;
                    break;
                default:
                    break;
            }
        }

        return currentPos;
    }

    // 给空闲的水果随机加上连击技能
    private static void addComboSkill(final byte targetAction) {
        // Idle means state 0, no action (-1) and a kind other than 24 or 25. With one or two idle
        // fruits all of them get targetAction. With more, one random idle fruit and the first
        // other idle fruit in vector order get it. Each changed fruit moves to state 2 while
        // active2 holds.
        int idleCount = 0;
        // Holds the fruits lock, so the removal pass in runGameLoop cannot change the vector
        // during the count and the picks.
        synchronized (fruits) {
            // 先统计空闲点
            for (int t = 0; t < fruits.size(); t++) {
                FruitCell f = (FruitCell) fruits.elementAt(t);

                if (f.kind == 25 || f.kind == 24) {
                    continue;
                }

                if (f.state == 0 && f.action == -1) {
                    idleCount++;
                }
            }

            if (idleCount > 0 && idleCount <= 2) {
                // 全部转为目标类型
                for (int t = 0; t < fruits.size(); t++) {
                    FruitCell f = (FruitCell) fruits.elementAt(t);
                    if (f.kind == 25 || f.kind == 24) {
                        continue;
                    }
                    if (f.state == 0 && f.action == -1) {
                        f.setAction(targetAction);
                        if (f.state != 2 && active2) {
                            f.update((byte) 2);
                        }
                    }
                }
            } else if (idleCount > 0) {
                int pairCount = 0;
                // The loop body runs once, because pairCount becomes 1 after a single pair
                // attempt.
                while (pairCount <= 0) {
                    int randomIndex;
                    FruitCell targetObj;
                    // Redraws until the pick is idle. At least three idle fruits exist in this
                    // branch, so the loop ends.
                    do {
                        System.out.println("run addComboSkill in GameManger: do 1......");
                        randomIndex = random.nextInt(fruits.size());
                        targetObj = (FruitCell) fruits.elementAt(randomIndex);
                    } while (targetObj.kind == 25 || targetObj.kind == 24 || targetObj.state != 0 || targetObj.action != -1);

                    boolean found = false;
                    FruitCell partner = null;
                    int retries = 0;//防止跳出循环
                    do {
                        retries++;
                        System.out.println("run addComboSkill in GameManger: do 2......");

                        for (int j = 0; j < fruits.size(); j++) {
                            partner = (FruitCell) fruits.elementAt(j);
                            if (!partner.equals(targetObj) && partner.state == 0
                                    && partner.kind != 25 && partner.kind != 24 && partner.action == -1) {
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            break;
                        }
                    } while (retries < 10);

                    if (found && targetObj.state == 0 && partner.state == 0 && active2) {
                        targetObj.setAction(targetAction);
                        partner.setAction(targetAction);

                        if (targetObj.state != 2 && active2) {
                            targetObj.update((byte) 2);
                        }
                        if (partner.state != 2 && active2) {
                            partner.update((byte) 2);
                        }
                    }
                    pairCount++;
                }

            }
        }
    }

    // 下方为空时让水果下落一格，再用缓动动画移到新位置
    private void moveTileDown(final FruitCell cell) {
        if (!active2 || blocked) {
            return;
        }

        // 向下找空格
        short nextY = (short) (cell.gridY + 60);
        // The cell falls one 60-unit row at a time, recursing while the slot below is empty and
        // not past the bottom row at rowCenters[9]. Only the deepest call starts the tween, with
        // gridY on the final row.
        if (indexOfTileAt(cell.gridX, nextY) == -1 && nextY <= rowCenters[9]) {
            cell.gridY += 60;
            if (active2 && !blocked) {
                moveTileDown(cell);
            }
            return;
        }

        if (!active2 || blocked) {
            return;
        }

        // Only the stopping call gets here, so a single tween moves the sprite straight to the
        // final row.
        if (cell.tempSprite != null) {
            Actions.moveTo(cell.tempSprite, cell.gridX, cell.gridY, 0.15f);
        }

        boolean[] flag = new boolean[1];
        aurelienribon.tweenengine.Tween f = Actions.moveTo(cell.sprite, cell.gridX, cell.gridY, 0.15f)
                .setCallback(new MoveFruitCallback(this, flag, cell));
        tweens.addElement(f);
        flag[0] = false;
        tweenDone.addElement(flag);
    }

    /**
     * True as soon as two fruits in state 0 have been seen, and the scan stops there.
     */
    public static boolean hasMultipleIdle() {
        int idleCount = 0;
        boolean exceeded = false;
        int t = 0;
        while (t < fruits.size()) {
            FruitCell f = (FruitCell) fruits.elementAt(t);
            if (f.state == 0) {
                idleCount++;
            }
            if (idleCount >= 2) {
                exceeded = true;
                break;
            }
            t++;
        }
        return exceeded;
    }

    private boolean tryPathVertical(
            final short source,
            final short dest,
            final short sourceY,
            final short destY,
            final boolean keepEffects,
            final boolean simulate
    ) {
        // Vertical variant: rows are bounded by rowCenters[0] at the top and rowCenters[9] at
        // the bottom. When sourceY lies on either bound, the route is accepted without sliding.
        short firstStop = 0;
        boolean topClear = false;
        if (sourceY != rowCenters[0] && sourceY != rowCenters[9]) {
            // Slides up column source for a turn row, then checks the row across to dest.
            firstStop = slideRowLinked(source, dest, sourceY, destY, 1, true, keepEffects, false, simulate); // 上方是否有阻挡 （垂直滑）
            if (firstStop != sourceY && (firstStop == rowCenters[0] || checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate))) {
                if (firstStop == rowCenters[0] && simulate) {
                    checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate);
                }
                // Then slides down column dest from the turn row. sourceY equals destY in
                // findLinkPath's call, so stopping just above sourceY means the far fruit was
                // reached.
                int endStop = slideRowLinked(dest, dest, firstStop, destY, 2, false, keepEffects, false, simulate);
                // The top route is clear when the slide back toward sourceY ends exactly one
                // row (60) before it.
                if (endStop + 60 == sourceY) {
                    topClear = true;
                }
            }
            if (firstStop == sourceY || (firstStop != rowCenters[0] && !checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate)) || !topClear) {
                //下方是否有阻挡 （垂直滑）
                effects.removeAllElements();
                firstStop = slideRowLinked(source, dest, sourceY, destY, 2, true, keepEffects, false, simulate);
                if (firstStop == sourceY) { //无移动
                    pathFound = false;
                } else if ((firstStop == rowCenters[9]) || checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate)) {
                    if (firstStop == rowCenters[9] && simulate) {
                        checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate);
                    }
                    int endStop = slideRowLinked(dest, dest, firstStop, destY, 1, false, keepEffects, false, simulate);
                    if (endStop - 60 == sourceY) {
                        pathFound = true;
                    } else {
                        pathFound = false;
                    }
                }
            } else {
                pathFound = true;
            }
        } else { // 边界可到达
            // firstStop stays 0 in this branch, so the marker block below is skipped, and
            // findLinkPath draws the outside markers for edge rows itself.
            pathFound = true;
        }
        //当阻挡物在游戏区边界时,生成特质
        if (pathFound && (firstStop == rowCenters[0] || firstStop == rowCenters[9]) && !simulate) {
            // Same outside routing as in tryPath, but along a row one cell (60) past the edge,
            // with one marker per column. Example: source 59 and dest 239 on the top row give
            // markers at y 85 for x 59, 119 and 179, plus both ends.
            if (!checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate)) {
                short min, max;
                if (source > dest) {
                    min = dest;
                    max = source;
                } else {
                    min = source;
                    max = dest;
                }
                for (int t = 0; t < effects.size(); t++) {
                    // 消除两端之间多余的特质精灵
                    if (((Sprite) effects.elementAt(t)).x > min && ((Sprite) effects.elementAt(t)).x < max) {
                        effects.removeElementAt(t);
                        t--;
                    }
                }
                byte dir = 0;
                if (firstStop == rowCenters[0]) {
                    dir = -1;
                } else if (firstStop == rowCenters[9]) {
                    dir = 1;
                }
                Sprite effectEnd = new Sprite(null);
                effectEnd.setImage(SpriteFactory.load("Effect", 6));
                effectEnd.setPosition(source, firstStop + 60 * dir);
                effects.addElement(effectEnd);
                Sprite effectEnd1 = new Sprite(null);
                effectEnd1.setImage(SpriteFactory.load("Effect", 6));
                effectEnd1.setPosition(dest, firstStop + 60 * dir);
                effects.addElement(effectEnd1);
                int markerCount = Math.abs(source - dest) / 60;
                for (int i = 0; i < markerCount; i++) {
                    Sprite effect = new Sprite(null);
                    effect.setImage(SpriteFactory.load("Effect", 6));
                    if (source < dest) {
                        effect.setPosition(source + i * 60, firstStop + 60 * dir);
                    } else if (source > dest) {
                        effect.setPosition(source - i * 60, firstStop + 60 * dir);
                    }
                    effects.addElement(effect);
                }
            }
            pathFound = true;

        }
        return pathFound;
    }

    private boolean tryPathHorizontal(
            final short source,
            final short dest,
            final short sourceY,
            final short destY,
            final boolean keepEffects,
            final boolean simulate
    ) {
        short firstStop = 0;
        boolean leftClear = false;

        // Same search with rows and columns swapped. It slides left along row sourceY for a column
        // that is clear down to destY, then walks row destY back toward source.
        if (source != columnCoords[0] && source != columnCoords[6]) {
            firstStop = slideAlongX(source, dest, sourceY, destY, 1, true, keepEffects, false, simulate); // 左边是否有阻挡 （水平滑）
            if (firstStop != source && (firstStop == columnCoords[0] || checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate))) {
                if (firstStop == columnCoords[0] && simulate) {
                    checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate);
                }
                int endStop = slideAlongX(firstStop, dest, destY, destY, 2, false, keepEffects, false, simulate);
                // The route holds when the walk back along destY stops one column before source,
                // the cell of the far fruit.
                if (endStop + 60 == source) {
                    leftClear = true;
                }
            }
            if (firstStop == source || (firstStop != columnCoords[0] && !checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate)) || !leftClear) { // 右边是否有阻挡（水平滑动）
                effects.removeAllElements();
                firstStop = slideAlongX(source, dest, sourceY, destY, 2, true, keepEffects, false, simulate);
                if (firstStop == source) { // 无移动
                    pathFound = false;
                } else if ((firstStop == columnCoords[6]) || checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate)) {
                    if (firstStop == columnCoords[6] && simulate) {
                        checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate);
                    }
                    int endStop = slideAlongX(firstStop, dest, destY, destY, 1, false, keepEffects, false, simulate);
                    if (endStop - 60 == source) {
                        pathFound = true;
                    } else {
                        pathFound = false;
                    }
                }
            } else {
                pathFound = true;
            }

        } else { // 边界可到达
            // Edge columns need no slide because the route can run outside the board. firstStop
            // stays 0, so the outside markers come from findLinkPath.
            pathFound = true;
        }

        //当阻挡物在游戏区边界时
        if (pathFound && (firstStop == columnCoords[0] || firstStop == columnCoords[6]) && !simulate) {
            if (!checkPathWithEffects(firstStop, sourceY, destY, 2, false, keepEffects, simulate)) {
                short min, max;
                if (sourceY > destY) {
                    min = destY;
                    max = sourceY;
                } else {
                    min = sourceY;
                    max = destY;
                }
                for (int t = 0; t < effects.size(); t++) {// 消除两端之间多余的特质精灵
                    if (((Sprite) effects.elementAt(t)).y > min && ((Sprite) effects.elementAt(t)).y < max) {
                        effects.removeElementAt(t);
                        t--;
                    }
                }
                byte dir = 0;
                if (firstStop == columnCoords[0]) {
                    dir = -1;
                } else if (firstStop == columnCoords[6]) {
                    dir = 1;
                }
                Sprite effectEnd = new Sprite(null);
                effectEnd.setImage(SpriteFactory.load("Effect", 6));
                effectEnd.setPosition(firstStop + 20 * dir, sourceY);
                effects.addElement(effectEnd);
                Sprite effectEnd1 = new Sprite(null);
                effectEnd1.setImage(SpriteFactory.load("Effect", 6));
                effectEnd1.setPosition(firstStop + 20 * dir, destY);
                effects.addElement(effectEnd1);
                // One marker per 60-unit row between sourceY and destY.
                int markerCount = Math.abs(sourceY - destY) / 60;
                for (int i = 0; i < markerCount; i++) {
                    Sprite effect = new Sprite(null);
                    effect.setImage(SpriteFactory.load("Effect", 6));
                    if (sourceY < destY) {
                        effect.setPosition(firstStop + 20 * dir, sourceY + 30 + i * 60);
                    } else if (sourceY > destY) {
                        effect.setPosition(firstStop + 20 * dir, sourceY - 30 - i * 60);
                    }
                    effects.addElement(effect);
                }
            }
            pathFound = true;

        }
        return pathFound;
    }

    /**
     * Counts fruits with a sprite that are not in states 1, -1 or 3. Unlike countActiveTiles it
     * includes kind 25. The shuffles use it to know how many return tweens to expect.
     */
    public static int countActive() {
        int activeCount = 0;
        for (int m = 0; m < fruits.size(); m++) {
            FruitCell sp = (FruitCell) fruits.elementAt(m);
            if (sp.state != 1 && sp.state != -1 && sp.state != 3) {
                if (sp.sprite != null) {
                    activeCount++;
                }
            }
        }
        return activeCount;
    }

    // 启用按钮
    public static void enableButtons() {
        // Shows the two prop controls of the current form. disableButtons below hides the same
        // two.
        switch (GameConfig.currentLevelType) {
            case 0:
                GameForm.instance.lightSprite.setVisible(true);
                GameForm.instance.colorLabel.setVisible(true);
                break;
            case 1:
                SurvivalForm.instance.lightLabel.setVisible(true);
                SurvivalForm.instance.colorLabel.setVisible(true);
                break;
            case 2:
                CollectForm.instance.lightLabel.setVisible(true);
                CollectForm.instance.colorLabel.setVisible(true);
                break;
        }
    }

    // 禁用按钮
    public static void disableButtons() {
        switch (GameConfig.currentLevelType) {
            case 0:
                GameForm.instance.lightSprite.setVisible(false);
                GameForm.instance.colorLabel.setVisible(false);
                break;
            case 1:
                SurvivalForm.instance.lightLabel.setVisible(false);
                SurvivalForm.instance.colorLabel.setVisible(false);
                break;
            case 2:
                CollectForm.instance.lightLabel.setVisible(false);
                CollectForm.instance.colorLabel.setVisible(false);
                break;
        }
    }

    // 重置计时器
    public static void resetTip() {
        // Any previous tip timer is cancelled first, so only one timer counts bombCount. The new
        // one fires after 2000 ms.
        if (bombTimerId != 0) { // dispose old timer
            TimerService.cancel(new short[]{bombTimerId});
            bombTimerId = 0;
        }
        bombCount = 0;
        bombTimerId = TimerService.schedule(instance, 2 * 1000, (byte) 2, 1);
    }

    // 当前分数在排行表中的名次
    public static int getScoreRank() {
        // Returns the 1-based position of the first entry equal to score. If none matches, the
        // loop runs to the end and the result is rankList.length + 1. Example: a match at index 2
        // returns 3.
        int rank;
        String[][] rankList = SaveData.rankList[GameConfig.currentLevelType];
        for (rank = 0; rank < rankList.length; rank++) {
            int rankScore = Integer.parseInt(rankList[rank][1]);
            if (score == rankScore) {
                break;
            }
        }
        rank++;
        return rank;
    }

    //清除选择
    public static void clearSelection() {
        // Clears the preview and the last tapped fruit, but leaves the selection array and
        // selectionCount as they are.
        selectedPiece = null;
        lastTouchCell[0] = -1;
        lastTouchCell[1] = -1;
        frontSprites.removeAllElements();
    }

    // 停止所有未完成的补间动画
    public static void cancelTweens() {
        // Kills only tweens whose done flag is still false, then empties both lists. The catch
        // also empties them, so an entry that throws, such as a null from a failed creation,
        // cannot leave the lists out of step.
        try {
            for (int m = 0; m < tweens.size() && m < tweenDone.size(); m++) {
                aurelienribon.tweenengine.BaseTween<?> tween = (aurelienribon.tweenengine.BaseTween<?>) tweens.elementAt(m);
                if (!((boolean[]) tweenDone.elementAt(m))[0]) {
                    tween.kill();
                }
            }
            tweens.removeAllElements();
            tweenDone.removeAllElements();
        } catch (Exception e) {
            tweens.removeAllElements();
            tweenDone.removeAllElements();
        }
    }

    // 按关卡类型随机选取一个类型
    static byte randomType() {
        // Requires pickFruitTypes to have run: commonTypes starts null, and in the 30% branches
        // columnTypes must not be empty, since nextInt needs a positive bound.
        byte major = -1;//防止没有默认值报错
        switch (GameConfig.currentLevelType) {
            case 0: {
                if (levelMode == 5) {
                    // There is a 30% chance of drawing from columnTypes, only for type 0 with
                    // levelMode == 5 or for type 2; otherwise the draw is from commonTypes.
                    if (random.nextInt(100) < 30) {
                        byte index = (byte) random.nextInt(columnTypes.length);
                        major = columnTypes[index];
                    } else {
                        byte index = (byte) random.nextInt(commonTypes.length);
                        major = commonTypes[index];
                    }
                } else {
                    byte index = (byte) random.nextInt(commonTypes.length);
                    major = commonTypes[index];
                }
                break;
            }
            case 1: {
                byte index = (byte) random.nextInt(commonTypes.length);
                major = commonTypes[index];
                break;
            }
            case 2: {
                if (random.nextInt(100) < 30) {
                    byte index = (byte) random.nextInt(columnTypes.length);
                    major = columnTypes[index];
                } else {
                    byte index = (byte) random.nextInt(commonTypes.length);
                    major = commonTypes[index];
                }
                break;
            }
        }
        return major;
    }

    /**
     * Used by the same-kind shuffle to fill each mirrored pair of new kinds.
     */
    static byte pickSpecialType() {
        // 从两个类型中随机返回一个
        return (random.nextInt(2) == 0) ? (byte) GameManager.firstType : (byte) GameManager.secondType;
    }

    // 剩余时间不足一半时，提示或切换状态
    private static boolean checkTimeWarning() {
        // The result is always false. runGameLoop calls this only for the state change and the
        // latch.
        switch (GameConfig.currentLevelType) {
            case 0:
                // Fires when the remaining count in milliseconds falls below half of timeLimit. For
                // example, with timeLimit 60000, it fires once counters[1] drops below 30.
                if (levelMode == 5 && GameForm.counters[1] * 1000 < timeLimit / 2.0f && !animating) {
                    // With more than half of the targets still missing the form switches state.
                    // Otherwise animating is set, which stops the check from firing again until it
                    // is cleared.
                    if (!isHalfCollected()) {
                        GameForm.setState((byte) 8);
                        break;
                    }
                    animating = true;
                }
                break;
            case 2: {
                // Collect play applies the same half-time rule without a levelMode test.
                if (CollectForm.countdown[1] * 1000 < timeLimit / 2.0f && !animating) {
                    if (!isHalfCollected()) {
                        CollectForm.setState((byte) 7);
                        break;
                    }
                    animating = true;
                }
                break;
            }
        }
        return false;
    }

	// Returns false (and sets animating) once more than half of the target cells are still empty.
	private static boolean isHalfCollected() {
		boolean canUse = true;
		switch(GameConfig.currentLevelType){
		case 0: {
			// Counts over the goal are capped per kind. Example: 3 kinds with goal 5 give a total
			// of 15, and counts 6, 2 and 0 fill 5 + 2 + 0 = 7. freeCells is then 8, more than 15 /
			// 2 = 7, so the result is false.
			int total = bonusTable[1] * bonusTable[2];
			int filled = 0;
			for(int col = 0; col < bonusTable[1]; col++) {
				filled += matchCounts[col] > bonusTable[2] ? bonusTable[2] : matchCounts[col];
			}

			freeCells = total - filled;
			if(freeCells > total / 2) {
				animating = true;
				canUse = false;
			}
			break;
		}
		case 2: {
			// Collect play uses [0] for the number of kinds and [1] for the goal per kind.
			int total = bonusTable[0] * bonusTable[1];
			int filled = 0;
			for(int col = 0; col < bonusTable[0]; col++) {
				filled += matchCounts[col] > bonusTable[1] ? bonusTable[1] : matchCounts[col];
			}

			freeCells = total - filled;
			if(freeCells > total / 2) {
				animating = true;
				canUse = false;
			}
			break;
		}
		default:
			break;
		}

		return canUse;
	}

	private void checkLowTime() {
		switch(GameConfig.currentLevelType){
		case 0:
			// lowTimeArmed acts as a latch. State 6 fires once when the counter drops to 10 or below,
			// and the latch re-arms only after the counter goes back above 10. At level 2 or lower
			// the latch stays armed and nothing fires.
			if(GameForm.counters[1] * 1000 <= 10000L && lowTimeArmed) {
				if(level > 2) {
					lowTimeArmed = false;
					selectedItem = 1;
					GameForm.setState((byte)6);
				}
				break;
			}
			if(!lowTimeArmed && GameForm.counters[1] * 1000 > 10000L) {
				lowTimeArmed = true;
			}
			break;
		case 2:
			// Collect play sets state 6 with no level condition.
			if(CollectForm.countdown[1] * 1000 <= 10000L && lowTimeArmed) {
				lowTimeArmed = false;
				selectedItem = 1;
				CollectForm.setState((byte)6);
				break;
			}
			if(!lowTimeArmed && CollectForm.countdown[1] * 1000 > 10000L) {
				lowTimeArmed = true;
			}
			break;
		default:
			break;
		}
	}

	private boolean checkColumnsFilled() {
		boolean full = false;
		boolean allFilled;
		int i;
		// A target slot counts as filled once matchCounts reaches the goal, and any slot below it
		// keeps the level running. Level types other than 0 and 2 count as filled, though
		// runGameLoop calls this only for type 0 with levelMode 5 and for type 2.
		if(GameConfig.currentLevelType == 2) {
			allFilled = true;

			for(i = 0; i < columnTypes.length; i++) {
				if(matchCounts[i] < bonusTable[1]) {
					allFilled = false;
					break;
				}
			}
		} else if (GameConfig.currentLevelType == 0){
			allFilled = true;
			for(i = 0; i < columnTypes.length; i++) {
				if(matchCounts[i] < bonusTable[2]) {
					allFilled = false;
					break;
				}
			}
		}else {
			allFilled = true;
		}

		// active is cleared so that the collect branch of runGameLoop stops calling this, and the
		// refresh timer fires after 1000 ms.
		if(allFilled) {
			active = false;
			refreshTimerId = TimerService.schedule(this, 1000, (byte)1, 1);
			full = true;
		}
		return full;
	}

	private void spawnFruitPairs() {
		synchronized(fruits){
			if(GameManager.active2 && !blocked) {
				System.out.println("run moveMushroom in GameManager start.");
				// Runs only while the board has fewer than 70 fruits and an even count, so the
				// number of empty cells, 70 minus that count, is also even.
				if(fruits.size() < 70 && fruits.size() % 2 == 0) {
					Vector<byte[]> vEmptyPositions = new Vector<byte[]>();

					for(byte row = 0; row < 10; row++) {
						for(byte col = 0; col < 7; col++) {
							// Row indexes rowCenters (y) and column indexes columnCoords (x).
							// The same order is used when building the cells below.
							if(indexOfTileAt(GameManager.columnCoords[col], GameManager.rowCenters[row]) == -1) {
								vEmptyPositions.addElement(new byte[]{row, col});
							}
						}
					}

					// Both fruits of a pair get the same type, bShowIndex, and go into two
					// different empty slots. When fewFruits is set, three pairs are placed (six slots)
					// instead of one.
					if(vEmptyPositions.size() > 0 && vEmptyPositions.size() % 2 == 0) {
						int iPairCount = fewFruits ? 3 : 1;
						byte[] bRndPositions = new byte[iPairCount * 2];
						// Picks distinct indexes into the empty list. fewFruits stays set until 40
						// fruits, so more than 30 cells are empty whenever six are needed.
						byte[] bRndIndices = randomDistinctBytes(vEmptyPositions.size() - 1, bRndPositions.length);

						for(int iAppearNum = 0; iAppearNum < iPairCount; ++ iAppearNum) {
							try {
								byte bShowIndex = randomType();
								byte bFIndex = bRndIndices[iAppearNum * 2];
								byte bSIndex = bRndIndices[iAppearNum * 2 + 1];
								byte[] bTileLoc_RowAndCol1 = vEmptyPositions.elementAt(bFIndex);
								byte[] bTileLoc_RowAndCol2 = vEmptyPositions.elementAt(bSIndex);
								FruitCell firstCell = new FruitCell(columnCoords[bTileLoc_RowAndCol1[1]], rowCenters[bTileLoc_RowAndCol1[0]], "shuiguo", bShowIndex);
								FruitCell secondCell = new FruitCell(columnCoords[bTileLoc_RowAndCol2[1]], rowCenters[bTileLoc_RowAndCol2[0]], "shuiguo", bShowIndex);
								firstCell.update(firstCell.state);
								secondCell.update(secondCell.state);
								fruits.addElement(firstCell);
								fruits.addElement(secondCell);
							} catch (Exception ex) {
								Log.e("FruitLinkGame", "run moveMushroom in GameManager");
								break;
							}
						}
						SoundPlayer.play("yx_shake.mp3", false);
					}
				}
				System.out.println("run moveMushroom in GameManager end.");
			}
		}
	}

	/**
	 * Decides whether play cannot go on. Type 0 stops when counters[1] reaches 0: at level 2 or
	 * below it goes straight to game over, and later levels pause and open the continue form with
	 * continued set. Type 1 stops at 70 fruits, and type 2 when its countdown ends or the board is
	 * full. A true result makes runGameLoop end the frame.
	 */
	private boolean checkContinue() {
		if(GameConfig.currentLevelType == 0) {
			if(levelMode != 5) {
				if(GameForm.counters[1] <= 0) {
					if(level <= 2) {
						onStateChanged((byte)2);
						return true;
					} else {
						GameForm.setState((byte)2);
						continued = true;
						GameContext.pause();
						FormManager.openForm("ReplayForm", "gamecontinue");
					}

					return true;
				}
			} else if(GameForm.counters[1] <= 0) {
				if(level <= 2) {
					onStateChanged((byte)2);
					return true;
				} else {
					GameForm.setState((byte)2);
					continued = true;
					GameContext.pause();
					FormManager.openForm("ReplayForm", "gamecontinue");
				}
				return true;
			}
		} else if(GameConfig.currentLevelType == 1){
			if(fruits.size() == 70) {
				SurvivalForm.setState((byte)2);
				GameContext.pause();
				FormManager.openForm("ReplayForm", "gamecontinue");
				return true;
			}
		} else if(GameConfig.currentLevelType == 2){
			if(CollectForm.countdown[1] <= 0 || fruits.size() == 70) {
				CollectForm.setState((byte)2);
				GameContext.pause();
				FormManager.openForm("ReplayForm", "gamecontinue");
				return true;
			}
		}
		return false;
	}

	/**
	 * Shuffle started by a chain of 5 or more. It pauses every timer, blocks play, gathers every
	 * visible fruit at the centre cell, gives the ordinary ones two kinds and sends them back.
	 * FruitShuffleCallback and FruitShuffleEndCallback drive the phases, and the catch blocks
	 * below run the same steps inline when a tween cannot be built. At the end a 4000 ms
	 * sameKindTimerId is scheduled, and onTimesup then retypes the fruits to random kinds.
	 */
	private void changeFruitsToSame(){
		synchronized(fruits){
			TimerService.pauseAll();
			active2 = false;
			blocked = true;
			// commonTypes needs at least two kinds, or the loop below cannot find a different one.
			firstType = commonTypes[random.nextInt(commonTypes.length)];
			short otherType;
			// pick a second type that differs from the first one
			do {
				otherType = commonTypes[random.nextInt(commonTypes.length)];
			} while(otherType == firstType);
			secondType = otherType;
			selectionCount = 0;
			int i;
			for(i = 0; i < selection.length; ++i) {
				selection[i] = null;
			}
			switch(GameConfig.currentLevelType){
			case 0:
				if(GameForm.promptSprites.size() > 0){
					GameForm.promptSprites.removeAllElements();
				}
				break;
			case 1:
				if(SurvivalForm.hints.size() > 0) {
					SurvivalForm.hints.removeAllElements();
				}
				break;
			case 2:
				if(CollectForm.tips.size() > 0) {
					CollectForm.tips.removeAllElements();
				}
				break;
			default:
				break;
			}
			fruitCount = 0;
			for(i = 0; i < fruits.size(); ++i) {
				FruitCell cell = (FruitCell)fruits.elementAt(i);
				// Only fruits in a state other than 1, 3 or -1 that have a sprite take part.
				// fruitCount must match the number of tweens started, because finishedCount is compared
				// against it.
				if(cell.state != 1 && cell.state != 3 && cell.state != -1 && cell.sprite != null) {
					fruitCount++;
				}
			}
			finishedCount = 0;
			SoundPlayer.play("supermode.mp3", false);
			if(fruitCount > 0) {
				System.out.println("run changeFruitToSame in GameManager: 1:fruitCount = " + fruitCount);
				for(i = 0; i < fruits.size(); ++i) {
					final FruitCell cell = (FruitCell)fruits.elementAt(i);
					if(cell.state != 1 && cell.state != 3 && cell.state != -1 && cell.sprite != null) {
						cell.originX = cell.gridX;
						cell.originY = cell.gridY;
						cell.tempSprite = null;
						final boolean[] completeFlag = new boolean[1];
						aurelienribon.tweenengine.Tween tween;
						try {
							// Every eligible fruit gathers at the cell at column 3, row 5. originX
							// and originY keep the position it started from.
							tween = Actions.moveTo(cell.sprite, columnCoords[3], rowCenters[5], 0.5F).setCallback(
									new FruitShuffleCallback(this, completeFlag));
						} catch (Exception ex) {
							Log.e("FruitLink", "run changeFruitToSsame 1");
							completeFlag[0] = true;
							finishedCount++;
							if(finishedCount == fruitCount) {
								// Fruits in state 0 that are not kind 24 or 25 and not targets are
								// the ones retyped. Targets and kinds 24 and 25 keep their kind.
								int retypeCount = 0;
								for(int idx = 0; idx < fruits.size(); ++idx) {
									FruitCell other = (FruitCell)fruits.elementAt(idx);
									retypeCount = (other.kind != 24 && other.kind != 25 && other.state == 0 && !containsType(other.kind))
											? retypeCount + 1 : retypeCount;
								}

								// 检查是否二除
								if(retypeCount % 2 == 0) {
									// fill the array with matching pairs of types, then swap entries at random
									byte[] newTypes = new byte[retypeCount];
									// Each type is written at index idx and at its mirror
									// retypeCount - 1 - idx, so every type appears an even number
									// of times. For example, with retypeCount = 6 the pairs are
									// (0,5), (1,4) and (2,3). An odd retypeCount is skipped
									// entirely, so no type is ever left without a partner.
									for(int idx = 0; idx < retypeCount / 2; ++idx) {
										newTypes[retypeCount - 1 - idx] = newTypes[idx] = pickSpecialType();
									}
									// These swaps only reorder entries. The multiset of types is
									// unchanged, so the pairing still holds. A draw that hits the
									// same index, or two equal types, is simply skipped. That
									// means fewer than retypeCount / 2 swaps may actually happen.
									for(int idx = 0; idx < retypeCount / 2; ++idx) {
										int idx1 = random.nextInt(retypeCount);
										int idx2 = random.nextInt(retypeCount);
										if(idx1 != idx2 && newTypes[idx1] != newTypes[idx2]) {
											byte swap = newTypes[idx1];
											newTypes[idx1] = newTypes[idx2];
											newTypes[idx2] = swap;
										}
									}
									int assigned = 0;
									for(int idx = 0; idx < fruits.size() && assigned < retypeCount; ++idx) {
										FruitCell other = (FruitCell)fruits.elementAt(idx);
										if(other.kind != 24 && other.kind != 25 && other.state == 0 && !containsType(other.kind)) {
											other.changeKind(newTypes[assigned]);
											assigned++;
										}
									}
								}

								// Second phase: the fruits tween back to their own grid cells, and
								// the count restarts from countActive.
								finishedCount = 0;
								fruitCount = countActive();
								if(fruitCount > 0) {
									System.out.println("run changeFruitToSame in GameManager: 2:fruitCount = " + fruitCount);
									for(int idx = 0; idx < fruits.size(); ++idx) {

										final FruitCell backCell = (FruitCell)fruits.elementAt(idx);
										if(backCell.state != 1 && backCell.state != 3 && backCell.state != -1 && backCell.sprite != null) {
											backCell.tempSprite = null;
											final boolean[] backFlag = new boolean[1];
											aurelienribon.tweenengine.Tween backTween;
											try {
												backTween = Actions.moveTo(backCell.sprite, backCell.gridX, backCell.gridY, 0.5F).setCallback(
														new FruitShuffleEndCallback(this, backFlag));
											} catch (Exception backEx) {
												backFlag[0] = true;
												finishedCount++;
												if(finishedCount == fruitCount) {
													for(int cellIdx = 0; cellIdx < fruits.size(); ++cellIdx) {
														FruitCell placed = (FruitCell)fruits.elementAt(cellIdx);
														// Fruits in state 0 or 2 are placed exactly on their
														// grid cells before play resumes.
														if(placed.state == 0 || placed.state == 2) {
															placed.sprite.setPosition(placed.gridX, placed.gridY);
														}
													}

													enableButtons();
													if(sameKindTimerId != 0) {
														TimerService.cancel(new short[]{sameKindTimerId});
														sameKindTimerId = 0;
													}
													// The same-kind period lasts 4000 ms, after which
													// onTimesup shuffles the kinds back.
													sameKindTimerId = TimerService.schedule(instance, 4000, (byte)1, 1);
													selectionCount = 0;
													for(int slot = 0; slot < selection.length; ++slot) {
														if(selection[slot] != null) {
															selection[slot].tempSprite = null;
														}
														selection[slot] = null;
													}
													active2 = true;
													backTween = null;
													TimerService.resumeAll();
												} else {
													backTween = null;
												}
											}

											tweens.addElement(backTween);
											backFlag[0] = false;
											tweenDone.addElement(backFlag);
										}
									}
								}
								tween = null;
							} else{
								selectionCount = 0;
								for(int slot = 0; slot < selection.length; ++slot) {
									selection[slot] = null;
								}
								active2 = true;
								tween = null;
							}
						}
						tweens.addElement(tween);
						completeFlag[0] = false;
						tweenDone.addElement(completeFlag);
					}
				}
			} else {
				// No visible fruit means nothing to animate, so play resumes at once.
				selectionCount = 0;
				for(i = 0; i < selection.length; ++i) {
					selection[i] = null;
				}
				active2 = true;
				blocked = false;
				TimerService.resumeAll();
			}
		}
	}

	/**
	 * Draws one frame in layers: fingers, then each fruit with its selection backing and effect
	 * sprite, trail markers, hints, one chain effect, score numbers, flying icons, obstacles,
	 * bonus sprites, the end sprite and popups. Each later layer appears on top. Any exception
	 * skips the rest of the frame and is only logged.
	 */
	final void drawGame(com.badlogic.gdx.graphics.g2d.SpriteBatch batch) {
		try {
			if(GameConfig.currentLevelType == 0) {
				// Score labels are refreshed here for level types 0 and 1 only.
				GameForm.scoreLabel.setAttribute((byte)1, new Object[]{Long.valueOf(score)});
			} else if(GameConfig.currentLevelType == 1){
				SurvivalForm.scoreLabel.setAttribute((byte)1, new Object[]{Long.valueOf(score)});
			}

			for(int idx = 0; idx < activeCurves.size(); ++idx) {
				Sprite sprite = (Sprite)activeCurves.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}

			for(int idx = 0; idx < frontSprites.size(); ++idx) {
				Sprite sprite = (Sprite)frontSprites.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}
			for(int idx = 0; idx < fruits.size(); ++idx) {
					FruitCell cell = (FruitCell)fruits.elementAt(idx);
					if(cell.sprite != null && cell.sprite.widget != null) {
						cell.sprite.draw(batch, cell.sprite.x, cell.sprite.y);
					}
					if(cell.tempSprite != null) {
						cell.tempSprite.draw(batch, cell.tempSprite.x, cell.tempSprite.y);
					}
					if(cell.effectSprite != null) {
						cell.effectSprite.draw(batch, cell.effectSprite.x, cell.effectSprite.y);
					}
			}

			drawSprites(batch, effectSprites);
			if(GameConfig.currentLevelType == 0) {
				drawSprites(batch, GameForm.promptSprites);
			} else if(GameConfig.currentLevelType == 1){
				drawSprites(batch, SurvivalForm.hints);
			} else if(GameConfig.currentLevelType == 2){
				drawSprites(batch, CollectForm.tips);
			}

			// only the effect with the highest priority is drawn
				// Only the first card whose priority equals the highest priority in the list is
				// drawn and advanced each frame. The others wait their turn. maxPriority starts at
				// 0, so if every card has a negative priority, none is drawn.
				for(int idx = 0; idx < chainEffects.size(); ++idx) {
					Effect effect = (Effect)chainEffects.elementAt(idx);
					byte maxPriority = 0;

					for(int other = 0; other < chainEffects.size(); ++other) {
						Effect candidate = (Effect)chainEffects.elementAt(other);
						maxPriority = candidate.chainCount > maxPriority ? candidate.chainCount : maxPriority;
					}

					if(effect.chainCount == maxPriority) {
						effect.draw(batch);
						effect.start();
						break;
					}
				}


			for(int idx = 0; idx < extraSprites.size(); ++idx) {
				Sprite sprite = (Sprite)extraSprites.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}

			for(int idx = 0; idx < overlays.size(); ++idx) {
					Sprite sprite = (Sprite)overlays.elementAt(idx);
					sprite.draw(batch, sprite.x, sprite.y);
			}

			if(GameForm.obstacles != null) {
				try {
					// Obstacles draw from the last index to the first, so lower indexes end up on
					// top.
					for(byte obstacleIdx = (byte)(GameForm.obstacles.length - 1); obstacleIdx >= 0; --obstacleIdx) {
						if(GameForm.obstacles != null && GameForm.obstacles[obstacleIdx] != null) {
							Sprite obstacle = GameForm.obstacles[obstacleIdx];
							GameForm.obstacles[obstacleIdx].draw(batch, obstacle.x, obstacle.y);
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

			for(int idx = 0; idx < bonusSprites.size(); ++idx) {
				Sprite sprite = (Sprite)bonusSprites.elementAt(idx);
				sprite.draw(batch, sprite.x, sprite.y);
			}
			if(currentSprite != null) {
				currentSprite.draw(batch, currentSprite.x, currentSprite.y);
			}

			for(int idx = 0; idx < pending.size(); ++idx) {
				Sprite sprite = (Sprite)pending.elementAt(idx);
				if(sprite != null) {
					sprite.draw(batch, sprite.x, sprite.y);
				}
			}
			return;
		} catch (Exception ex) {
			Log.e("FruitLinkGame", "run drawGame in GameManager");
		}
	}

	/**
	 * Starts a level from scratch. It cancels tweens and timers, clears every shared list and
	 * counter, reads the level's mode and switches, chooses the fruit kinds, fills the board, and
	 * then schedules the hint, bonus and spawn timers. pickFruitTypes must run before fillLayout,
	 * because fillLayout draws kinds from commonTypes and columnTypes.
	 */
	final void resetGame() {
		lastActiveTime = SystemClock.elapsedRealtime();
		chainSoundTime = SystemClock.elapsedRealtime();
		cancelTweens();
		active2 = true;
		blocked = false;
		isFinished = false;
		animating = false;
		elapsedTime = SystemClock.elapsedRealtime();
		lastMatchTime = SystemClock.elapsedRealtime();
		heartbeatPlaying = false;
		continued = false;
		maxChain = 0;
		finished = false;
		failed = false;
		selectedIndex = -1;
		selectionCount = 0;
		score = 0L;
		lastPlayTime = 0L;
		pausedAt = 0L;
		playTime = 0L;
		chainCount = -1;

		if(GameForm.obstacles != null) {
			GameForm.instance.clearObstacles();
		}
		int i;
		for(i = 0; i < selection.length; ++i) {
			selection[i] = null;
		}

		if(fruits.size() > 0) {
			fruits.removeAllElements();
		}

		if(effectSprites.size() > 0) {
			effectSprites.removeAllElements();
			effectTicks.removeAllElements();
		}

		if(effects != null && effects.size() > 0) {
			effects.removeAllElements();
		}

		if(chainFruits.size() > 0) {
			chainFruits.removeAllElements();
		}

		if(overlays.size() > 0) {
			overlays.removeAllElements();
		}

		if(chainEffects.size() > 0) {
			chainEffects.removeAllElements();
		}
		if(bonusSprites.size() > 0) {
			bonusSprites.removeAllElements();
		}
		if(activeCurves.size() > 0) {
			activeCurves.removeAllElements();
		}
		if(frontSprites.size() > 0) {
			frontSprites.removeAllElements();
		}
		if(sameKindTimerId != 0) {
			TimerService.cancel(new short[]{sameKindTimerId});
			sameKindTimerId = 0;
		}

		if(bombTimerId != 0) {
			TimerService.cancel(new short[]{bombTimerId});
			bombTimerId = 0;
		}
		if(GameConfig.currentLevelType == 0) {
			// Byte 70 of the level row (length - 8) is the mode. For mode 5 the target row is the
			// levelLayouts entry whose column 0 equals level.
			levelMode = levelData[level][levelData[level].length - 8];
			if(levelMode == 5) {
				for(i = 0; i < levelLayouts.length; i++) {
					if(levelLayouts[i][0] == level) {
						bonusTable = levelLayouts[i];
						break;
					}
				}

				for(i = 0; i < matchCounts.length; ++i) {
					matchCounts[i] = 0;
				}
			}
		} else if(GameConfig.currentLevelType == 1) {
			levelMode = 0;
		} else if(GameConfig.currentLevelType == 2) {
			levelMode = 0;
		}


		if(GameConfig.currentLevelType == 0) {
			comboIndex = 0;
			for(i = 0; i < columnEnabled.length; i++) {
				// The last four bytes of the row, indexes 74 to 77, become columnEnabled[0] to
				// columnEnabled[3].
				columnEnabled[i] = (levelData[level][levelData[level].length - 4 + i] == 1);
			}

			pickFruitTypes(GameConfig.currentLevelType, level);
			fillLayout(level);
		} else if(GameConfig.currentLevelType == 1) {
			comboIndex = 0;
			// Survival starts with comboIndex 0, which gives bonusValues[0] = 17 kinds.
			pickFruitTypes(GameConfig.currentLevelType, comboIndex);
			fillLayout((byte) random.nextInt(layoutB.length));
		} else if(GameConfig.currentLevelType == 2) {
			comboIndex = 0;
			levelIndex = 0;
			// Collect play starts at stage 0 of gridPositions and zeroes every count.
			bonusTable = gridPositions[levelIndex];
			for(i = 0; i < matchCounts.length; i++) {
				matchCounts[i] = 0;
			}
			pickFruitTypes(GameConfig.currentLevelType, levelIndex);
			fillLayout((byte) random.nextInt(modeLevelData.length));
		}
		bonusActive = false;

		if(hintTimerId != 0) {
			TimerService.cancel(new short[]{hintTimerId});
			hintTimerId = 0;
		}

		hintShown = true;
		// Byte 72 (length - 6) turns on the hint timer, and byte 73 (length - 5) gives its delay
		// in seconds, so 15 gives 15000 ms. These bytes are read from levelData[level] for every
		// level type.
		if(levelData[level][levelData[level].length - 6] == 1) {
			bonusActive = true;
			if(hintTimerId != 0) {
				TimerService.cancel(new short[]{hintTimerId});
			}

			hintTimerId = TimerService.schedule(this, levelData[level][levelData[level].length - 5] * 1000, (byte)2, 0);
		}

		if(spawnTimerId != 0) {
			TimerService.cancel(new short[]{spawnTimerId});
			spawnTimerId = 0;
		}

		if(bonusTimerId != 0) {
			TimerService.cancel(new short[]{bonusTimerId});
			bonusTimerId = 0;
		}
		switch(GameConfig.currentLevelType) {
		case 0:
			if(levelMode == 5) {
				comboIndex = 0;
				// Bonus steps come every 20000 ms, and the first spawn comes after comboTimes[0] =
				// 3000 ms.
				bonusTimerId = TimerService.schedule(this, 20000, (byte)2, 0);
				spawnTimerId = TimerService.schedule(this, comboTimes[comboIndex], (byte)2, 0);
			}
			break;
		case 1:
			comboIndex = 0;
			bonusTimerId = TimerService.schedule(this, 20000, (byte)2, 0);
			spawnTimerId = TimerService.schedule(this, comboTimes[comboIndex], (byte)2, 0);
			break;
		case 2:
			comboIndex = 0;
			bonusTimerId = TimerService.schedule(this, 20000, (byte)2, 0);
			spawnTimerId = TimerService.schedule(this, comboTimes[comboIndex], (byte)2, 0);
			break;
		default:
			break;
		}
		// -1 makes the first match of the new level start a fresh chain.
		lastChainTime = -1L;
		chainGap = -1L;
	}

    /**
     * Timer callback shared by every timer this class schedules. Each block below compares timerId
     * with one stored id and acts only on a match. An exception is logged and drops the rest of
     * this fire.
     */
    @Override
    public final void onTimesup(short timerId, int firesLeft) {
        try {
            switch (GameConfig.currentLevelType) {
                case 0:
                    // The bonus timer steps comboIndex up to 7 and restarts the spawnTimerId countdown
                    // with comboTimes[comboIndex], so comboTimes needs at least 8 entries. The old
                    // countdown is cancelled first so only one is live. Once comboIndex is at 7,
                    // the countdown is left running.
                    if (levelMode == 5 && timerId == bonusTimerId) {
                        comboIndex++;
                        if (comboIndex > 7) {
                            comboIndex = 7;
                        } else {
                            TimerService.cancel(new short[] { spawnTimerId });
                            spawnTimerId = TimerService.schedule(this, comboTimes[comboIndex], (byte) 2, 0);
                        }
                    }
                    break;
                case 1:
                    if (timerId == bonusTimerId) {
                        comboIndex++;
                        if (comboIndex > 7) {
                            comboIndex = 7;
                        } else {
                            TimerService.cancel(new short[] { spawnTimerId });
                            spawnTimerId = TimerService.schedule(this, comboTimes[comboIndex], (byte) 2, 0);
                            // Survival also widens the kind pool to bonusValues[comboIndex] kinds,
                            // 17 at first and 21 at comboIndex 7. Fruits already on the board keep
                            // their kinds.
                            pickFruitTypes(GameConfig.currentLevelType, comboIndex);
                        }
                    }
                    break;
                case 2:
                    if (timerId == bonusTimerId) {
                        comboIndex++;
                        if (comboIndex > 7) {
                            comboIndex = 7;
                        } else {
                            TimerService.cancel(new short[] { spawnTimerId });
                            spawnTimerId = TimerService.schedule(this, comboTimes[comboIndex], (byte) 2, 0);
                        }
                    }
                    break;
                default:
                    break;
            }

            // When the spawnTimerId countdown ends, new fruit pairs are spawned, under the same type
            // and levelMode conditions as the bonus steps.
            if (GameConfig.currentLevelType == 0 && levelMode == 5) {
                if (timerId == spawnTimerId) {
                    spawnFruitPairs();
                }
            } else if (GameConfig.currentLevelType == 1) {
                if (timerId == spawnTimerId) {
                    spawnFruitPairs();
                }
            } else if (GameConfig.currentLevelType == 2 && timerId == spawnTimerId) {
                spawnFruitPairs();
            }

            //提示水果
            if (GameConfig.currentLevelType == 0 && timerId == hintTimerId && !blocked) {
                // The event runs only while more than 10 units remain in counters[1].
                if (GameForm.counters[1] * 1000 > 10000) {
                    // One of three events, chosen at random with equal chance.
                    dirIndex1 = (byte) random.nextInt(3);
                    switch (dirIndex1) {
                        case 0:
                            GameForm.instance.spawnObstacles4();
                            break;
                        case 1:
                            hintShown = true;
                            if (GameForm.obstacleTimerId != 0) {
                                TimerService.cancel(new short[] { GameForm.obstacleTimerId });
                            }
                            GameForm.obstacleTimerId = TimerService.schedule(GameForm.instance, 1000, (byte) 3, 10);
                            GameForm.instance.spawnObstacles3();
                            break;
                        case 2:
                            GameForm.instance.spawnDaoju();
                            break;
                    }
                }
            }

            // Fires once after all targets are met. The timer is cancelled, the end sprite grows
            // to twice its size over one second, and RestartLevelCallback runs when it finishes.
            if (timerId == refreshTimerId) {
                TimerService.cancel(new short[] { refreshTimerId });
                refreshTimerId = 0;
                currentSprite = new Sprite(null);
                currentSprite.setImage(SpriteFactory.getImage("ui1", 55));
                currentSprite.setPosition(240.0F, 400.0F);
                isFinished = true;
                SpriteEffects.scaleTo(currentSprite, 2.0F, 2.0F, 1.0F).setCallback(new RestartLevelCallback(this));
            }

            // changeFruitToDifferent: move the fruits away, give them new kinds, move them back
            if (timerId == sameKindTimerId) {
                try {
                    synchronized (fruits) {
                        if (countActive() > 0) {
                            // Same structure as changeFruitsToSame: gather, retype with
                            // randomType, return. When a tween cannot be built, the steps run
                            // inline here.
                            TimerService.pauseAll();
                            active2 = false;
                            selectionCount = 0;
                            for (int index = 0; index < selection.length; index++) {
                                selection[index] = null;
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

                            fruitCount = 0;
                            for (int index = 0; index < fruits.size(); index++) {
                                FruitCell cell = (FruitCell) fruits.elementAt(index);
                                if (cell.state != 1 && cell.state != 3 && cell.state != -1 && cell.sprite != null)
                                    fruitCount++;
                            }
                            finishedCount = 0;
                            if (fruitCount > 0) {
                                System.out.println("run changeFruitToDifferent in GameManager: 1:fruitCount = " + fruitCount);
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
                                            tween = Actions.moveTo(cell.sprite, columnCoords[3],
                                                    rowCenters[5], 0.5F).setCallback(new ChangeFruitCallback(this, flag));
                                        } catch (Exception e1) {
                                            flag[0] = true;
                                            finishedCount++;
                                            if (finishedCount == fruitCount) {
                                                System.out.println("run changeFruitToDifferent in GameManager: :currentFruitCount = "
                                                        + finishedCount + " == fruitCount = " + fruitCount);
                                                int levelFruitNum = 0;
                                                for (int k = 0; k < fruits.size(); k++) {
                                                    FruitCell other = (FruitCell) fruits.elementAt(k);
                                                    if (other.kind != 24 && other.kind != 25 && other.state == 0
                                                            && !containsType(other.kind))
                                                        levelFruitNum++;
                                                }

                                                // An odd number of retypable fruits is only logged
                                                // and left unchanged, because mirrored pairs need an
                                                // even count.
                                                if (levelFruitNum % 2 != 0)
                                                    Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = " + levelFruitNum);
                                                if (levelFruitNum % 2 == 0) {
                                                    byte[] kindGroup = new byte[levelFruitNum];

                                                    // Kinds are written in mirrored pairs, as in
                                                    // fillLayout, so every new kind appears an even
                                                    // number of times.
                                                    for (int k = 0; k < levelFruitNum / 2; k++) {
                                                        kindGroup[k] = randomType();
                                                        kindGroup[levelFruitNum - 1 - k] = kindGroup[k];
                                                    }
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
                                                    // A mismatch between the assigned and expected
                                                    // counts is only logged.
                                                    if (j % 2 != 0 || j != levelFruitNum)
                                                        Log.e("FruitLinkGame", "run changeFruitToDifferent: levelFruitNum = "
                                                                + levelFruitNum + ", j = " + j);
                                                }

                                                finishedCount = 0;
                                                int actualFruitCount = 0;
                                                fruitCount = countActive();
                                                if (fruitCount > 0) {
                                                    System.out.println("run changeFruitToDifferent in GameManager: 2:fruitCount = "
                                                            + fruitCount);
                                                    for (int k = 0; k < fruits.size(); k++) {
                                                        FruitCell tile = (FruitCell) fruits.elementAt(k);
                                                        if (tile.state != 1 && tile.state != 3 && tile.state != -1 && tile.sprite != null) {
                                                            actualFruitCount++;
                                                            boolean[] flag1 = new boolean[1];
                                                            aurelienribon.tweenengine.Tween tween1;
                                                            try {
                                                                tween1 = Actions.moveTo(tile.sprite,
                                                                        tile.gridX, tile.gridY, 0.5F).setCallback(new ResetAfterClearCallback(this, flag1));
                                                            } catch (Exception e2) {
                                                                flag1[0] = true;
                                                                finishedCount++;
                                                                if (finishedCount == fruitCount) {
                                                                    for (int n1 = 0; n1 < fruits.size(); n1++) {
                                                                        FruitCell cell1 = (FruitCell) fruits.elementAt(n1);
                                                                        if (cell1.state == 0 || cell1.state == 2)
                                                                            cell1.sprite.setPosition(cell1.gridX, cell1.gridY);
                                                                    }
                                                                    SoundPlayer.play("yx_shake.mp3", false);
                                                                    disableButtons();
                                                                    selectionCount = 0;
                                                                    for (int n1 = 0; n1 < selection.length; n1++) {
                                                                        if (selection[n1] != null)
                                                                            selection[n1].tempSprite = null;
                                                                        selection[n1] = null;
                                                                    }
                                                                    // chainCount -1 makes the next match after the
                                                                    // shuffle start a new chain.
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
                                                        selectionCount = 0;
                                                        for (int n1 = 0; n1 < selection.length; n1++) {
                                                            selection[n1] = null;
                                                        }
                                                        chainCount = -1;
                                                        active2 = true;
                                                        blocked = false;
                                                    }
                                                } else {
                                                    System.out.println("run changeFruitToDifferent in GameManager: 4:fruitCount = 0");
                                                    disableButtons();
                                                    selectionCount = 0;
                                                    for (int n1 = 0; n1 < selection.length; n1++) {
                                                        selection[n1] = null;
                                                    }
                                                    chainCount = -1;
                                                    active2 = true;
                                                    blocked = false;
                                                }
                                            }
                                            tween = null;
                                        }
                                        tweens.addElement(tween);
                                        flag[0] = false;
                                        tweenDone.addElement(flag);
                                    }
                                }
                                if (count == 0) {
                                    System.out.println("run changeFruitToDifferent in GameManager: 3:fruitCount = 0");
                                    disableButtons();
                                    selectionCount = 0;
                                    for (int i1 = 0; i1 < selection.length; i1++) {
                                        selection[i1] = null;
                                    }
                                    chainCount = -1;
                                    active2 = true;
                                    blocked = false;
                                }
                            } else {
                                System.out.println("run changeFruitToDifferent in GameManager: 2:fruitCount = 0");
                                disableButtons();
                                selectionCount = 0;
                                for (int i1 = 0; i1 < selection.length; i1++) {
                                    selection[i1] = null;
                                }
                                chainCount = -1;
                                active2 = true;
                                blocked = false;
                            }
                        } else {
                            System.out.println("run changeFruitToDifferent in GameManager: 1:fruitCount = 0");
                            disableButtons();
                            selectionCount = 0;
                            for (int i1 = 0; i1 < selection.length; i1++) {
                                selection[i1] = null;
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

            // The tip timer shows hints on fires 1 to 8 and cancels itself on the ninth.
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

    /**
     * Handles a tap. The tapped fruit goes into the next selection slot with a highlight, and on
     * the second slot the pair is checked by kind, state and findLinkPath with markers. A match
     * marks both cells with state 1, queues prop positions for special kinds and actions, updates
     * the collect counts, extends the chain and scores both cells. A failed pair keeps the newer
     * tap as the first pick, and a tap on no fruit clears the selection.
     */
    public final void onTouch(short posX, short posY) {
        int index;
        try {
            index = findTileIndex(posX, posY);
            if (index != -1) {

                if (GameConfig.currentLevelType == 0 && level == 0) {
                    GameForm.hintSprite = null;
                    flipped = false;
                }
                SoundPlayer.play("yx_clickfruit.mp3", false);
                FruitCell tile = (FruitCell) fruits.elementAt(index);

                // A second tap on the tile already selected is ignored. When selectionCount is 0,
                // the short-circuit keeps selection[-1] from being read.
                if (selectionCount != 1 || !tile.equals(selection[selectionCount - 1])) {
                    selection[selectionCount] = tile;

                    selection[selectionCount].tempSprite = new Sprite(null);
                    selection[selectionCount].tempSprite.setImage(SpriteFactory.getImage("xuanzhongbg", 0));
                    selection[selectionCount].tempSprite.setPosition(selection[selectionCount].gridX, selection[selectionCount].gridY);
                    selectionCount++;
                    // Two selections complete an attempt, and selectionCount returns to 0 whether or
                    // not they match.
                    if (selectionCount >= 2) {
                        selectionCount = 0;
                        if (!selection[0].equals(selection[1])) {
                            FruitCell cellA = selection[0];
                            FruitCell cellB = selection[1];

                            // The two picks must share a kind, sit on different cells, not be kind
                            // 25, and not be in state 1, -1 or 3.
                            if (cellA.kind == cellB.kind && (cellA.gridX != cellB.gridX || cellA.gridY != cellB.gridY)
                                    && cellA.kind != 25 && cellA.state != 1 && cellA.state != -1
                                    && cellA.state != 3 && cellB.state != 1 && cellB.state != -1 && cellB.state != 3) {
                                // keepEffects true leaves the route's markers in effectSprites.
                                // With active2 false, as during a shuffle, the match is ignored.
                                if (findLinkPath(cellA.gridX, cellA.gridY, cellB.gridX, cellB.gridY, true, false) && active2) {
                                    cellA.update((byte) 1);
                                    cellB.update((byte) 1);
                                    lastMatchTime = SystemClock.elapsedRealtime();

                                    // Kind 21 queues both cell positions for a prop, while kinds
                                    // 22 to 24 only set busy on one or both cells.
                                    switch (cellA.kind) {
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

                                        // Action 1 queues the same cell position twice.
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
                                        // columnTypes maps a slot i to a kind. The slot index, not
                                        // the kind, selects the matchCounts entry, the count label
                                        // and the sprite to spawn.
                                        for (int i = 0; i < columnTypes.length; i++) {
                                            byte type = columnTypes[i];

                                            if (cellA.kind == type) {
                                                spawnSprite((byte) i, cellA.gridX, cellA.gridY);
                                                spawnSprite((byte) i, cellB.gridX, cellB.gridY);
                                                matchCounts[i] = matchCounts[i] + 1;
                                                CollectForm.currentCountLabels[i].setData((byte) 1, new Object[] { Integer.valueOf(matchCounts[i]) });
                                                switch (GameConfig.currentLevelType) {
                                                    case 2:
                                                        // Collect mode gives one prop per match only while
                                                        // that kind's count is within the level target
                                                        // gridPositions[levelIndex][1], and never more than
                                                        // CollectForm.maxCount.
                                                        if (matchCounts[i] <= gridPositions[levelIndex][1]) {
                                                            CollectForm.countdown[1] = CollectForm.countdown[1] + 1;
                                                            if (CollectForm.countdown[1] > CollectForm.maxCount)
                                                                CollectForm.countdown[1] = CollectForm.maxCount;
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    } else if (GameConfig.currentLevelType == 0 && levelMode == 5) {
                                        for (int i = 0; i < columnTypes.length; i++) {
                                            byte type = columnTypes[i];

                                            if (cellA.kind == type) {
                                                spawnSprite((byte) i, cellA.gridX, cellA.gridY);
                                                spawnSprite((byte) i, cellB.gridX, cellB.gridY);
                                                matchCounts[i] = matchCounts[i] + 1;
                                                GameForm.currentCountLabels[i].setData((byte) 1, new Object[] { Integer.valueOf(matchCounts[i]) });
                                                // In type 0 with levelMode at 5, the same reward goes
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
                                    // Example: matches at 0, 1500 and 3000 ms give chain 0, 1 and
                                    // 2, scoring 10, 20 and 30 per cell. A next match at 6000 ms
                                    // follows a 3000 ms gap and scores 10 again.
                                    chainCount++;
                                    // lastChainTime holds the time of the previous match, with -1
                                    // meaning none yet. A match less than 2000 ms after the last one
                                    // extends the chain; a gap of 2000 ms or more restarts it at 0.
                                    if (lastChainTime != -1L) {
                                        chainGap = SystemClock.elapsedRealtime() - lastChainTime;
                                        if (chainGap >= 2000L)
                                            chainCount = 0;
                                    }
                                    lastChainTime = SystemClock.elapsedRealtime();

                                    if (chainCount > maxChain)
                                        maxChain = chainCount;
                                    int scoreValue = 10;
                                    if (chainCount > 0) {
                                        scoreValue = 10 + chainCount * 10;

                                        if (chainCount > 0 && chainCount <= 1) {
                                            SoundPlayer.play("yx_chain.mp3", false);
                                        } else if (chainCount > 1 && chainCount <= 2) {
                                            SoundPlayer.play("yx_chain2.mp3", false);
                                        } else if (chainCount > 2 && SystemClock.elapsedRealtime() - chainSoundTime > 2000L) {
                                            SoundPlayer.play("yx_chain3.mp3", false);
                                            chainSoundTime = SystemClock.elapsedRealtime();
                                        }
                                        chainEffects.addElement(new Effect((short) 140, chainCount));

                                        // Chains of 2, 3 and 4 give combo action 0, 1 or 2 to idle
                                        // fruits. A chain of 5 or more starts the same-kind
                                        // shuffle when play is not blocked and the fruit count is
                                        // even.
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

                                    // Each cell's points appear at the cell and move 50 units in
                                    // y.
                                    startEffect((byte) 1, scoreValue, cellA.gridX, cellA.gridY, cellA.gridX, cellA.gridY - 50);
                                    startEffect((byte) 1, scoreValue, cellB.gridX, cellB.gridY, cellB.gridX, cellB.gridY - 50);
                                } else {
                                    // No route: the second pick becomes the first, so the next tap
                                    // pairs with it.
                                    selection[0].tempSprite = null;
                                    selection[0] = selection[1];
                                    selection[1] = null;
                                    selectionCount = 1;
                                    SoundPlayer.play("yx_unmove.mp3", false);
                                }
                            } else {
                                selection[0].tempSprite = null;
                                selection[0] = selection[1];
                                selection[1] = null;
                                selectionCount = 1;
                                SoundPlayer.play("yx_unmove.mp3", false);
                            }
                        }
                    }
                }
                // Any tile tap is recorded as selectedPiece, with its grid position in
                // lastTouchCell.
                selectedPiece = (FruitCell) fruits.elementAt(index);
                lastTouchCell[0] = selectedPiece.gridX;
                lastTouchCell[1] = selectedPiece.gridY;
            } else {
                // A tap that hits no tile clears the whole selection and resets lastTouchCell to -1,
                // -1.
                for (int i = 0; i < selection.length; i++) {
                    if (selection[i] != null) {
                        if (selection[i].tempSprite != null)
                            selection[i].tempSprite = null;
                        selection[i] = null;
                    }
                }

                selectedPiece = null;
                lastTouchCell[0] = -1;
                lastTouchCell[1] = -1;
                selectionCount = 0;
            }
        } catch (Exception e) {
            Log.e("FruitLinkGame", "exception touch in GameManager");
        }
    }

    /**
     * Looks for two same-kind fruits, neither of kind 25, joined by a link path. It scans pairs i
     * < j in vector order, and neither fruit may be in state 1, 3 or -1. On the first pair
     * found it fills pair[0] and pair[1] when pair is not null and returns true.
     */
    public final boolean findPair(FruitCell pair[]) {
        GameForm.promptSprites.removeAllElements();
        if (GameForm.promptSprites.size() <= 0) {
            for (int i = 0; i < fruits.size() - 1; i++) {
                FruitCell fruit1 = (FruitCell) fruits.elementAt(i);

                if (fruit1.kind == 25 || fruit1.state == 1 || fruit1.state == 3 || fruit1.state == -1) continue;
                for (int j = i + 1; j < fruits.size(); j++) {
                    FruitCell fruit2 = (FruitCell) fruits.elementAt(j);

                    if (fruit2.kind != 25 && fruit2.kind == fruit1.kind && fruit2.state != 1 && fruit2.state != 3 && fruit2.state != -1
                            && findLinkPath(fruit1.gridX, fruit1.gridY, fruit2.gridX, fruit2.gridY, false, false)) {
                        if (pair != null) {
                            pair[0] = fruit1;
                            pair[1] = fruit2;
                        }
                        return true;
                    }
                }
            }
        } else {
            for (int i = 0; i < fruits.size() - 1; i++) {
                FruitCell fruit1 = (FruitCell) fruits.elementAt(i);

                if (fruit1.kind == 25 || fruit1.state == 1 || fruit1.state == 3 || fruit1.state == -1
                        || fruit1.gridX == ((Sprite) GameForm.promptSprites.elementAt(0)).x
                        || fruit1.gridY == ((Sprite) GameForm.promptSprites.elementAt(0)).y) continue;
                for (int j = i + 1; j < fruits.size(); j++) {
                    FruitCell fruit2 = (FruitCell) fruits.elementAt(j);

                    if (fruit2.kind != 25 && fruit1.state != 1 && fruit1.state != 3 && fruit1.state != -1
                            && fruit2.gridX != ((Sprite) GameForm.promptSprites.elementAt(1)).x
                            && fruit2.gridY != ((Sprite) GameForm.promptSprites.elementAt(1)).y
                            && fruit2.kind == fruit1.kind && findLinkPath(fruit1.gridX, fruit1.gridY, fruit2.gridX, fruit2.gridY, false, false)) {
                        if (pair != null) {
                            pair[0] = fruit1;
                            pair[1] = fruit2;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }


	// 棋盘管理：每帧游戏逻辑、选中水果以及一对水果的配对消除。
	/* 运行单个游戏 */
	final void runGameLoop()
	{
		// One frame of board logic: drift, hint timing, end checks, the low-time alarm, cell and
		// effect animation, removal of cleared and unpaired fruits, tween pruning and recovery
		// from a stuck shuffle. Any exception only logs and drops the rest of the frame.
		try
		{
			/* 根据水果数量切换标记 */
			if(GameConfig.currentLevelType!=0||levelMode==5)
			{
				// This is hysteresis. fewFruits is set at 20 or fewer fruits, cleared at 40 or more,
				// and left unchanged in between.
				if(fruits.size() <= 20)
				{ // 水果数少
					fewFruits = true;
				}
				else if(fruits.size() >= 40)
				{ // 水果数多
					fewFruits = false;
				}
			}

			// Drift runs only in level type 0, while play is open and the board is not full. Only
			// fruits in state 0 move, and each call may queue tweens.
			if(active2&&!blocked&&GameConfig.currentLevelType==0)
			{
				switch(levelMode)
				{
				case 1:
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								moveTileLeft(piece);
						}
					break;
				case 2:
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								moveTileDown(piece);
						}
					break;
				case 3:
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								moveTileRight(piece);
						}
					break;
				case 4:
					if(fruits.size() < 70)
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell piece = (FruitCell)fruits.elementAt(i);
							if(piece.state == 0)
								moveTileUp(piece);
						}
					break;
				}
			}
			// A move hint is shown every hintDelay (6000 ms) since elapsedTime, except on tutorial
			// levels 0 and 1 before their hint flag is set.
			currentTime = SystemClock.elapsedRealtime();
			/* 秒提示水果 */
			if(currentTime - elapsedTime >= hintDelay)
			{
			
				switch(GameConfig.currentLevelType)
				{
				case 0:
					if(level==0&&SaveData.shownHints[0])
						((GameForm)FormManager.getForm((byte)6)).showHints();
					else if(level==1&&SaveData.shownHints[1])
						((GameForm)FormManager.getForm((byte)6)).showHints();
					else if(level>1)
						((GameForm)FormManager.getForm((byte)6)).showHints();
					break;
				case 1:
					((SurvivalForm)FormManager.getForm((byte)21)).showHint();
					break;
				case 2:
					((CollectForm)FormManager.getForm((byte)2)).showHint();
					break;
				}
			
				elapsedTime = SystemClock.elapsedRealtime();
			}
			/* 秒提示道具 */
			if((GameConfig.currentLevelType!=0||
					!GameForm.tutorialShown)
					&&SystemClock.elapsedRealtime()-lastMatchTime>=hintDelay)
			{
				
				// After hintDelay without a match the prop hint is offered, and elapsedTime is
				// reset here as well.
				switch(GameConfig.currentLevelType)
				{
				case 0:
					if(!GameForm.propShown)
						((GameForm)FormManager.getForm((byte)6)).checkPropReady();
					break;
				case 1:
					((SurvivalForm)FormManager.getForm((byte)21)).showProp();
					break;
				case 2:
					if(!CollectForm.propDialogShown)
						((CollectForm)FormManager.getForm((byte)2)).showPropPanel();
					break;
				}
				
				elapsedTime = SystemClock.elapsedRealtime();
			}

			/* 看时间游戏是否结束 */
			boolean ended = false;
			switch(GameConfig.currentLevelType)
			{
			case 0:
				// Non-collect levels are won when every remaining fruit is kind 25, or none
				// remain, and the trail markers have faded.
				if(levelMode!=5)
				{
				/* 游戏内容完成 */
					if(fruits.size() != 0)
					{
						int i = 0;
						for(; i < fruits.size(); i++)
						{
							FruitCell cell = (FruitCell)fruits.elementAt(i);
							if(cell.kind != 25)
							{
								break;
							}
						}
						if(i == fruits.size())
						{
							if(levelMode == 5)
							{
								ended = true;
								onStateChanged((byte)0);
							}
							else if(effectSprites.size() == 0)
							{
								ended = true;
								onStateChanged((byte)0);
							}
						}
					}
					else if(levelMode == 5)
					{
						ended = true;
						onStateChanged((byte)0);
					}
					else if(effectSprites.size() == 0)
					{
						ended = true;
						onStateChanged((byte)0);
					}
				}
				else
				{
					// Collect levels check the targets only until isFinished is set, so the
					// refresh timer is scheduled once.
					if(!isFinished)
						if(checkColumnsFilled())
						 {
							isFinished = true;
							ended=true;
						}
				}
				if(!ended)
				{
					
					// The time checks run only while play can continue, and a true result from
					// checkContinue ends the frame.
					if(!checkContinue())
					{
						checkTimeWarning();
						checkLowTime();
					}
					else
						return;
				}
				else
					return;
					
				break;
			case 1:
				if(checkContinue())
					return;
				break;
			case 2:
				if(!checkContinue())
				{
					checkTimeWarning();
					if(active&&!checkColumnsFilled())
						checkLowTime();
				}
				else
					return;
				break;
			}
			
			
			/* 剩余时间少于15秒时播放心跳 */
			switch(GameConfig.currentLevelType)
			{
			
			case 0:
				// Below 15 units left, the heartbeat starts looping once and the warning sprite
				// shows. Both stop when the time rises again.
				if(GameForm.counters[1]*1000<15000)
				{
					if(!heartbeatPlaying)
					{
						SoundPlayer.play("yx_heart.mp3", true);
						heartbeatPlaying = true;
						System.out.println("run isUrgency in GameManager:play yx_heart.mp3");
					}
					if(!GameForm.urgencySprite.isShown())
					GameForm.urgencySprite.setShown(true);
				}
				else
				{
					if(heartbeatPlaying)
					{
						SoundPlayer.stop("yx_heart.mp3");
						heartbeatPlaying = false;
					}
					if(GameForm.urgencySprite.isShown())
					GameForm.urgencySprite.setShown(false);
				}
				break;
			case 2:
				if(CollectForm.countdown[1]*1000<15000)
				{
					if(!heartbeatPlaying)
					{
						SoundPlayer.play("yx_heart.mp3", true);
						heartbeatPlaying = true;
					}
					if(!CollectForm.urgencyLabel.isShown())
					CollectForm.urgencyLabel.setShown(true);
				}
				else
				{
					if(heartbeatPlaying)
					{
						SoundPlayer.stop("yx_heart.mp3");
						heartbeatPlaying = false;
					}
					if(CollectForm.urgencyLabel.isShown())
					CollectForm.urgencyLabel.setShown(false);
				}
				break;
			
			}
			
			/* 更新所有动画状态 */
			for(int i = 0; i < fruits.size(); i++)
			{
				FruitCell piece = (FruitCell)fruits.elementAt(i);
				// step counts frames only in state 2 and restarts at 0 in any other state.
				if(piece.state != 2)
				{
					piece.step = 0;
				}
				switch(piece.state)
				{
				case 0: // 自由动画还原
					if(piece.sprite.scaleX != 1f || piece.sprite.scaleY != 1f)
					{ // 扩大后还原
						piece.sprite.setScale(1f, 1f);
					}
					break;
				// A cleared cell plays 24 frames in state 1, then moves to state -1 for removal
				// below.
				case 1: // 消除后继续动画
					piece.phase++;
					if(piece.phase >= 24)
						piece.update((byte)-1);
					break;
				case 2: // 计时后还原
					// After 120 frames, a scaled fruit in state 2 returns to normal size and to
					// state 0.
					piece.step++;
					if(piece.step > 120)
					{
						if(piece.sprite.scaleX != 1f || piece.sprite.scaleY != 1f)
						{
							piece.sprite.setScale(1f, 1f);
							piece.step = 0;
							piece.update((byte)0);
						}
					}
					break;
				}
			}
			/* 更新所有效果 */
			// effectSprites and effectTicks are parallel vectors. Both lose the same index
			// together, and i steps back to revisit the element that shifted into place.
			for(int i = 0; i < effectSprites.size() && i < effectTicks.size(); i++)
			{
				int times[] = (int[])effectTicks.elementAt(i);
				times[0]++;
				if(times[0] >= 30)
				{ // 30帧后移除
					effectSprites.removeElementAt(i);
					effectTicks.removeElementAt(i);
					i--;
				}
			}

			for(int i = 0; i < chainEffects.size(); i++)
			{
				// Chain effects live for 35 frames.
				if(++((Effect)chainEffects.elementAt(i)).elapsed == 35)
				{
					chainEffects.removeElementAt(i);
					i--;
				}
			}
			/* 去除消除水果 */
			synchronized(fruits)
			{
				// Removal waits while a shuffle runs, unless no visible fruit remains. Kinds 24
				// and 25 are never removed here.
				if(active2||countActive()==0)
				{
					for(int i = 0; i < fruits.size(); i++)
					{
						FruitCell piece = (FruitCell)fruits.elementAt(i);
						if(piece.state == -1&&piece.kind!=25&&piece.kind!=24)
						{
							fruits.removeElement(piece);
							i--;
						}
					}
				}
			}

			if(active2)
			{
				// An odd fruit count cannot be fully paired, so fruits in state 0 or 2 that have
				// no same-kind partner are removed.
				if(fruits.size() % 2 != 0&&fruits.size()>0)
				{ // 移除无法配对的水果
					Log.e("FruitLinkGame","水果个数异常");
					synchronized(fruits)
					{
					

						// isSure marks every fruit whose kind appears at least twice. With three
						// fruits of one kind, all three are marked.
						boolean isSure[] = new boolean[fruits.size()];
						for(int i = 0; i < fruits.size(); i++)
						{
							FruitCell cell = (FruitCell)fruits.elementAt(i);
							if((cell.state==0||
									cell.state==2)&&!isSure[i])
							{
								for(int j = i + 1; j < fruits.size(); j++)
								{
									FruitCell cell2 = (FruitCell)fruits.elementAt(j);
									if((cell.state==0||
											cell.state==2)&&
											cell2.kind == cell.kind &&!cell2.equals(cell))
									{
										isSure[i] = true;
										isSure[j] = true;
									}
								}
							}
						}
						// i walks isSure by original index while count walks the shrinking vector.
						// count is decremented on each removal, so the two stay aligned. Example:
						// marks T, F, T remove index 1, and then i = 2 reads element 1, which was
						// the old index 2.
						for(int i = 0,count=0; i < isSure.length&&count<fruits.size(); i++,count++)
						{
							if(!isSure[i])
							{
								FruitCell cell = (FruitCell)fruits.elementAt(count);
								if(cell.state==0||
										cell.state==2)
								{
									fruits.removeElementAt(count);
									count--;
								}
							}
						}
					}
				
				}
				else if(fruits.size() > 0&&fruits.size() % 2 == 0&&fruits.size()<=10)
				{
					
					if(countActiveTiles()>0) //棋盘上存在tile
					{
						int maxPair=0;
						switch(GameConfig.currentLevelType)
						{
						case 0:
							// Pruning applies at up to 10 fruits when columnEnabled[2] is set in
							// type 0, and at up to 4 otherwise.
							maxPair=columnEnabled[2]?10:4;
							break;
						case 1:
							maxPair=4;
							break;
						case 2:
							maxPair=4;
							break;
						}
						// Example: four fruits A, A, B, C with no linkable pair lose B and C,
						// while the A pair stays.
						if(fruits.size()<=maxPair&&!hasLinkablePair()) // 剩余水果无法连接时移除不成对的水果
						{
							synchronized(fruits)
							{
								boolean isSure[] = new boolean[fruits.size()];
								for(int i = 0; i < fruits.size(); i++)
								{
									FruitCell cell = (FruitCell)fruits.elementAt(i);
									if((cell.state==0||
											cell.state==2)&&!isSure[i])
									{
										for(int j = i + 1; j < fruits.size(); j++)
										{
											FruitCell cell2 = (FruitCell)fruits.elementAt(j);
											if((cell.state==0||
													cell.state==2)&&
													cell2.kind == cell.kind &&!cell2.equals(cell))
											{
												isSure[i] = true;
												isSure[j] = true;
											}
										}
									}
								}
								for(int i = 0,count=0; i < isSure.length&&count<fruits.size(); i++,count++)
								{
									if(!isSure[i])
									{
										FruitCell cell = (FruitCell)fruits.elementAt(count);
										if(cell.state==0||
												cell.state==2)
										{
											Log.e("FruitLinkGame","水果不成对");
											fruits.removeElementAt(count);
											count--;
										}
									}
								}
							}
						}
					}
				}
			}

			/* 清空已经完成的动画 */

			if(tweens.size() == tweenDone.size())
			{
				// Pruning runs only while both lists have the same length, so the index pairing
				// holds. A done pair is removed together, and i steps back.
				for(int i = 0; i < tweens.size()&&i < tweenDone.size(); i++)
				{
					boolean data[] = (boolean[])tweenDone.elementAt(i);
					if(data[0])
					{
						tweens.removeElementAt(i);
						tweenDone.removeElementAt(i);
						i--;
					}
				}
			}

			/* 无操作3秒后重置选择 */

			if(active2)
			{ // 有活动刷新
				// While play is open, the idle clock is refreshed every frame.
				lastActiveTime = SystemClock.elapsedRealtime();
			}
			else if(SystemClock.elapsedRealtime() - lastActiveTime > (3000))
			{
				// After more than 3000 ms with active2 false, a blocked board is forced back into
				// play: sprites snap to their cells, the selection and the chain reset, and paused
				// timers resume.
				if(blocked)
				{
					for(int i = 0; i < fruits.size(); i++)
					{
						FruitCell piece = (FruitCell)fruits.elementAt(i);
						if(piece.state != 1&&piece.state != 3 &&piece.state !=-1)
							piece.sprite.setPosition(piece.gridX, piece.gridY);
					}
					disableButtons();
					selectionCount = 0;
					for(int i = 0; i < selection.length; i++)
					{
						if(selection[i] != null)
						{
							selection[i].tempSprite = null;
						}
						selection[i] = null;
					}
					chainCount = -1;
					blocked = false;
					if(TimerService.active)
						TimerService.resumeAll();
				}
				active2 = true;
			}
		}
		catch(Exception e)
		{
			Log.e("FruitLinkGame", "run rungame in GameManager");
		}
	}

	final void selectAt(short x, short y)
	{
		// Drag handler. With one pick held, moving onto another fruit tests the pair as onTouch
		// does, but on failure only the new pick is dropped and the first stays. With no single
		// pick held, the nearest cell under the finger is found, and when it changes findLinkPath
		// previews a route from selectedPiece to it.
		try
		{ // 选中水果处理
			if(selectionCount == 1)
				{
					int i = findTileIndex(x, y);
					if(i == -1)
						return;
					FruitCell cell = (FruitCell)fruits.elementAt(i);
	
					if(!cell.equals(selection[selectionCount - 1]))
					{
						/* 清楚提示 */
						frontSprites.removeAllElements();
	
						selection[selectionCount] = cell;
						{
							/* 选中光标 */
							selection[selectionCount].tempSprite = new Sprite(null);
							selection[selectionCount].tempSprite.setImage(SpriteFactory.load("xuanzhongbg",0));
							selection[selectionCount].tempSprite.setPosition(
									selection[selectionCount].gridX, selection[selectionCount].gridY);
						}
	
						// The counter is raised and at once set back to 1, so every second pick
						// runs the pair check below. On failure only selection[1] is cleared, and the
						// first pick stays selected.
						selectionCount++;
						
						{ // 选择两个水果后
							selectionCount = 1;
							if(!selection[0].equals(selection[1]))
							{
								FruitCell cell1 = selection[0];
								FruitCell cell2 = selection[1];
								if(cell1.kind == cell2.kind &&
										(cell1.gridX!=cell2.gridX||cell1.gridY!=cell2.gridY)&&cell1.kind!=25&&
										cell1.state != 1&&cell1.state!=-1&&cell1.state!=3&&cell2.state != 1&&cell2.state!=-1&&cell2.state!=3)
								{
									if(findLinkPath(cell1.gridX, cell1.gridY, cell2.gridX, cell2.gridY, true,
										false)&&active2)
									{
										// selectionCount 0 routes later calls to the hover branch
										// until a new first pick is stored.
										selectionCount = 0;
										cell1.update((byte)1);
										cell2.update((byte)1);
										
										lastMatchTime= SystemClock.elapsedRealtime();
										
										// Kind 21 queues both positions for a prop, while kinds 22
										// to 24 set busy on one or both cells.
										switch(cell1.kind){
											case 21:
												cell1.busy=true;
												//生成统计道具
												switch(GameConfig.currentLevelType){
												case 0:
													GameForm.pendingSlots.addElement(new short[] { cell1.gridX, cell1.gridY });
													GameForm.pendingSlots.addElement(new short[] { cell2.gridX, cell2.gridY });
													break;
												case 1:
													SurvivalForm.pendingPairs.addElement(new short[]{cell1.gridX, cell1.gridY });
													SurvivalForm.pendingPairs.addElement(new short[]{cell2.gridX, cell2.gridY });
													break;
												case 2:
													CollectForm.pendingShots.addElement(new short[] { cell1.gridX, cell1.gridY });
													CollectForm.pendingShots.addElement(new short[] { cell2.gridX, cell2.gridY });
													break;
												}
												break;
											case 22:
												cell1.busy=true;break;
											case 23:
												cell1.busy=true;
												cell2.busy=true;break;
											case 24:
												cell1.busy=true;
											cell2.busy=true;break;
										}
										if(cell1.action==0){
											cell1.busy=true;
										}else if(cell1.action==1){
											cell1.busy=true;
											//生成统计道具
											switch(GameConfig.currentLevelType){
											case 0:
												GameForm.pendingSlots.addElement(new short[] { cell1.gridX, cell1.gridY });
												GameForm.pendingSlots.addElement(new short[] { cell1.gridX, cell1.gridY });
												break;
											case 1:
												SurvivalForm.pendingPairs.addElement(new short[]{cell1.gridX, cell1.gridY});
												SurvivalForm.pendingPairs.addElement(new short[]{cell1.gridX, cell1.gridY});
												break;
											case 2:
												CollectForm.pendingShots.addElement(new short[] { cell1.gridX, cell1.gridY });
												CollectForm.pendingShots.addElement(new short[] { cell1.gridX, cell1.gridY });
												break;
											}
												
										}else if(cell1.action==2){
											cell1.busy=true;
										}
										if(cell2.action==0){
											cell2.busy=true;
										}else if(cell2.action==1){
											cell2.busy=true;
											//生成统计道具
											switch(GameConfig.currentLevelType){
											case 0:
												GameForm.pendingSlots.addElement(new short[] { cell2.gridX, cell2.gridY });
												GameForm.pendingSlots.addElement(new short[] { cell2.gridX, cell2.gridY });
												break;
											case 1:
												SurvivalForm.pendingPairs.addElement(new short[]{cell2.gridX, cell2.gridY});
												SurvivalForm.pendingPairs.addElement(new short[]{cell2.gridX, cell2.gridY});
												break;
											case 2:
												CollectForm.pendingShots.addElement(new short[] { cell2.gridX, cell2.gridY });
												CollectForm.pendingShots.addElement(new short[] { cell2.gridX, cell2.gridY });
												break;
											}
										}else if(cell2.action==2){
											cell2.busy=true;
										}
										if(GameConfig.currentLevelType==2){
											for(int k=0;k<columnTypes.length;k++)
												if(cell1.kind==columnTypes[k]){
													//走锤魂特效
													spawnSprite((byte)k,cell1.gridX, cell1.gridY);
													spawnSprite((byte)k,cell2.gridX, cell2.gridY);
													//收集记录
													matchCounts[k]++;
													CollectForm.currentCountLabels[k].setAttribute((byte)1, new Object[]{Integer.valueOf(matchCounts[k])});
													switch(GameConfig.currentLevelType)
													{
													case 2:
														// Only matches up to the goal in
														// gridPositions[levelIndex][1] add time, capped at
														// maxCount.
														if(matchCounts[k] <= gridPositions[levelIndex][1])
														{
															CollectForm.countdown[1]++;
															if(CollectForm.countdown[1] > CollectForm.maxCount)
															{
																CollectForm.countdown[1] = CollectForm.maxCount;
															}
														}
														break;
													}
												}
										}else if(GameConfig.currentLevelType==0&& levelMode==5){
											for(int k=0;k<columnTypes.length;k++)
												if(cell1.kind==columnTypes[k]){
													//走锤魂特效
													spawnSprite((byte)k,cell1.gridX, cell1.gridY);
													spawnSprite((byte)k,cell2.gridX, cell2.gridY);
													//收集记录
													matchCounts[k]++;
													GameForm.currentCountLabels[k].setAttribute((byte)1, new Object[]{Integer.valueOf(matchCounts[k])});
													// Only matches up to bonusTable[2] add time, capped at
													// counterCap.
													if(matchCounts[k] <= bonusTable[2])
													{
														GameForm.counters[1]++;
														if(GameForm.counters[1] > GameForm.counterCap)
														{
															GameForm.counters[1] = GameForm.counterCap;
														}
													}
												}
										}
										SoundPlayer.play("yx_fruitboom.mp3", false);
										/* 计算连击相应奖励 */
										chainCount++;
										if(lastChainTime != -1)
										{
											chainGap = SystemClock.elapsedRealtime() - lastChainTime;
											if(chainGap >= 2000)
												chainCount = 0;
										}
										lastChainTime = SystemClock.elapsedRealtime();
										if(chainCount > maxChain)
										{
											maxChain = chainCount;
										}
										
										int scoreValue=10;
										if(chainCount>0)
										{
											// Each tile scores 10 plus 10 per chain step, so a
											// chain of 3 gives 40 per tile.
											scoreValue=10+10*chainCount;
											/* 音效 */
											if(chainCount > 0 &&chainCount <= 1)
											{
													SoundPlayer.play("yx_chain.mp3", false);
											}else if(chainCount >1 &&chainCount <= 2){
												SoundPlayer.play("yx_chain2.mp3", false);
											}
											else if(chainCount > 2 )
											{
												if(SystemClock.elapsedRealtime()-chainSoundTime>2000)
												{
													SoundPlayer.play("yx_chain3.mp3", false);
													chainSoundTime=SystemClock.elapsedRealtime();
												}
											}
											chainEffects.addElement(new Effect((short)190, chainCount));
											if(chainCount == 2)
											{
												addComboSkill((byte)0);
											}
											else if(chainCount == 3)
											{
												addComboSkill((byte)1);
											}
											else if(chainCount == 4)
											{
												addComboSkill((byte)2);
											}
											else
											{
												if(chainCount >= 5&&
														!blocked && countActive() > 0&&active2&&
														fruits.size() % 2 == 0)
												{
													changeFruitsToSame();
												}
											}
										}
										startEffect((byte)1,scoreValue, cell1.gridX, cell1.gridY, cell1.gridX, cell1.gridY-50);
										startEffect((byte)1,scoreValue,cell2.gridX, cell2.gridY, cell2.gridX, cell2.gridY-50);
									}
									else
									{
										// 无法连接,重置selection[1]
										if(selection[1].tempSprite != null) {
											selection[1].tempSprite = null;
										}
										selection[1] = null;
										selectionCount = 1;
									}
								}
								else
								{
									// 不能配对,重置selection[1]
									if(selection[1].tempSprite != null)
									{
										selection[1].tempSprite = null;
									}
									selection[1] = null;
									selectionCount = 1;
								}
							}
						}
					}
				}
				else
				{ /* 选中列处理 */
					short touched[] = new short[2];
					for(int i = 0; i < touched.length; i++)
					{
						touched[i] = -1;
					}
					// 按60像素的格子换算触点所在的列和行
					int col = (int)Math.floor((x - 59f + 30f) / 60f);
					int row = (int)Math.floor((y - 145f + 30f) / 60f);
					if(col >= 0 && col < 7 && row >= 0 && row < 10)
					{
						touched[0] = columnCoords[col];
						touched[1] = rowCenters[row];
					}
					if(touched[0]!=-1&&touched[1]!=-1){
						currentCell[0] = touched[0];
						currentCell[1] = touched[1];
									
						// 水果选中后手指向别的格子
						if(selectedPiece != null && (currentCell[0] != lastTouchCell[0] || currentCell[1] != lastTouchCell[1]))
						{
							// simulate true draws fingers into frontSprites and leaves
							// effectSprites alone.
							findLinkPath(selectedPiece.gridX, selectedPiece.gridY,
									currentCell[0], currentCell[1], false, true);
							lastTouchCell[0] = currentCell[0];
							lastTouchCell[1] = currentCell[1];
						}
					}
				}
			
		}
		catch(Exception e)
		{
			Log.e("FruitLinkGame", "exception move in GameManager");
		}
		
	}

    /**
     * Checks whether any two active fruit cells of the same kind can still be linked.
     *
     * @return true if at least one valid pair exists
     */
    public final boolean hasLinkablePair() {
        for (int i = 0; i < fruits.size() - 1; i++) {
            FruitCell c1 = (FruitCell) fruits.elementAt(i);
            if (c1.kind != 25 && c1.state != 1 && c1.state != 3 && c1.state != -1) {
                for (int j = i + 1; j < fruits.size(); j++) {
                    FruitCell c2 = (FruitCell) fruits.elementAt(j);
                    if (c2.kind != 25 && c2.state != 1
                            && c2.kind == c1.kind
                            && c2.state != 3 && c2.state != -1) {

                        short x1 = c1.gridX;
                        short y1 = c1.gridY;
                        short x2 = c2.gridX;
                        short y2 = c2.gridY;

                        boolean found = false;

                        // Applies the same route rules as findLinkPath, using the marker-free
                        // helpers checkPath, checkLinkPath, slideRow and slideHorizontalChecked.
                        // The detour results go through the field flag.
                        if (x1 == x2) {
                            // Same column
                            if (y1 + 60 == y2 || y1 - 60 == y2) {
                                // Vertical neighbors
                                found = true;
                            } else if (checkPath(x1, y1, y2, 1, false, false)) {
                                // Direct vertical path (no bend)
                                found = true;
                            } else {
                                // Detour: slide sideways to a free column, then link back
                                if (x1 != columnCoords[0] && x1 != columnCoords[6]) {
                                    short slidX = slideHorizontalChecked(x1, x2, y1, y2, 1, true, false);
                                    boolean reached = false;
                                    if (slidX != x1 && (slidX == columnCoords[0] || checkPath(slidX, y1, y2, 2, false, false))) {
                                        reached = slideHorizontalChecked(slidX, x2, y2, y2, 2, false, false) + 60 == x1;
                                    }
                                    if (slidX == x1 || slidX != columnCoords[0] && !checkPath(slidX, y1, y2, 2, false, false) || !reached) {
                                        // Try the other direction
                                        short slidX2 = slideHorizontalChecked(x1, x2, y1, y2, 2, true, false);
                                        if (slidX2 == x1) {
                                            flag = false;
                                        } else if (slidX2 == columnCoords[6] || checkPath(slidX2, y1, y2, 2, false, false)) {
                                            flag = slideHorizontalChecked(slidX2, x2, y2, y2, 1, false, false) - 60 == x1;
                                        }
                                    } else {
                                        flag = true;
                                    }
                                } else {
                                    // On an edge column the detour can run outside the board, so
                                    // it is accepted without a slide.
                                    flag = true;
                                }
                                found = flag;
                            }
                        } else if (y1 == y2) {
                            // Same row
                            if (x1 + 60 == x2 || x1 - 60 == x2) {
                                // Horizontal neighbors
                                found = true;
                            } else if (checkLinkPath(x1, x2, y1, 1, false, false)) {
                                // Direct horizontal path (no bend)
                                found = true;
                            } else {
                                // Detour: slide up or down to a free row, then link back
                                if (y1 != rowCenters[0] && y1 != rowCenters[9]) {
                                    short slidY = slideRow(x1, x2, y1, y2, 1, true, false);
                                    boolean reached = false;
                                    if (slidY != y1 && (slidY == rowCenters[0] || checkLinkPath(x1, x2, slidY, 2, false, false))) {
                                        reached = slideRow(x2, x2, slidY, y2, 2, false, false) + 60 == y1;
                                    }
                                    if (slidY == y1 || slidY != rowCenters[0] && !checkLinkPath(x1, x2, slidY, 2, false, false) || !reached) {
                                        // Try the other direction
                                        short slidY2 = slideRow(x1, x2, y1, y2, 2, true, false);
                                        if (slidY2 == y1) {
                                            flag = false;
                                        } else if (slidY2 == rowCenters[9] || checkLinkPath(x1, x2, slidY2, 2, false, false)) {
                                            flag = slideRow(x2, x2, slidY2, y2, 1, false, false) - 60 == y1;
                                        }
                                    } else {
                                        flag = true;
                                    }
                                } else {
                                    // On the top or bottom row the detour can run outside the
                                    // board, so it is accepted without a slide.
                                    flag = true;
                                }
                                found = flag;
                            }
                        } else {
                            // Different row and column
                            if (checkPath(x1, y1, y2, 2, false, false)
                                    && checkLinkPath(x1, x2, y2, 1, true, false)) {
                                found = true;
                            } else if (checkLinkPath(x1, x2, y1, 2, false, false)
                                    && checkPath(x2, y1, y2, 1, true, false)) {
                                found = true;
                            } else {
                                // Ensure y0 is the smaller row and yEnd the larger
                                short y0 = y1, x0 = x1, yEnd = y2, xEnd = x2;
                                if (y1 > y2) {
                                    y0 = y2; x0 = x2;
                                    yEnd = y1; xEnd = x1;
                                }

                                // Slide sideways from x0 to a free column, then link to xEnd
                                short slidX;
                                // A point on the left edge skips the slide and is treated as
                                // already at the edge.
                                if (x0 != columnCoords[0]) {
                                    slidX = slideHorizontalChecked(x0, xEnd, y0, yEnd, 1, true, false);
                                } else {
                                    slidX = x0; // Left edge
                                }
                                boolean reached = false;
                                if ((slidX != x0 || slidX == columnCoords[0]) && (slidX == columnCoords[0] || checkPath(slidX, y0, yEnd, 2, false, false))) {
                                    reached = slidX < xEnd ? slideHorizontalChecked(slidX, xEnd, yEnd, yEnd, 2, false, false) + 60 == xEnd
                                            : slidX > xEnd ? slideHorizontalChecked(slidX, xEnd, yEnd, yEnd, 1, false, false) - 60 == xEnd
                                            : slidX == xEnd && slidX == columnCoords[0];
                                }
                                if (slidX == x0 && slidX != columnCoords[0] || slidX != columnCoords[0] && !checkPath(slidX, y0, yEnd, 2, false, false) || !reached) {
                                    // Try the other direction
                                    short slidX2;
                                    if (x0 != columnCoords[6]) {
                                        slidX2 = slideHorizontalChecked(x0, xEnd, y0, yEnd, 2, true, false);
                                    } else {
                                        slidX2 = x0; // Right edge
                                    }
                                    if (slidX2 == x0 && slidX2 != columnCoords[6]) {
                                        flag = false;
                                    } else if (slidX2 == columnCoords[6] || checkPath(slidX2, y0, yEnd, 2, false, false)) {
                                        if (slidX2 < xEnd) {
                                            flag = slideHorizontalChecked(slidX2, xEnd, yEnd, yEnd, 2, false, false) + 60 == xEnd;
                                        } else if (slidX2 > xEnd) {
                                            flag = slideHorizontalChecked(slidX2, xEnd, yEnd, yEnd, 1, false, false) - 60 == xEnd;
                                        } else {
                                            flag = slidX2 == xEnd && slidX2 == columnCoords[6];
                                        }
                                    }
                                } else {
                                    flag = true;
                                }

                                // If no sideways route exists, try the up-or-down two-bend route,
                                // with the left point first.
                                if (flag) {
                                    found = true;
                                } else {
                                    // Ensure x0 is the smaller column, keeping each row with its column
                                    if (x0 > xEnd) {
                                        short tmp = y0; y0 = yEnd; yEnd = tmp;
                                        tmp = x0; x0 = xEnd; xEnd = tmp;
                                    }

                                    // Slide up or down from y0 to a free row, then link to yEnd
                                    short slidY;
                                    if (y0 != rowCenters[0]) {
                                        slidY = slideRow(x0, xEnd, y0, yEnd, 1, true, false);
                                    } else {
                                        slidY = y0; // Top edge
                                    }
                                    boolean reachedRow = false;
                                    if ((slidY != y0 || slidY == rowCenters[0]) && (slidY == rowCenters[0] || checkLinkPath(x0, xEnd, slidY, 2, false, false))) {
                                        reachedRow = slidY < yEnd ? slideRow(xEnd, xEnd, slidY, yEnd, 2, false, false) + 60 == yEnd
                                                : slidY > yEnd ? slideRow(xEnd, xEnd, slidY, yEnd, 1, false, false) - 60 == yEnd
                                                : slidY == yEnd && slidY == rowCenters[0];
                                    }
                                    if (slidY == y0 && slidY != rowCenters[0] || slidY != rowCenters[0] && !checkLinkPath(x0, xEnd, slidY, 2, false, false)
                                            || !reachedRow) {
                                        // Try the other direction
                                        short slidY2;
                                        if (y0 != rowCenters[9]) {
                                            slidY2 = slideRow(x0, xEnd, y0, yEnd, 2, true, false);
                                        } else {
                                            slidY2 = y0; // Bottom edge
                                        }
                                        if (slidY2 == y0 && slidY2 != rowCenters[9]) {
                                            flag = false;
                                        } else if (slidY2 == rowCenters[9] || checkLinkPath(x0, xEnd, slidY2, 2, false, false)) {
                                            if (slidY2 < yEnd) {
                                                flag = slideRow(xEnd, xEnd, slidY2, yEnd, 2, false, false) + 60 == yEnd;
                                            } else if (slidY2 > yEnd) {
                                                flag = slideRow(xEnd, xEnd, slidY2, yEnd, 1, false, false) - 60 == yEnd;
                                            } else {
                                                flag = slidY2 == yEnd && slidY2 == rowCenters[9];
                                            }
                                        }
                                    } else {
                                        flag = true;
                                    }
                                    found = flag;
                                }
                            }
                        }

                        // The first linkable pair ends the search.
                        if (found) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    // ChangeFruitCallback and the ResetAfter*Callback classes end a shuffle with this, where the
    // inline shuffle sets chainCount = -1: a shuffle breaks any chain.
    static void breakChain() {
        chainCount = -1;
    }
}
