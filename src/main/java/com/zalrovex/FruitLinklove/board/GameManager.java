package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.anim.SpriteEffects;
import com.zalrovex.lib.graphics.Sprite;
import com.zalrovex.lib.graphics.SpriteFactory;

import java.util.Random;
import java.util.Vector;

/**
 * Board state for the linking game is held in static fields shared by all code, while the slide
 * helpers keep their results in instance fields.
 */
public final class GameManager implements TimerListener {
    static Sprite pendingSprite = null;
    public static boolean enabled = true;
    public static volatile Vector fruits = new Vector();
    public static Vector effectSprites = new Vector();
    public static Vector effects = new Vector();
    public static Vector chainFruits = new Vector();
    public static Vector effectTicks = new Vector();
    /**
     * Only the first 70 bytes of a row are board cells; byte 71 (length - 7) holds the count of
     * fruit types that shuffleTiles reads.
     */
    protected static byte[][] levelData = new byte[108][78];// [layout index][cell index: 7 columns per row]
    public static byte[] columnTypes;
    static short[] columnCoords;
    /**
     * Row Y centres, filled by the constructor. Entries 0 and 9 are the top and bottom bounds used
     * by every slide.
     */
    public static short[] colSentinels;
    private static byte[] commonTypes;
    static byte[][] layoutB = new byte[17][70];// [layout index: 17][cell index: 7 columns x 10 rows]
    private static boolean paused = false;
    public static byte level = 0;
    static Random random = new Random();
    static byte level2 = 0;
    public static FruitCell[] pendingMovie = new FruitCell[2];
    static byte left = 0;
    public static Vector cards = new Vector();
    static byte right = -1;
    static byte bottom = -1;
    public static long score = 0;
    public static final int[] comboTimes = new int[] {
            3000, 2000, 1000, 1000, 1000, 1000, 1000, 1000 };// Combo level timing tiers (ms per level)
    /**
     * Number of fruit types for startType 1 in shuffleTiles, indexed by its second argument, which
     * must be 0 to 7.
     */
    public static final int[] bonusValues = new int[] { 17, 17, 17, 17, 18, 19, 20,
            21, };
    public static byte comboIndex = 0;
    static short bonusTimerId = 0;
    static short cursorY = 0;
    static byte chainCount = -1;
    public static byte maxChain = 0;
    private static long chainGap = -1;
    private static long lastChainTime = -1;
    static short hintTimerId = 0;
    static boolean hintShown = true;
    static byte selectedIndex = -1;
    public static long lastPlayTime = 0;
    public static long comboScore = 0;
    public static long bonusScore = 0;
    public static boolean isFinished = false;
    public static boolean isFinished2 = false;
    static boolean[] columnEnabled = new boolean[4];
    public static Vector extraSprites = new Vector();
    public static boolean heartbeatPlaying = false;
    /**
     * A 7 x 10 cell layout per index, read by fillLayout when currentLevelType is 2.
     */
    static byte[][] modeLevelData = new byte[17][70];
    public static int[][] records = new int[20][3];
    public static int[] bonusTable = new int[3];
    public static int recordCount = 0;
    public static byte slotCount = 6;
    public static int[] slots = new int[6];
    static Vector overlays = new Vector();
    static short waitTicks = 0;
    public static int itemIndex = 0;
    public static int[][] itemTable = new int[10][3];
    public static GameManager instance = null;
    public static long idleLimit = 6000L;
    public static long idleStart = 0L;
    public static long idleTime = 0L;
    public static byte pendingType = -1;
    public static Vector bonusSprites = new Vector();
    public static boolean busy = false;
    public static boolean waiting = false;
    public static int pendingCount = 0;
    static short markX = 0;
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
    boolean active = true;
    boolean pressed = false;
    Sprite focusSprite = null;
    final int idleDelay = 4000;
    int stepIndex = 0;
    int stepTotal = 0;
    public long startTime = 0L;
    public long lastTime = 0L;
    boolean moving = false;
    /**
     * Each recursive slide keeps its running position in its own field (slideRowLinked uses posA,
     * slideRow posE, slideColumn posF). A slide that calls slideColumn therefore keeps its own
     * position.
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

    /**
     * Builds the grid coordinates, which are shared statically, and makes the newest instance the
     * one held in instance.
     */
    public GameManager() {
        // ---- Column X center units (0-6, step 60) ----
        columnCoords = new short[7];
        for (int i = 0; i < columnCoords.length; i++) {
            // Example: column 3 gives 3 * 60 + 59 = 239.
            columnCoords[i] = (short) (i * 60 + 59);
        }
        // ---- Row Y center units ----
        colSentinels = new short[10];
        for (int i = 0; i < colSentinels.length; i++) {
            // The values run from 145 (row 0) to 685 (row 9).
            colSentinels[i] = (short) (i * 60 + 145);
        }
        instance = this;
    }

    /**
     * Walks from moverY in 60-unit steps (dir 1 goes up, dir 2 goes down) and returns the last
     * free Y before a tile, or the edge row. The result is carried in posF; the value returned by
     * the recursive call is ignored.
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
        // Any result other than -1 counts as a blocking tile.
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
            // Steps back one cell, so the result is the free cell next to the tile. Example:
            // starting at 325 going down with a tile at 505 gives 445.
            return this.posF;
        }
        // Positions on or beyond row 0 or row 9 end the walk there. With check false the start
        // cell is never stopped here, even on an edge.
        if (!(this.posF > colSentinels[0] && this.posF < colSentinels[9])
                && check) {
            return this.posF;
        }
        slideColumn(moverX, movingAlongX, this.posF, y, dir, true);
        return this.posF;
    }

    /**
     * Slides along the column from moverY until the crossing row at posE links across to
     * movingAlongX and down or up to y. The result is returned through posE.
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
        if (!(this.posE > colSentinels[0] && this.posE < colSentinels[9])
                && check) {
            return this.posE;
        }
        // In the same column no crossing is needed, so the slide just continues to a tile or an
        // edge.
        if (moverX == movingAlongX) {
            slideRow(moverX, movingAlongX, this.posE, y, dir, true, checkAll);
            return this.posE;
        } else {
            boolean linkable = false;
            if (this.checkLinkPath(moverX, movingAlongX, this.posE, 2, false,
                    checkAll)) {
                switch (dir) {
                    case 1:
                        // A link counts only when the slide in the target column stops exactly one
                        // cell short of y, that is, on the cell next to y.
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
                        } else if (this.posE == y && this.posE == colSentinels[0]) {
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
                        } else if (this.posE == y && this.posE == colSentinels[9]) {
                            linkable = true;
                        }
                        break;
                }
            }
            if (!linkable) {
                // Failing to link here moves one step further and tries again.
                slideRow(moverX, movingAlongX, this.posE, y, dir, true, checkAll);
            }
        }
        return this.posE;
    }

    /**
     * Same walk as slideRow, but it leaves a marker sprite in effects on each visited cell to draw
     * the path. The result is returned through posA.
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
        if (checkAll || checking) {
            boolean isTile = true;
            for (int i = 0; i < effects.size(); i++) {
                Sprite tile = (Sprite) effects.elementAt(i);
                // Positions are compared as shorts, so a marker already on this cell is not added
                // twice.
                if (moverX == (short) tile.x) {
                    if (this.posA == (short) tile.y) {
                        isTile = false;
                        break;
                    }
                }
            }
            if (isTile == true) {
                Sprite tile = new Sprite(null);
                tile.setImage(SpriteFactory.get("Effect", 6));
                tile.setPosition(moverX, this.posA);
                effects.addElement(tile);
            }
        }
        int tile = indexOfTileAt(moverX, this.posA);
        if (tile != -1) {
            if (effects.size() > 0) {
                // Removes the most recently added marker before stepping back off the tile.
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
        } else if (!(this.posA > colSentinels[0] && this.posA < colSentinels[9])
                && check) {

        } else if (moverX == movingAlongX) {
            // When checking, reaching y in the same column ends the walk one cell short of it, and
            // that cell's marker is removed.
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
            // The crossing check also leaves markers, so they must be pruned if this row does not
            // link.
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
                        } else if (this.posA == y && this.posA == colSentinels[0]) {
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
                        } else if (this.posA == y && this.posA == colSentinels[9]) {
                            linkable = true;
                        }
                        break;
                }
            }
            if (!linkable) {
                // Drop trail markers that lie beyond the moving column
                for (int i = 0; i < effects.size(); i++) {
                    Sprite effect = (Sprite) effects.elementAt(i);
                    if (moverX > movingAlongX) {
                        if (effect.x < moverX) {
                            effects.removeElementAt(i);
                            // Steps back after a removal so that the element moved into slot i is
                            // not skipped.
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
    static void fillLayout(byte levelType) {

        // Column and row units temporarily stored for modifying
        Vector cellCoords = new Vector();
        // Byte value 1 marks an occupied cell. Example: i = 23 gives column 2, row 3.
        int cellCount = 0;
        int exemptColumnCardCount;// Number of slots filled with type 24
        if (GameConfig.currentLevelType == 0) {
            // Stops 8 bytes short of the row end so that the trailing metadata bytes are not read
            // as cells.
            for (int i = 0; i < levelData[levelType].length - 8; i++) {

                if (levelData[levelType][i] == 1) {
                    cellCount += 1;
                    cellCoords.addElement(new int[] { i % 7, i / 7 });// i % 7-column unit, i / 7-line unit
                }
            }
        } else if (GameConfig.currentLevelType == 1) {

            for (int i = 0; i < layoutB[levelType].length; i++) {

                if (layoutB[levelType][i] == 1) {
                    cellCount += 1;
                    cellCoords.addElement(new int[] { i % 7, i / 7 });

                }
            }
        } else if (GameConfig.currentLevelType == 2) {

            for (int i = 0; i < modeLevelData[levelType].length; i++) {

                if (modeLevelData[levelType][i] == 1) {
                    cellCount += 1;
                    cellCoords.addElement(new int[] { i % 7, i / 7 });

                }
            }
        }

        byte[] cardTypes = new byte[cellCount];// Holds the card type id of each board position
        // Every cell takes part in pairing unless type-24 cards are reserved below.
        int exemptCount = cellCount;// All board positions
        if (GameConfig.currentLevelType == 0) {
            exemptColumnCardCount = 0;
            if (columnEnabled[2] && levelType != 28 && levelType != 49) {
                // Rounding 2 + [0, 1) gives 2 or 3 pairs, so 4 or 6 type-24 cards. The level needs
                // at least that many cells.
                byte pairCount = (byte) (Math.round(2 + Math.random() * 1));
                for (int k = 0; k < pairCount; k++) {
                    // Type-24 cards fill the end of the array. Example: 20 cells with 2 pairs sets
                    // indices 19 to 16 and leaves exemptCount = 16.
                    cardTypes[cellCount - 1 - exemptColumnCardCount] = 24;
                    exemptColumnCardCount++;
                    cardTypes[cellCount - 1 - exemptColumnCardCount] = 24;
                    exemptColumnCardCount++;
                }
            }

            exemptCount = cellCount - exemptColumnCardCount;
        }
        // Mirroring k with exemptCount - 1 - k gives every type an even count, so the board starts
        // fully pairable. An odd count leaves the middle slot at 0.
        for (int k = 0; k < exemptCount / 2; k++) {
            cardTypes[k] = randomType();
            cardTypes[exemptCount - 1 - k] = cardTypes[k];
        }
        // Random swaps only permute the types, so the pairing survives. Swaps of the same slot or
        // of equal types are skipped, so fewer than cellCount / 2 may take effect.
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

        // Appends to fruits in cellCoords order. The vector is cleared here only for the hint
        // layouts.
        for (int i = 0; i < cellCount; i++) {
            int[] coords = (int[]) cellCoords.elementAt(i);
            fruits.addElement(new FruitCell(columnCoords[coords[0]], colSentinels[coords[1]], "shuiguo",
                    cardTypes[i]));
        }
        if (GameConfig.currentLevelType == 0) {
            // ----------------- First-level hints ------------------
            if (levelType == 0 && !SaveData.shownHints[levelType]) {
                // The first-time hint for layout 0 replaces the board with a single matching pair
                // in row 4.
                fruits.removeAllElements();
                byte hintType = randomType();
                fruits.addElement(new FruitCell(columnCoords[1], colSentinels[4], "shuiguo", hintType));// Grid[1][4];
                fruits.addElement(new FruitCell(columnCoords[5], colSentinels[4], "shuiguo", hintType));// Grid[5][4];
            } else if (levelType == 1 && !SaveData.shownHints[levelType]) {
                fruits.removeAllElements();
                byte typeA = randomType();
                byte typeB;
                // Needs randomType to return at least two distinct values, or this loop never
                // ends.
                do {
                    typeB = randomType();
                } while (typeA == typeB);
                fruits.addElement(new FruitCell(columnCoords[2], colSentinels[4], "shuiguo", typeA));// Grid[2][4];
                // Type 25 fills the middle column. Matching pairs sit diagonally across it: A at
                // (2,4) and (4,5), B at (4,4) and (2,5).
                fruits.addElement(new FruitCell(columnCoords[3], colSentinels[4], "shuiguo", (byte) 25));// Grid[3][4];
                fruits.addElement(new FruitCell(columnCoords[4], colSentinels[4], "shuiguo", typeB));// Grid[4][4];
                fruits.addElement(new FruitCell(columnCoords[2], colSentinels[5], "shuiguo", typeB));// Grid[2][5];
                fruits.addElement(new FruitCell(columnCoords[3], colSentinels[5], "shuiguo", (byte) 25));// Grid[3][5];
                fruits.addElement(new FruitCell(columnCoords[4], colSentinels[5], "shuiguo", typeA));// Grid[4][5];
                level2 = 0;
            }
        }

    }

    /**
     * Flies a sprite from (fromX, fromY) to the icon at index gridX over a duration of 1. The
     * tween and its done flag are appended together, so index i in tweens matches index i in
     * tweenFlags.
     */
    public static void spawnSprite(byte gridX, float fromX, float fromY) {
        Sprite sprite = new Sprite(null);
        Timeline timeLine;
        boolean[] tweenDone;

        switch (GameConfig.currentLevelType) {

            case 0:
                sprite.setImage(GameForm.fruitIcons[gridX]);
                sprite.setPosition(fromX, fromY);
                sprite.refresh();
                // A one-element array lets the completion callback set the flag that is read
                // through tweenFlags.
                tweenDone = new boolean[1];
                try {
                    timeLine = (Timeline) ((Timeline) Timeline.createSequence().beginParallel()
                            .push(Tween.to(sprite, 0, 1f).target(GameForm.fruitIcons[gridX].getX(),
                                    GameForm.fruitIcons[gridX].getY()))
                            .start(GameContext.defaultEase)).setCallback(new RemoveHintFromVectorCallback(tweenDone, sprite));
                } catch (Exception e) {
                    tweenDone[0] = true;
                    overlays.removeElement(sprite);
                    timeLine = null;
                }
                tweens.addElement(timeLine);
                tweenDone[0] = false;
                tweenFlags.addElement(tweenDone);
                overlays.addElement(sprite);
                break;
            // Level type 1 shows no sprite and adds no tween.
            case 1:

                break;

            case 2:
                sprite.setImage(CollectForm.fruitIcons[gridX]);
                sprite.setPosition(fromX, fromY);
                sprite.refresh();
                tweenDone = new boolean[1];
                try {
                    timeLine = (Timeline) ((Timeline) Timeline.createSequence().beginParallel()
                            .push(Tween.to(sprite, 0, 1f).target(CollectForm.fruitIcons[gridX].getX(),
                                    CollectForm.fruitIcons[gridX].getY()))
                            .start(GameContext.defaultEase)).setCallback(new RemoveTileFromVectorCallback(tweenDone, sprite));
                } catch (Exception e) {
                    tweenDone[0] = true;
                    overlays.removeElement(sprite);
                    timeLine = null;
                }
                tweens.addElement(timeLine);
                tweenDone[0] = false;
                tweenFlags.addElement(tweenDone);

                overlays.addElement(sprite);
                break;
        }
    }

    /**
     * Type 0, 1 or 2 selects the image. Any other type leaves the sprite without an image.
     */
    public static void spawnAnimatedSprite(byte type, float fromX, float fromY, float toX, float toY) {
        Sprite sprite = new Sprite(null);
        switch (type) {
            case 0:
                sprite.setImage(SpriteFactory.get("ui1", 65));
                break;
            case 1:
                sprite.setImage(SpriteFactory.get("ui1", 53));
                break;
            case 2:
                sprite.setImage(SpriteFactory.get("ui1", 54));
                break;
        }
        sprite.setPosition(fromX, fromY);
        // Only type 1 also grows to double size while moving for 0.5.
        if (type == 1) {

            SpriteEffects.scale(sprite, 2.0f, 2.0f, 0.5f);
        }
        boolean[] tweenDone = new boolean[1];
        Tween move = (Tween) Actions.moveTo(sprite, toX, toY, 0.5f)
                .setCallback(new RemoveFromListCallback(tweenDone, sprite));
        tweens.addElement(move);
        tweenDone[0] = false;
        tweenFlags.addElement(tweenDone);
        bonusSprites.addElement(sprite);

    }

    /**
     * Picks distinct fruit types for the level. Here cellCount is used as an index into levelData
     * or bonusValues, not as a count.
     */
    static void shuffleTiles(byte startType, int cellCount) {
        byte[] types = new byte[] {
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16,
                17, 18, 19, 20 };
        // An empty default keeps the fill loops below from running when no column set is
        // requested.
        columnTypes = new byte[0];
        switch (startType) {
            case 0:
                // Reads byte 71 of the level row as the number of common types.
                commonTypes = new byte[levelData[cellCount][levelData[cellCount].length - 7]];
                if (level2 == 5) {
                    columnTypes = new byte[bonusTable[1]];
                }
                break;

            case 1:
                commonTypes = new byte[bonusValues[cellCount]];
                break;
            case 2:
                commonTypes = new byte[bonusTable[2]];
                columnTypes = new byte[bonusTable[0]];
                break;
        }

        // Only the length of the array allocated above is kept; the contents are replaced with
        // distinct values from the 0 to 20 range.
        commonTypes = randomDistinctBytes(types.length - 1, commonTypes.length);
        switch (GameConfig.currentLevelType) {
            case 0:

                if (level2 == 5) {
                    byte[] buf = columnTypes;
                    buf = randomDistinctBytes(commonTypes.length - 1, columnTypes.length);
                    // Indexes into commonTypes, so every column type is also one of the common
                    // types, with no repeats.
                    for (int k = 0; k < columnTypes.length; k++) {
                        columnTypes[k] = commonTypes[buf[k]];

                    }
                }
                break;
            case 2:
                byte[] buf = columnTypes;
                buf = randomDistinctBytes(commonTypes.length - 1, columnTypes.length);
                for (int k = 0; k < columnTypes.length; k++) {
                    columnTypes[k] = commonTypes[buf[k]];

                }
                break;
        }
    }
}
