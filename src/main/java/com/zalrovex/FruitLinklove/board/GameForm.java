/*
 * Runs the play screen of a pair-matching fruit board. init finds the named child sprites, builds
 * a new GameManager and starts the countdown. onEnter then sets state 0, and draw plays the start
 * banner before moving to state 1, where every frame runs the board loop and one frame in 20
 * checks for a stuck board. setState is the one switch that pauses or resumes the shared timer ids
 * and opens the dialog tied to each state: the countdown in counters[0], prop cooldowns in
 * propSlots, GameManager's bonus, spawn, hint, refresh and bomb timers, and the prop-label hide
 * timer. onTimer is the single callback for those timers. Touch input is filtered by a pointer
 * count, then sent to an open dialog, to one of three obstacle mini-games held in obstacles, or to
 * the board.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;
import android.util.Log;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteComponent;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.util.GeometryUtil;
import com.zalrovex.lib.util.ScreenUtil;
import com.zalrovex.lib.util.SoundPlayer;

import java.util.Vector;

/**
 * 游戏界面 窗体
 *
 */
public final class GameForm extends BaseForm implements TimerListener {
    /**
     * Screen state, written in this class only by setState, which first copies the old value into
     * prevState. draw reacts to 0 (start banner), to 1 (game loop running), and to 2, 6, 8 and 9
     * (board drawn but not updated). States 5 and 7 only open another form and draw no board here.
     */
    public static byte state = -1;
    public static byte prevState = -1;

    // 帧计数，每20帧检查一次是否需要刷新
    private static int frameCounter = 0;

    /**
     * Hint marker sprites, two per found pair. usePropPrompt, showHints and fillHints fill it;
     * refreshBoard and the touch handlers empty it.
     */
    public static Vector promptSprites = new Vector();
    /**
     * Raised at the start of autoMatch and lowered inside its loop. While it is raised, draw's
     * check every 20 frames does not call refreshBoard.
     */
    public static boolean matching = false;
    /**
     * While true, hasMultipleActive returns false, and autoMatch and fillHints skip their work for
     * that pass.
     */
    public static boolean paused = false;

    // 道具槽: {道具计时器ID, 使用中(1)/空闲(0), 当前计数}
    public static int[][] propSlots = new int[3][3];
    public static int maxTimeMs = 60000;
    /**
     * init() divides this by 1000 to get counterCap: 60000 gives 60.
     */
    public static int maxTimeLimit = 60000;
    /**
     * Ceiling for counters[1]; onTimer and the bonus tallies clamp to it. init replaces the 100
     * here before the countdown starts.
     */
    public static int counterCap = 100;
    /**
     * Slot 0 holds the countdown timer id, or 0 when none was scheduled, as in an unseen tutorial.
     * Slot 1 holds the remaining count: onTimer lowers it by one per tick, and addTimeAt and
     * bonus-level pairs raise it.
     */
    public static int[] counters = new int[2];

    /**
     * Current obstacle set, or null. Its length picks the mini-game in the touch handlers: 4 means
     * swipe each piece off in order, 1 means tap to shrink, and any other length is handled as the
     * three-balloon set.
     */
    static Sprite[] obstacles = null;   // 屏障精灵数组
    /**
     * Id of the timer started by startObstacleTimer. onTimer clears the set when this id reports
     * firesLeft 1, and clearObstacles zeroes it.
     */
    static short obstacleTimerId = 0;

    /**
     * Set by the constructor to the most recently built form.
     */
    public static GameForm instance = null;
    public GameManager board;
    /**
     * Start banner built by setState(0). startFrames stays -1 until the banner reaches (240, 400),
     * and draw then counts frames in it.
     */
    static Sprite startSprite = null;
    static byte startFrames = -1;
    public static Sprite scoreLabel = null;
    /**
     * Six parallel per-slot arrays filled in init from children named with the slot index.
     * resetFruitSlots shows or hides all five sprites of a slot together.
     */
    public static Sprite[] fruitBgs = new Sprite[6];
    public static Sprite[] fruitIcons = new Sprite[6];
    public static Sprite[] countLabels = new Sprite[6];
    static Sprite[] currentCountLabels = new Sprite[6];
    static Sprite[] obliqueLabels = new Sprite[6];
    public static Sprite promptButton = null;
    public static Sprite bombButton = null;
    public static Sprite refreshButton = null;
    public static Sprite promptLabel = null;
    public static Sprite bombLabel = null;
    public static Sprite refreshLabel = null;
    public static Sprite goldLabel = null;
    public static Sprite urgencySprite = null;
    /**
     * Queue of short[]{x, y} points. autoMatch takes the front point as the start of each fly-in
     * it spawns and removes it. Kind 21 cells and action 1 cells push points back for later
     * removals.
     */
    public static Vector pendingSlots = new Vector();
    /**
     * Opened by state 6. While propShown is true, touches go to it instead of the board, and draw
     * paints it last.
     */
    static PropDialog2 propDialog = null;
    public static boolean propShown = false;
    /**
     * Opened by state 9. giftShown routes touches and drawing to it the same way, checked after
     * propShown.
     */
    public static PropDialog giftDialog = null;
    public static boolean giftShown = false;
    /**
     * Id of the timer that hides propLabel, or 0 when none. onTimer cancels and zeroes it when it
     * fires, then calls hideProp.
     */
    static short propHideTimerId = 0;

    /**
     * Set on entry when level 0 or 1 still has its hint unseen. While it is true on level 1,
     * checkPropReady and draw do not schedule the hide timer.
     */
    public static boolean tutorialShown = false;
    /**
     * Hand pointer sprite for the tutorial levels, created by draw after the banner. It is drawn
     * only when non-null and visible.
     */
    public static Sprite hintSprite = null;
    /**
     * Prop panel gates. init sets all of them false during the level 1 tutorial and true
     * otherwise.
     */
    public static boolean noPropEnabled = false;
    public static boolean clickPropEnabled = false;
    public static boolean colorPropEnabled = false;
    /** Tutorial gates of the prop panel's refresh (21), prompt (22) and bomb (20) commands; open outside the tutorial. */
    public static boolean refreshReady = false;
    public static boolean promptReady = false;
    public static boolean bombReady = false;

    /**
     * Raised by startObstacleTimer and spawnObstacles3 and lowered by clearObstacles. The touch
     * handlers treat obstacles as live only when this is true and obstacles is non-null.
     */
    boolean obstaclesActive;
    boolean obstaclesVisible;
    /**
     * Swipe start and end for the four-piece set. touchDown(float, float) records touchX/touchY,
     * and touchUp(float, float) records moveX/moveY.
     */
    protected float touchX;
    protected float touchY;
    protected float moveX;
    protected float moveY;
    /**
     * Index of the next piece of the four-piece set to swipe. Above 3 all four are gone and
     * touches pass straight through.
     */
    protected byte moveIndex;
    /**
     * Taps on the single-item set. It resets to 0 when it reaches 10, at which point the set is
     * cleared.
     */
    protected byte tapCount;
    /**
     * Countdown bar found as child "progress" in init. Its width feeds updateProgress, and its
     * centre is the target of time-bonus fly-ins.
     */
    ScrollableBar progressBar = null;
    /**
     * hitCount counts balloons popped in the current set of three. hitLimitCount counts pops
     * across sets and resets only when it equals 15.
     */
    byte hitCount = 0;
    byte hitLimitCount = 0;

    final float baseX = 105f;
    final float baseY = 90f + 144f;
    /**
     * Id of the timer scheduled with 500 after a balloon set is popped. onTimer cancels it and
     * clears the obstacles.
     */
    short touchTimerId = 0;
    Sprite goldBg = null;
    /**
     * Number of active cells that refreshBoard sends tweening. finishedCount is reset to 0 at the
     * same time.
     */
    int expectedCount = 0;
    int finishedCount = 0;
    public Sprite lightSprite = null;
    /**
     * Light rotation, advanced by rotationStep each frame while the light is visible and wrapped
     * by a modulo once it passes 360.
     */
    public int angle = 0;
    public final int rotationStep = 5;
    public Sprite noPropLabel = null;
    public Sprite clickPropLabel = null;
    public Sprite colorLabel = null;
    public Sprite propLabel = null;
    /**
     * Armed by the first pointer press and consumed by touchDown(float, float).
     */
    public boolean touchDown = false;
    /**
     * Presses minus releases. touchDown forwards only when this reaches 1, and touchUp only when
     * it returns to 0. resetTouch sets it back to 0.
     */
    public byte touchCount = 0;
    public int hintTicks = 1;


    /**
     * Stores itself in instance so the statics and other classes can reach the live form.
     */
    public GameForm(Sprite sprite) {
        super(sprite);
        GameForm.instance = this;
    }

    /**
     * Passes the bar width divided by counterCap to scrollBar; a 300-wide bar with counterCap 60
     * gives 5.0. draw calls it every frame in states 1, 2, 6, 8 and 9.
     */
    private void updateProgress() {
        float progress = (float) this.progressBar.width / counterCap;
        this.progressBar.scrollBar(progress);
    }

    /**
     * Cancels any earlier obstacle timer first, so only the newest id is live and onTimer's id
     * check matches the current set.
     */
    private void startObstacleTimer() {
        if (obstacleTimerId != 0) {
            TimerService.cancel(new short[] {obstacleTimerId});
        }
        obstacleTimerId = TimerService.schedule(this, 1000, (byte) 3, 10);
        this.obstaclesActive = true;
        this.obstaclesVisible = true;
    }

    /**
     * Scans GameManager.fruits in order and returns true as soon as two cells are neither kind 25
     * nor in state 1, -1 or 3. It returns false when paused or when fewer than two such cells
     * exist. autoMatch and useBomb call it first, so their random pick loops have a cell to land
     * on.
     */
    private static boolean hasMultipleActive() {
        int count = 0;
        if (!paused) {
            for (int i = 0; i < GameManager.fruits.size(); i++) {
                FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
                if (cell.kind != 25 && cell.state != 1 && cell.state != -1 && cell.state != 3) {
                    count += 1;
                    if (count >= 2) {
                        return true;
                    }
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Records the previous state, then applies the new state's side effects. 0 builds the banner
     * and 1 resumes the timers. 2, 5, 6, 7, 8 and 9 pause them before showing their content. Prop
     * cooldown slots are filtered by their in-use flag, and most GameManager timer ids are checked
     * for 0 first.
     */
    public static void setState(byte newState) {
        prevState = state;
        state = newState;
        switch (newState) {
            case 0:
                // The banner is built only when none exists, so repeating setState(0) does not
                // restart its slide from x 0 to x 240 over 1.0.
                if (startSprite == null) {
                    startSprite = new Sprite(null);
                    startSprite.setImage(SpriteFactory.load("start", 0));
                    startSprite.setPosition(0.0F, 400.0F);
                    Actions.moveTo(startSprite, 240.0F, 400.0F, 1.0F);
                }
                break;
            case 1:
                // Leaving the start screen: bonus levels (levelMode 5) go straight on to state 5.
                // Otherwise every cell is refreshed through update with its own state.
                if (startSprite != null) {
                    startSprite = null;
                    if (GameManager.levelMode == 5) {
                        GameForm.setState((byte) 5);
                    } else {
                        for (int i = 0; i < GameManager.fruits.size(); i++) {
                            FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
                            cell.update(cell.state);
                        }
                    }
                }
                // Only slots in use are resumed, since free slots have no live timer.
                for (int i = 0; i < propSlots.length; ++i) {
                    if (propSlots[i][1] != 1) continue;
                    TimerService.resume(propSlots[i][0]);
                }
                // The countdown resumes only if one was scheduled. Tutorial levels with an unseen
                // hint have counters[0] at 0.
                if (counters[0] != 0) {
                    TimerService.resume(counters[0]);
                }
                if (GameManager.levelMode == 5 && GameManager.bonusTimerId != 0) {
                    TimerService.resume(GameManager.bonusTimerId);
                }
                if (GameManager.levelMode == 5 && GameManager.spawnTimerId != 0) {
                    TimerService.resume(GameManager.spawnTimerId);
                }
                // Hint timer handling depends on the level's entry six from the end of its
                // levelData row being 1.
                if (GameManager.levelData[GameManager.level][GameManager.levelData[GameManager.level].length - 6] == 1) {
                    if (GameManager.hintTimerId != 0) {
                        TimerService.resume(GameManager.hintTimerId);
                    }
                    if (GameManager.levelData[GameManager.level][GameManager.levelData[GameManager.level].length - 6] == 1 && GameManager.hintTimerId != 0) {
                        TimerService.resume(GameManager.hintTimerId);
                    }
                }
                // The refresh, bomb and hide timers resume whatever the level mode.
                if (GameManager.refreshTimerId != 0) {
                    TimerService.resume(GameManager.refreshTimerId);
                }
                if (GameManager.bombTimerId != 0) {
                    TimerService.resume(GameManager.bombTimerId);
                }
                if (propHideTimerId != 0) {
                    TimerService.resume(propHideTimerId);
                }
                break;
            case 2:
                // Reverse of case 1: prop cooldowns, the countdown, bonus-mode timers, the
                // refresh, bomb and hide timers, and the flagged hint timer are paused. draw's
                // case 2 keeps drawing the board without running the loop.
                for (int i = 0; i < propSlots.length; ++i) {
                    if (propSlots[i][1] != 1) continue;
                    TimerService.pause(propSlots[i][0]);
                }
                TimerService.pause(counters[0]);
                if (GameManager.levelMode == 5 && GameManager.bonusTimerId != 0) {
                    TimerService.pause(GameManager.bonusTimerId);
                }
                if (GameManager.levelMode == 5 && GameManager.spawnTimerId != 0) {
                    TimerService.pause(GameManager.spawnTimerId);
                }
                // Under the same levelData flag, this case also pauses the obstacle timer.
                if (GameManager.levelData[GameManager.level][GameManager.levelData[GameManager.level].length - 6] == 1) {
                    if (GameManager.hintTimerId != 0) {
                        TimerService.pause(GameManager.hintTimerId);
                    }
                    if (obstacleTimerId != 0) {
                        TimerService.pause(obstacleTimerId);
                    }
                }
                if (GameManager.refreshTimerId != 0) {
                    TimerService.pause(GameManager.refreshTimerId);
                }
                if (GameManager.bombTimerId != 0) {
                    TimerService.pause(GameManager.bombTimerId);
                }
                if (propHideTimerId != 0) {
                    TimerService.pause(propHideTimerId);
                }
                break;
            // Each dialog state stops the timers before opening its dialog, so the clock waits
            // behind it.
            case 5:
                for (int i = 0; i < propSlots.length; ++i) {
                    if (propSlots[i][1] != 1) continue;
                    TimerService.pause(propSlots[i][0]);
                }
                TimerService.pause(counters[0]);
                if (GameManager.levelMode == 5 && GameManager.spawnTimerId != 0) {
                    TimerService.pause(GameManager.spawnTimerId);
                }
                if (GameManager.levelMode == 5 && GameManager.bonusTimerId != 0) {
                    TimerService.pause(GameManager.bonusTimerId);
                }
                if (GameManager.refreshTimerId != 0) {
                    TimerService.pause(GameManager.refreshTimerId);
                }
                if (GameManager.bombTimerId != 0) {
                    TimerService.pause(GameManager.bombTimerId);
                }
                if (propHideTimerId != 0) {
                    TimerService.pause(propHideTimerId);
                }
                // Bonus levels reach this state from the banner path in draw or from case 1, and
                // it opens the collecttips form.
                FormManager.openForm(null, "collecttips");
                break;
            case 6:
                for (int i = 0; i < propSlots.length; ++i) {
                    if (propSlots[i][1] != 1) continue;
                    TimerService.pause(propSlots[i][0]);
                }
                TimerService.pause(counters[0]);
                if (GameManager.levelMode == 5 && GameManager.spawnTimerId != 0) {
                    TimerService.pause(GameManager.spawnTimerId);
                }
                if (GameManager.levelMode == 5 && GameManager.bonusTimerId != 0) {
                    TimerService.pause(GameManager.bonusTimerId);
                }
                if (GameManager.refreshTimerId != 0) {
                    TimerService.pause(GameManager.refreshTimerId);
                }
                if (GameManager.bombTimerId != 0) {
                    TimerService.pause(GameManager.bombTimerId);
                }
                if (propHideTimerId != 0) {
                    TimerService.pause(propHideTimerId);
                }
                // The dialog's actionIndex is set to 1 before it is shown.
                propDialog.actionIndex = 1;
                propDialog.show();
                break;
            case 7:
                for (int i = 0; i < propSlots.length; ++i) {
                    if (propSlots[i][1] != 1) continue;
                    TimerService.pause(propSlots[i][0]);
                }
                TimerService.pause(counters[0]);
                if (GameManager.levelMode == 5 && GameManager.spawnTimerId != 0) {
                    TimerService.pause(GameManager.spawnTimerId);
                }
                if (GameManager.levelMode == 5 && GameManager.bonusTimerId != 0) {
                    TimerService.pause(GameManager.bonusTimerId);
                }
                if (GameManager.refreshTimerId != 0) {
                    TimerService.pause(GameManager.refreshTimerId);
                }
                if (GameManager.bombTimerId != 0) {
                    TimerService.pause(GameManager.bombTimerId);
                }
                if (propHideTimerId != 0) {
                    TimerService.pause(propHideTimerId);
                }
                // The current level is passed to the opened form as a Byte.
                FormManager.openForm("JiaoXueForm", "jiaoxue", new Object[] {Byte.valueOf(GameManager.level)});
                break;
            case 8:
                for (int i = 0; i < propSlots.length; ++i) {
                    if (propSlots[i][1] != 1) continue;
                    TimerService.pause(propSlots[i][0]);
                }
                TimerService.pause(counters[0]);
                // Unlike cases 5, 6, 7 and 9, this case pauses the spawn and bonus timers whenever
                // their ids are non-zero, with no levelMode 5 test.
                if (GameManager.spawnTimerId != 0) {
                    TimerService.pause(GameManager.spawnTimerId);
                }
                if (GameManager.bonusTimerId != 0) {
                    TimerService.pause(GameManager.bonusTimerId);
                }
                if (GameManager.refreshTimerId != 0) {
                    TimerService.pause(GameManager.refreshTimerId);
                }
                if (GameManager.bombTimerId != 0) {
                    TimerService.pause(GameManager.bombTimerId);
                }
                if (propHideTimerId != 0) {
                    TimerService.pause(propHideTimerId);
                }
                FormManager.openForm("CollectBuyForm", "collectbuy");
                break;
            case 9:
                for (int i = 0; i < propSlots.length; ++i) {
                    if (propSlots[i][1] != 1) continue;
                    TimerService.pause(propSlots[i][0]);
                }
                TimerService.pause(counters[0]);
                if (GameManager.levelMode == 5 && GameManager.spawnTimerId != 0) {
                    TimerService.pause(GameManager.spawnTimerId);
                }
                if (GameManager.levelMode == 5 && GameManager.bonusTimerId != 0) {
                    TimerService.pause(GameManager.bonusTimerId);
                }
                if (GameManager.refreshTimerId != 0) {
                    TimerService.pause(GameManager.refreshTimerId);
                }
                if (GameManager.bombTimerId != 0) {
                    TimerService.pause(GameManager.bombTimerId);
                }
                if (propHideTimerId != 0) {
                    TimerService.pause(propHideTimerId);
                }
                // checkPropReady reaches this state when any prop stock is zero.
                giftDialog.show();
                break;
            default:
                break;
        }
    }

    // ========== 游戏逻辑辅助方法 ==========

    public static void awardCoins(float fx, float fy) {
        // Adds 2 to the saved coins, stores the new total, then starts effect 0 rising from (fx,
        // fy) to (fx, fy - 50).
        SaveData.setCoins(SaveData.coins += 2L);
        GameManager.startEffect((byte) 0, 2, fx, fy, fx, fy - 50.0F);
    }


    // 在正在冷却的道具按钮上绘制遮罩
    private void drawPropHighlights(SpriteBatch batch) {
        // For each cooldown slot in use (0 prompt, 1 refresh, 2 bomb), draws a red 0.8-alpha box
        // over that button. The box shrinks as the slot's count rises.
        for (int t = 0; t < propSlots.length; t++) {
            if (propSlots[t][1] != 1) continue;
            switch (t) {
                case 0: {
                    Sprite promptBtn = findChild("prompt");
                    // The box loses one fiftieth of the button height per tick. A 100-high button
                    // at count 20 gives h 2.0 and a box 60 high. At 50 the box would reach 0, but
                    // onTimer ends the cooldown there.
                    float h = promptBtn.height / 50.0F;
                    float rectOx = promptBtn.x;
                    float rectOy = ScreenUtil.toScreenY(promptBtn.y, promptBtn.height);
                    float rectW = promptBtn.width;
                    float rectH = promptBtn.height - h * propSlots[t][2];
                    // The sprite batch is ended before the shape renderer begins and restarted
                    // after it, because libGDX lets only one of them draw at a time. Coordinates
                    // are divided by the scale factors to convert to the renderer's space.
                    batch.end();
                    GameContext.prepareShapes();
                    GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                    GameContext.shapeRenderer.setColor(1.0F, 0.0F, 0.0F, 0.8F);
                    GameContext.shapeRenderer.rect(rectOx / GameContext.scaleX, rectOy / GameContext.scaleY, rectW / GameContext.scaleX, rectH / GameContext.scaleY);
                    GameContext.shapeRenderer.end();
                    batch.begin();
                    break;
                }
                case 1: {
                    Sprite refreshBtn = findChild("refresh");
                    float h = refreshBtn.height / 50.0F;
                    float rectOx = refreshBtn.x;
                    float rectOy = ScreenUtil.toScreenY(refreshBtn.y, refreshBtn.height);
                    float rectW = refreshBtn.width;
                    float rectH = refreshBtn.height - h * propSlots[t][2];
                    batch.end();
                    GameContext.prepareShapes();
                    GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                    GameContext.shapeRenderer.setColor(1.0F, 0.0F, 0.0F, 0.8F);
                    GameContext.shapeRenderer.rect(rectOx / GameContext.scaleX, rectOy / GameContext.scaleY, rectW / GameContext.scaleX, rectH / GameContext.scaleY);
                    GameContext.shapeRenderer.end();
                    batch.begin();
                    break;
                }
                case 2: {
                    Sprite bombBtn = findChild("bomb");
                    float h = bombBtn.height / 50.0F;
                    float rectOx = bombBtn.x;
                    float rectOy = ScreenUtil.toScreenY(bombBtn.y, bombBtn.height);
                    float rectW = bombBtn.width;
                    float rectH = bombBtn.height - h * propSlots[t][2];
                    batch.end();
                    GameContext.prepareShapes();
                    GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                    GameContext.shapeRenderer.setColor(1.0F, 0.0F, 0.0F, 0.8F);
                    GameContext.shapeRenderer.rect(rectOx / GameContext.scaleX, rectOy / GameContext.scaleY, rectW / GameContext.scaleX, rectH / GameContext.scaleY);
                    GameContext.shapeRenderer.end();
                    batch.begin();
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Clears tiles without player input. With two or fewer active tiles it removes every active
     * non-25 cell at once. Otherwise it picks a random active cell, looks for another of the same
     * kind, and removes the pair if one turns up within 10 picks. Every removed cell takes one
     * point from pendingSlots, which must hold at least that many entries. lastMatchTime is
     * stamped at the end.
     */
    public static void autoMatch() {
        matching = true;
        int attempts = 0;
        do {
            if (!paused) {
                if (GameManager.fruits.size() > 0) {
                    attempts += 1;
                    if (GameManager.countActiveTiles() <= 2) {
                        Vector matchedFruits = new Vector();
                        int j = 0;
                        // Collects active non-25 cells, repeating the scan while fewer than
                        // countActiveTiles() have been counted.
                        do {
                            for (int i = 0; i < GameManager.fruits.size(); i++) {
                                FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
                                if (cell.kind != 25 && cell.state != 1 && cell.state != -1 && cell.state != 3) {
                                    j += 1;
                                    matchedFruits.addElement(cell);
                                }
                            }
                        } while (j < GameManager.countActiveTiles());
                        // collected is allocated only for collect levels (type 2) or for type 0
                        // with levelMode 5. The tallies below read it only under the same two
                        // conditions.
                        byte[][] collected = null;
                        if (GameConfig.currentLevelType == 2) {
                            collected = new byte[GameManager.columnTypes.length][2];
                        } else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
                            collected = new byte[GameManager.columnTypes.length][2];
                        }
                        for (int i = 0; i < matchedFruits.size(); i += 1) {
                            FruitCell cell = (FruitCell) matchedFruits.elementAt(i);
                            cell.update((byte) 3);
                            // Each cleared cell takes the front point of pendingSlots as the start
                            // of its fly-in to the cell's grid position, then removes that point.
                            short[] coords = (short[]) pendingSlots.elementAt(0);
                            GameManager.spawnAnimatedSprite((byte) 2, coords[0], coords[1], cell.gridX, cell.gridY);
                            pendingSlots.removeElementAt(0);
                            // Kind 24, action 0 and action 2 set busy on the removed cell.
                            switch (cell.kind) {
                                case 24:
                                    cell.busy = true;
                                    break;
                                default:
                                    break;
                            }
                            switch (cell.action) {
                                case 0:
                                    cell.busy = true;
                                    break;
                                case 2:
                                    cell.busy = true;
                                    break;
                                default:
                                    break;
                            }
                            if (GameConfig.currentLevelType == 2) {
                                for (int k = 0; k < GameManager.columnTypes.length; k++) {
                                    if (cell.kind == GameManager.columnTypes[k]) {
                                        GameManager.spawnSprite((byte) k, cell.gridX, cell.gridY);
                                        collected[k][0] = 1;
                                        collected[k][1] = (byte) (collected[k][1] + 1);
                                    }
                                }
                            } else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
                                for (int k = 0; k < GameManager.columnTypes.length; k++) {
                                    if (cell.kind == GameManager.columnTypes[k]) {
                                        GameManager.spawnSprite((byte) k, cell.gridX, cell.gridY);
                                        collected[k][0] = 1;
                                        collected[k][1] = (byte) (collected[k][1] + 1);
                                    }
                                }
                            }
                        }
                        if (GameConfig.currentLevelType == 2) {
                            for (int i = 0; i < GameManager.columnTypes.length; i++) {
                                if (collected[i][0] == 1) {
                                    // Tallies count cells, so halving gives pairs. Four cells of
                                    // column type k add 2 to matchCounts[k]; a single leftover
                                    // cell adds nothing.
                                    GameManager.matchCounts[i] += collected[i][1] / 2;
                                    CollectForm.currentCountLabels[i].setAttribute((byte) 1, new Object[] {Integer.valueOf(GameManager.matchCounts[i])});
                                    switch (GameConfig.currentLevelType) {
                                        case 2:
                                            // Each column that gained pairs while still at or
                                            // below its level target adds one to
                                            // CollectForm.countdown[1], capped at
                                            // CollectForm.maxCount.
                                            if (GameManager.matchCounts[i] <= GameManager.gridPositions[GameManager.levelIndex][1]) {
                                                CollectForm.countdown[1]++;
                                                if (CollectForm.countdown[1] > CollectForm.maxCount) {
                                                    CollectForm.countdown[1] = CollectForm.maxCount;
                                                }
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        } else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
                            for (int i = 0; i < GameManager.columnTypes.length; i++) {
                                if (collected[i][0] == 1) {
                                    GameManager.matchCounts[i] += collected[i][1] / 2;
                                    currentCountLabels[i].setAttribute((byte) 1, new Object[] {Integer.valueOf(GameManager.matchCounts[i])});
                                    // Bonus-level variant: a column at or below bonusTable[2] adds
                                    // one to counters[1], capped at counterCap.
                                    if (GameManager.matchCounts[i] <= GameManager.bonusTable[2]) {
                                        counters[1]++;
                                        if (counters[1] > counterCap) {
                                            counters[1] = counterCap;
                                        }
                                    }
                                }
                            }
                        }
                    } else if (hasMultipleActive()) {
                        FruitCell srcCell;
                        FruitCell matchCell = null;
                        int matchRetry = 0;
                        boolean found = false;
                        while (true) {
                            matchRetry += 1;
                            do {
                                // Draws random indices until one lands on an active non-25 cell.
                                // Since hasMultipleActive has just returned true, such a cell
                                // exists.
                                int slotIndex = GameManager.random.nextInt(GameManager.fruits.size());
                                srcCell = (FruitCell) GameManager.fruits.elementAt(slotIndex);
                            } while (srcCell.state == 1 || srcCell.kind == 25 || srcCell.state == -1 || srcCell.state == 3);
                            int c = 0;
                            // Linear scan for a different active cell of the same kind. Once found
                            // is set it stays true and ends the retry loop.
                            while (true) {
                                if (c < GameManager.fruits.size()) {
                                    matchCell = (FruitCell) GameManager.fruits.elementAt(c);
                                    if (!matchCell.equals(srcCell) && matchCell.state != 1 && matchCell.state != -1 && matchCell.state != 3 && srcCell.kind == matchCell.kind && matchCell.kind != 25) {
                                        found = true;
                                        break;// 跳出内for
                                    }
                                    c += 1;
                                } else {
                                    break;// 正常结束内for
                                }
                            }
                            // After 10 picks with no partner the attempt ends and nothing is
                            // removed.
                            if (found || (matchRetry >= 10)) {
                                break;// 结束外do-while
                            }
                        }
                        if (found) {
                            // Re-checks both cells and GameManager.active2 before removing them.
                            // If the check fails, the two points the pair would have used are
                            // still dropped from pendingSlots.
                            if (srcCell.state != 1 && srcCell.state != -1 && srcCell.state != 3 && matchCell.state != 1 && matchCell.state != -1 && matchCell.state != 3 && GameManager.active2) {
                                srcCell.update((byte) 3);
                                matchCell.update((byte) 3);
                                short[] coordsA = (short[]) pendingSlots.elementAt(0);
                                GameManager.spawnAnimatedSprite((byte) 2, coordsA[0], coordsA[1], srcCell.gridX, srcCell.gridY);
                                pendingSlots.removeElementAt(0);
                                short[] coordsB = (short[]) pendingSlots.elementAt(0);
                                GameManager.spawnAnimatedSprite((byte) 2, coordsB[0], coordsB[1], matchCell.gridX, matchCell.gridY);
                                pendingSlots.removeElementAt(0);
                                // Kind 21 pushes both cells' positions onto pendingSlots as start
                                // points for later fly-ins. Kinds 21 and 22 mark only the source
                                // busy; kinds 23 and 24 mark both cells busy.
                                switch (srcCell.kind) {
                                    case 21:
                                        srcCell.busy = true;
                                        pendingSlots.addElement(new short[] { srcCell.gridX, srcCell.gridY });
                                        pendingSlots.addElement(new short[] { matchCell.gridX, matchCell.gridY });
                                        break;
                                    case 22:
                                        srcCell.busy = true;
                                        break;
                                    case 23:
                                        srcCell.busy = true;
                                        matchCell.busy = true;
                                        break;
                                    case 24:
                                        srcCell.busy = true;
                                        matchCell.busy = true;
                                        break;
                                    default:
                                        break;
                                }
                                // Action 1 pushes the cell's own position twice, which is the
                                // number of points a later pair consumes.
                                switch (srcCell.action) {
                                    case 0:
                                        srcCell.busy = true;
                                        break;
                                    case 1:
                                        srcCell.busy = true;
                                        pendingSlots.addElement(new short[] { srcCell.gridX, srcCell.gridY });
                                        pendingSlots.addElement(new short[] { srcCell.gridX, srcCell.gridY });
                                        break;
                                    case 2:
                                        srcCell.busy = true;
                                        break;
                                    default:
                                        break;
                                }
                                switch (matchCell.action) {
                                    case 0:
                                        matchCell.busy = true;
                                        break;
                                    case 1:
                                        matchCell.busy = true;
                                        pendingSlots.addElement(new short[] { matchCell.gridX, matchCell.gridY });
                                        pendingSlots.addElement(new short[] { matchCell.gridX, matchCell.gridY });
                                        break;
                                    case 2:
                                        matchCell.busy = true;
                                        break;
                                    default:
                                        break;
                                }

                                SoundPlayer.play("yx_boom.mp3", false);
                                GameManager.startEffect((byte) 1, 10, srcCell.gridX, srcCell.gridY, srcCell.gridX, srcCell.gridY - 50);
                                GameManager.startEffect((byte) 1, 10, matchCell.gridX, matchCell.gridY, matchCell.gridX, matchCell.gridY - 50);

                            } else {
                                pendingSlots.removeElementAt(0);
                                pendingSlots.removeElementAt(0);
                            }
                        }
                    }
                } else {
                    attempts += 1;
                }
            }
            // Cleared on every pass, paused or not, so the loop ends.
            matching = false;
        } while (matching || attempts >= 30);
        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
    }

    /**
     * On bonus levels, fills the first bonusTable[1] slots with their column's fruit image, the
     * target bonusTable[2] and a current count of 0, then hides the rest. For example,
     * bonusTable[1] 4 shows slots 0 to 3 and hides 4 and 5. bonusTable[1] must be at most 6. Other
     * modes hide all six slots.
     */
    public static void resetFruitSlots() {
        int n;
        int k;
        if (GameManager.levelMode == 5) {
            for (n = 0; n < GameManager.bonusTable[1]; n++) {
                fruitIcons[n].setImage(SpriteFactory.load("shuiguo", GameManager.columnTypes[n]));
                fruitIcons[n].setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(1)});
                countLabels[n].setAttribute((byte) 1, new Object[] {Integer.valueOf(GameManager.bonusTable[2])});
                currentCountLabels[n].setAttribute((byte) 1, new Object[] {Integer.valueOf(0)});
                fruitBgs[n].setVisible(true);
                fruitIcons[n].setVisible(true);
                countLabels[n].setVisible(true);
                currentCountLabels[n].setVisible(true);
                obliqueLabels[n].setVisible(true);
            }
            for (k = n; k < 6; k++) {
                fruitBgs[k].setVisible(false);
                fruitIcons[k].setVisible(false);
                countLabels[k].setVisible(false);
                currentCountLabels[k].setVisible(false);
                obliqueLabels[k].setVisible(false);
            }
        } else {
            for (k = 0; k < 6; k++) {
                fruitBgs[k].setVisible(false);
                fruitIcons[k].setVisible(false);
                countLabels[k].setVisible(false);
                currentCountLabels[k].setVisible(false);
                obliqueLabels[k].setVisible(false);
            }
        }
    }
    // ========== 渲染循环 ==========

    @Override
    public final void draw(final SpriteBatch batch, final float dt, final float alpha) {
        // Per-frame render. Refreshes the coin label, rotates and overlays the light effect, then
        // draws the current state's board content. The floating label, hand hint and any open
        // dialog go on top. An exception logs a line and ends the frame early.
        try {
            //渲染金币
            goldLabel.setAttribute((byte) 1, new Object[] {Long.valueOf(SaveData.coins)});
            if (lightSprite.isVisible()) {
                // Example: at 360 the next step gives 365, which the modulo wraps to 5.
                angle += rotationStep;
                if (angle > 360) {
                    angle %= 360;
                }
                lightSprite.setRotation(lightSprite.width >> 1, lightSprite.height >> 1,
                        -angle);
            }
            super.draw(batch, dt, alpha);
            // While the light is shown, a black 0.5-alpha rectangle covers the screen after the
            // form's children are drawn, with the light and colour label drawn above it. The board
            // content for the state is drawn after all of this.
            if (lightSprite.isVisible()) {
                batch.end();
                GameContext.prepareShapes();
                GameContext.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
                GameContext.shapeRenderer.setColor(0.0F, 0.0F, 0.0F, 0.5F);
                GameContext.shapeRenderer.rect(0.0F, 0.0F, com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH / GameContext.scaleX,
                        com.zalrovex.lib.GameConfig.CONF_SCREEN_HEIGHT / GameContext.scaleY);
                GameContext.shapeRenderer.end();
                batch.begin();
                lightSprite.draw(batch, lightSprite.x, lightSprite.y);
                colorLabel.draw(batch, colorLabel.x, colorLabel.y);
            }

            switch (state) {
                case 0:
                    if (startSprite != null) {
                        startSprite.draw(batch, startSprite.x, startSprite.y);
                    }
                    // The frame count starts on the first frame the banner sits exactly at its
                    // slide target.
                    if (startSprite.x == 240.0F && startSprite.y == 400.0F && startFrames == -1) {
                        startFrames = 0;
                    }

                    // The pre-increment means startFrames goes 1, 2, … 10, so the banner is
                    // disposed on the tenth frame after it arrives.
                    if (startFrames != -1 && ++startFrames >= 10) {
                        startSprite.dispose();
                        startSprite = null;
                        startFrames = -1;
                        // Bonus levels go to state 5. Other levels refresh every cell, set up the
                        // level 0 or 1 tutorial hint if it is unseen, then enter state 1 and play
                        // the shake sound.
                        if (GameManager.levelMode == 5) {
                            setState((byte) 5);
                        } else {
                            for (int i = 0; i < GameManager.fruits.size(); i++) {
                                FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
                                cell.update(cell.state);
                            }
                            // Level 0 tutorial: a hand sprite loops between the first two cells of
                            // fruits, which must hold at least two cells.
                            if (GameManager.level == 0 && (!SaveData.shownHints[0])) {
                                hintSprite = new Sprite(null);
                                hintSprite.setImage(SpriteFactory.load("shouzhi", 1));
                                GameManager.flipped = true;
                                GameManager.addCirculationTranslate(hintSprite,
                                        ((FruitCell) GameManager.fruits.elementAt(0)).gridX,
                                        ((FruitCell) GameManager.fruits.elementAt(0)).gridY,
                                        ((FruitCell) GameManager.fruits.elementAt(1)).gridX,
                                        ((FruitCell) GameManager.fruits.elementAt(1)).gridY, 2.0F);
                            } else if (GameManager.level == 1 && (!SaveData.shownHints[1])) {
                                //3个道具提示
                                if (!propLabel.isVisible()) {
                                    // Level 1 tutorial: slides propLabel from its off-screen x to
                                    // the horizontal centre over 0.5. HintListener runs when the
                                    // tween completes.
                                    propLabel.setVisible(true);
                                    float targetX = (com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH - propLabel.width) / 2.0F;
                                    aurelienribon.tweenengine.Tween tween = aurelienribon.tweenengine.Tween
                                            .to(propLabel, 0, 0.5F).target(targetX, propLabel.y).start(GameContext.tweenManager);
                                    tween.setCallback(new HintListener(this));
                                    // Inside this branch the level is 1, so the hide timer is
                                    // scheduled only while tutorialShown is false.
                                    if (GameManager.level != 1) {
                                        propHideTimerId = TimerService.schedule(this, 5000, (byte) 1, 1);
                                    } else {
                                        if (!tutorialShown) {
                                            propHideTimerId = TimerService.schedule(this, 5000, (byte) 1, 1);
                                        }
                                    }

                                }

                                // Restarts lastMatchTime and prepares a hidden hand sprite for the
                                // level 1 tutorial.
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                hintSprite = new Sprite(null);
                                hintSprite.setImage(SpriteFactory.load("shouzhi", 2));
                                hintSprite.setVisible(false);
                            }

                            GameForm.setState((byte) 1);
                            SoundPlayer.play("yx_shake.mp3", false);

                        }
                    }
                    break;
                case 1:
                    // Live play: every frame updates the bar, runs the game loop and draws the
                    // board. One frame in 20 checks whether the board is stuck.
                    frameCounter++;
                    updateProgress();
                    board.runGameLoop();
                    board.drawGame(batch);
                    if (frameCounter == 20) {
                        frameCounter = 0;
                        // The shuffle needs all of these: nothing matching or paused, the board
                        // not blocked, at most 50 fruits, no linkable pair, at least two active
                        // cells, active2 set, and GameManager reporting multiple idle cells.
                        if (!matching && !paused && !GameManager.blocked && GameManager.fruits.size() <= 50 && !board.hasLinkablePair() && hasMultipleActive() && GameManager.active2 && GameManager.hasMultipleIdle()) {
                            // Levels 0 and 1 are shuffled only after their tutorial hint has been
                            // seen.
                            if (GameManager.level == 0 && SaveData.shownHints[0]) {
                                refreshBoard();
                            } else if (GameManager.level == 1 && SaveData.shownHints[1]) {
                                refreshBoard();
                            } else if (GameManager.level > 1) {
                                refreshBoard();
                            }
                        }

                    }
                    drawPropHighlights(batch);
                    break;
                // Paused board: drawn without the game loop, plus GameManager.pendingSprite when
                // one is set.
                case 2:
                    updateProgress();
                    board.drawGame(batch);
                    drawPropHighlights(batch);
                    if (GameManager.pendingSprite != null) {
                        GameManager.pendingSprite.draw(batch, GameManager.pendingSprite.x, GameManager.pendingSprite.y);
                    }
                    break;
                case 6:
                    updateProgress();
                    board.drawGame(batch);
                    drawPropHighlights(batch);
                    break;
                case 8:
                    updateProgress();
                    board.drawGame(batch);
                    drawPropHighlights(batch);
                    break;
                case 9:
                    updateProgress();
                    board.drawGame(batch);
                    drawPropHighlights(batch);
                    break;
                default:
                    break;
            }

            // These overlays are drawn in every state, after the state's own content.
            if (propLabel.isVisible()) {
                propLabel.draw(batch, propLabel.x, propLabel.y);
            }
            if (hintSprite != null && hintSprite.isVisible()) {
                hintSprite.draw(batch, hintSprite.x, hintSprite.y);
            }
            if (propShown) {
                propDialog.draw(batch, propDialog.x, propDialog.y);
            }
            if (giftShown) {
                giftDialog.draw(batch, giftDialog.x, giftDialog.y);
            }
        } catch (Exception e) {
            Log.e("FruitLinkGame", "run paint in GameForm");
        }
    }

    // ========== 工具方法 ==========

    @Override
    public final void onTimer(short id, int firesLeft) {
        // Countdown tick: lowers counters[1] by one and clamps it to 0..counterCap. The clamp also
        // pulls back any overshoot left by addTimeAt.
        if (id == counters[0]) {
            counters[1] = counters[1] - 1;
            if (counters[1] < 0) {
                counters[1] = 0;
            }
            if (counters[1] >= counterCap) {
                counters[1] = counterCap;
            }
        }
        int slotIdx;
        for (slotIdx = 0; slotIdx < propSlots.length; ++slotIdx) {
            if (id != propSlots[slotIdx][0]) continue;
            // Cooldown tick: the matching slot counts up. At 50 the slot is freed and its timer
            // cancelled, and the prop buttons are rebuilt if that prop's stock is now zero.
            propSlots[slotIdx][2] = propSlots[slotIdx][2] + 1;
            if (propSlots[slotIdx][2] != 50) continue;
            propSlots[slotIdx][1] = 0;
            propSlots[slotIdx][2] = 0;
            TimerService.cancel(new short[] { id });
            if (slotIdx == 0 && SaveData.propCount == 0) {
                resetPropButtons();
            } else if (slotIdx == 1 && SaveData.refreshCount == 0) {
                resetPropButtons();
            } else if (slotIdx == 2 && SaveData.bombCount == 0) {
                resetPropButtons();
            }
        }
        // The obstacle timer clears obstacles only on the tick reported with firesLeft 1.
        if (id == obstacleTimerId && firesLeft == 1) {
            clearObstacles();
        }
        // The balloon timer cancels itself on its first fire and clears the obstacles.
        if (id == this.touchTimerId) {
            TimerService.cancel(new short[] { this.touchTimerId });
            clearObstacles();
        }

        // The hide timer is one-shot too. The id is zeroed so that init() does not cancel a stale
        // id.
        if (id == propHideTimerId) {
            TimerService.cancel(new short[] { propHideTimerId });
            propHideTimerId = 0;
            hideProp();
        }
    }

    @Override
    public final void onEnter(final Object... params) {
        // tutorialShown is settled before setState(0), so the banner path in draw sees the value
        // for this visit.
        super.onEnter(params);
        if ((GameManager.level == 0 && !SaveData.shownHints[0]) ||
            (GameManager.level == 1 && !SaveData.shownHints[1])) {
            tutorialShown = true;
        } else {
            tutorialShown = false;
        }
        GameForm.setState((byte) 0);
    }

    @Override
    public final boolean touchDown(final float x, final float y, final int pointer, final int button) {
        // Every press is counted, but only pointer 0 is forwarded, and only when it is the sole
        // touch down. This also arms the touchDown flag for touchDown(float, float).
        this.touchCount++;
        boolean handled = false;
        if (pointer == 0) {
            if (this.touchCount == 1) {
                this.touchDown = true;
                handled = super.touchDown(x, y, pointer, button);
            }
        }
        return handled;
    }

    @Override
    public final void dispose() {
        try {
            super.dispose();
            GameManager.cancelTweens();
        } catch (Exception e) {
            Log.e("FruitLinkGame", "Exception in dispose");
        }
    }

    public final void addTimeAt(final float x, final float y) {
        // Sends a time-bonus sprite to the bar's centre and adds one to counters[1], with no clamp
        // here. onTimer's next countdown tick clamps it to counterCap.
        GameManager.spawnAnimatedSprite((byte) 0, x, y, progressBar.getCenterX(), progressBar.getCenterY());
        counters[1]++;
    }

    @Override
    public final boolean touchUp(int x, int y, int pointer, int button) {
        boolean handled = false;
        // Every pointer lowers the count; it is not clamped at zero.
        this.touchCount--;
        // Only the release that brings the count back to 0 clears touchDown and is forwarded.
        if (this.touchCount == 0) {
            this.touchDown = false;
            handled = super.touchUp(x, y, pointer, button);
        }
        return handled;
    }

    @Override
    public final Sprite touchDown(final float x, final float y) {
        // Tap handler. It consumes the touchDown flag so each press is handled once and clears the
        // front sprites. It then routes the tap to an open dialog, the live obstacle mini-game, a
        // child widget or the board. It returns the child hit, this form, or null when the tap is
        // not taken.
        Sprite hit = this;
        try {
            // elapsedTime is stamped on every hit, including ones that are then ignored.
            GameManager.elapsedTime = SystemClock.elapsedRealtime();
            if (touchDown) {
                touchDown = false;
                if (GameManager.frontSprites.size() > 0) {
                    GameManager.frontSprites.removeAllElements();
                }
                if (!propShown && !giftShown) {
                    Sprite childHit = super.touchDown(x, y);
                    Sprite btn = findChild("prompt");
                    // Taps outside the prompt button clear the hint markers, except during the
                    // level 1 tutorial while its hint is unseen.
                    if (!GeometryUtil.inRect(
                            x,
                            y,
                            btn.x,
                            btn.y,
                            btn.x + btn.width,
                            btn.y + btn.height
                    )) {
                        if (GameManager.level == 1 && !SaveData.shownHints[1]) {//提示1阶段
                        }
                        else {
                            promptSprites.removeAllElements();
                        }
                    }
                    if (obstaclesActive && obstacles != null) {
                        // For the four-swipe set, touches pass straight through once all four are
                        // gone (moveIndex > 3). Otherwise the tap point becomes the swipe origin
                        // read by touchUp(float, float).
                        if (obstacles.length == 4) {
                            if (moveIndex > 3) {
                                if (childHit != null) {
                                    hit = childHit;
                                }
                                return hit;
                            } else {
                                touchX = x;
                                touchY = y;
                            }
                        } else if (obstacles.length == 1) {
                            // Each tap shrinks the single item by 0.1 of scale.
                            tapCount++;
                            obstacles[0].setScale((float) (obstacles[0].getScale() - 0.1));
                            // Starting from scale 1.0, ten taps bring it to about 0.0. The set is
                            // then cleared and the tap count reset.
                            if (tapCount == 10) {
                                clearObstacles();
                                tapCount = 0;
                            }
                        } else {
                            // Each balloon's hit box reaches 52.5 either side of its x and 117
                            // either side of its y, a 105 by 234 area. A tap inside a balloon not
                            // already playing the Effect animation pops it and counts a hit.
                            for (int i = 0; i < 3; i++) {
                                if (GeometryUtil.inRect(x, y, obstacles[i].x
                                        - 52.5F, obstacles[i].y - 117.0F,
                                        obstacles[i].x + 52.5F,
                                        obstacles[i].y + 117.0F)) {
                                    if (!((SpriteComponent) obstacles[i].widget).animation.name.equals("Effect")) {
                                        SoundPlayer.play("yx_balloonboom.mp3", false);
                                        obstacles[i].setImage(SpriteFactory.load("Effect", 9));
                                        ((SpriteComponent) obstacles[i].widget).setValues((byte) 2, new short[0]);
                                        hitCount++;
                                        hitLimitCount++;
                                    }
                                }
                            }
                            // After the third pop the set is finished and hitCount resets. When
                            // hitLimitCount has reached exactly 15, as after five sets of three
                            // pops, GameManager.hintShown is cleared. With hintShown false, the
                            // set is cleared after the 500 timer; otherwise a new set of three
                            // spawns at once.
                            if (hitCount > 2) {
                                if (hitLimitCount == 15) {
                                    GameManager.hintShown = false;
                                    hitLimitCount = 0;
                                }
                                hitCount = 0;
                                if (!GameManager.hintShown) {
                                    touchTimerId = TimerService.schedule(this, 500, (byte) 1, 1);
                                } else {
                                    spawnObstacles3();
                                }
                            }
                        }
                        if (childHit != null) {
                            hit = childHit;
                        }
                    } else {
                        if (childHit != null) {
                            hit = childHit;
                        } else {
                            // With no obstacles and no child hit, the board takes the touch when
                            // active2 is set. On level 1 this waits until the tutorial hint has
                            // been seen.
                            if (GameManager.active2) {
                                if (GameManager.level == 1) {
                                    if (SaveData.shownHints[1]) {
                                        board.onTouch((short) x, (short) y);
                                    }
                                } else {
                                    board.onTouch((short) x, (short) y);
                                }
                            }
                        }
                    }
                } else {
                    // An open dialog takes the touch, with propDialog checked before giftDialog.
                    if (propShown) {
                        hit = propDialog.touchDown(x, y);
                    } else if (giftShown) {
                        hit = giftDialog.touchDown(x, y);
                    } else {
                        hit = null;
                    }
                }
            } else {
                // A tap with no armed press is ignored.
                hit = null;
            }
        } catch (Exception e) {
            Log.e("FruitLinkGame", "exception in GameForm run onTouchDown");
            hit = null;
        }
        return hit;
    }

    @Override
    public final void init() {
        // Sets up a fresh session each time the form is shown. It finds children by name, sets the
        // tutorial gates, parks both dialogs off-screen, resets cooldowns and the countdown,
        // builds a new board and fills the bonus slots. Prop slots are zeroed before
        // resetPropButtons reads them, and counterCap is set before counters[1] is filled from it.
        super.init();
        GameContext.enterPage("pauses");
        HualeActivity.sendCommand((byte) 9);
        hintSprite = null;
        this.noPropLabel = this.findChild("label_noprop");
        this.clickPropLabel = this.findChild("label_clickprop");
        this.clickPropLabel.setVisible(false);
        this.lightSprite = this.findChild("label_light");
        this.lightSprite.setVisible(false);
        this.colorLabel = this.findChild("label_color");
        this.colorLabel.setVisible(false);
        this.propLabel = this.findChild("label_prop");
        // propLabel starts just off the left edge (x = -width) so it can slide in later. In the
        // level 1 tutorial it also sits 150 lower.
        this.propLabel.setPosition(-this.propLabel.width, this.propLabel.y);
        if (GameManager.level == 1 && (!SaveData.shownHints[1])) {
            this.propLabel.setPosition(-this.propLabel.width, this.propLabel.y - 150.0F);
            noPropEnabled = false;
            clickPropEnabled = false;
            colorPropEnabled = false;
            refreshReady = promptReady = bombReady = false;
        } else {
            noPropEnabled = true;
            clickPropEnabled = true;
            colorPropEnabled = true;
            refreshReady = promptReady = bombReady = true;
        }
        this.propLabel.setVisible(false);
        this.propLabel.setTouchable(true);

        propDialog = (PropDialog2) findChild("propDialog");
        // propDialog is parked just past the right edge and giftDialog just past the left edge,
        // with both marked hidden.
        propDialog.setPosition(com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH, propDialog.y);
        propShown = false;

        giftDialog = (PropDialog) findChild("giftDialog");
        giftDialog.setPosition(-giftDialog.width, giftDialog.y);
        giftShown = false;

        scoreLabel = findChild("score");
        scoreLabel.setAttribute((byte) 1, new Object[] {Integer.valueOf(0)});
        progressBar = (ScrollableBar) findChild("progress");
        // The bar's limit is its full width.
        progressBar.setLimit(progressBar.width);
        promptButton = findChild("prompt");

        bombButton = findChild("bomb");
        refreshButton = findChild("refresh");
        promptLabel = findChild("prompt").findChild("promptLabel");
        bombLabel = findChild("bomb").findChild("bombLabel");
        refreshLabel = findChild("refresh").findChild("refreshLabel");
        ((LabelWidget) findChild("level").widget)
                .setText((new StringBuilder("{i:dengjinumber0:0:4}")).append(GameManager.level + 1).toString());
        ((LabelWidget) promptLabel.widget)
                .setText((new StringBuilder("{i:daojunumber:0:2}")).append(SaveData.propCount).toString());
        ((LabelWidget) bombLabel.widget)
                .setText((new StringBuilder("{i:daojunumber:0:2}")).append(SaveData.bombCount).toString());
        ((LabelWidget) refreshLabel.widget)
                .setText((new StringBuilder("{i:daojunumber:0:2}")).append(SaveData.refreshCount).toString());
        promptSprites.removeAllElements();
        matching = false;
        paused = false;
        int i;
        // Cancels cooldown timers left from the previous session; slots holding 0 are skipped.
        for (i = 0; i < propSlots.length; ++i) {
            if (propSlots[i][0] == 0) continue;
            TimerService.cancel(new short[] { (short) propSlots[i][0] });
        }

        for (i = 0; i < propSlots.length; ++i) {
            for (int j = 0; j < propSlots[i].length; ++j) {
                propSlots[i][j] = 0;
            }
        }
        // This runs once propSlots no longer holds the previous session's flags.
        resetPropButtons();
        // The countdown and hide timers are cancelled the same way and their ids zeroed.
        if (counters[0] != 0) {
            TimerService.cancel(new short[] { (short) counters[0] });
            counters[0] = 0;
        }
        if (propHideTimerId != 0) {
            TimerService.cancel(new short[] {propHideTimerId});
            propHideTimerId = 0;
        }
        if (pendingSlots.size() > 0) {
            pendingSlots.removeAllElements();
        }
        // Every show builds a new board. disableButtons runs between construction and resetGame.
        this.board = new GameManager();
        GameManager.disableButtons();
        this.board.resetGame();
        startFrames = -1;
        startSprite = null;

        // The countdown is scheduled with 1000 for levels above 1. Levels 0 and 1 get it only once
        // their tutorial hint has been seen; otherwise counters[0] stays 0.
        if (GameManager.level > 1) {
            counters[0] = TimerService.schedule(this, 1000, (byte) 2, 0);
        } else if (GameManager.level == 0) {
            if (SaveData.shownHints[0]) {
                counters[0] = TimerService.schedule(this, 1000, (byte) 2, 0);
            }
        } else if (GameManager.level == 1) {
            if (SaveData.shownHints[1]) {
                counters[0] = TimerService.schedule(this, 1000, (byte) 2, 0);
            }
        }
        // counters[1] starts full at counterCap, and GameManager.timeLimit receives the undivided
        // limit.
        counterCap = maxTimeLimit / 1000;
        GameManager.timeLimit = maxTimeLimit;
        counters[1] = counterCap;
        // Balloon counters and any obstacle set from the previous session are cleared.
        hitLimitCount = 0;
        hitCount = 0;
        if (obstacles != null) {
            obstacles = null;
        }
        // Child names are built from the slot index, so the layout must define fruit_bg0 to
        // fruit_bg5 and the matching fruit, count, currentcount and label_oblique children.
        for (int n = 0; n < fruitBgs.length; n++) {
            fruitBgs[n] = findChild("fruit_bg" + n);
            fruitIcons[n] = findChild("fruit" + n);
            countLabels[n] = findChild("count" + n);
            currentCountLabels[n] = findChild("currentcount" + n);
            obliqueLabels[n] = findChild("label_oblique" + n);
        }
        resetFruitSlots();

        urgencySprite = findChild("label_urgency");
        urgencySprite.setVisible(false);
        goldLabel = findChild("label_gold");
        goldBg = findChild("gold_bg");
        goldLabel.setAttribute((byte) 1, new Object[] {Long.valueOf(SaveData.coins)});
        // Bonus levels (levelMode 5) hide the gold display.
        if (GameManager.levelMode == 5) {
            goldLabel.setVisible(false);
            goldBg.setVisible(false);
        }

    }

    // 生成三个气球屏障并让它们落到棋盘上
    final void spawnObstacles3() {
        // Three balloons start at x = col × 57 + 9 and y = row × 57 + 195: (123, 651), (265.5, 594)
        // and (408, 679.5). All then slide to y 234 over 2.0. No obstacle timer is started here.
        final int count = 3;
        obstacles = new Sprite[count];
        for (byte i = 0; i < count; i++) {
            obstacles[i] = new Sprite(this);
            obstacles[i].setImage(SpriteFactory.load("obstacle_2", i));
            // Attribute 2 holds the balloon's index as a Byte.
            obstacles[i].setAttribute((byte) 2, new Object[] { Byte.valueOf(i) });
            double col;
            double row;
            switch (i) {
            case 0:
                col = 2.0;
                row = 8.0;
                break;
            case 1:
                col = 4.5;
                row = 7.0;
                break;
            default:
                row = 8.5;
                col = 7.0;
                break;
            }
            obstacles[i].setBounds((float) (col * 57.0 + 9.0), (float) (row * 57.0 + 195.0), obstacles[i].width, obstacles[i].height);
        }
        for (int i = 0; i < count; i++) {
            Actions.moveTo(obstacles[i], obstacles[i].x, 234.0F, 2.0F);
        }
        // Marking the set live sends taps to the balloon branch of touchDown(float, float).
        this.obstaclesActive = true;
        this.obstaclesVisible = true;
    }


    @Override
    public final boolean touchDragged(float x, float y) {
        boolean handled;
        try {
            if (obstaclesActive && obstacles != null) {
                if (obstacles.length == 4) {
                    if (moveIndex > 3) {
                        return super.touchDragged(x, y);
                    }
                } else if (obstacles.length == 1) {
                }
                handled = super.touchDragged(x, y);
            } else {
                findChild("prompt");
                if (GameManager.active2) {
                    board.selectAt((short) x, (short) y);
                }
                handled = super.touchDragged(x, y);
            }
        } catch (Exception e) {
            Log.e("FruitLinkGame", "exception in GameForm run onTouchMove");
            handled = false;
        }
        return handled;
    }

    /**
     * A single item is placed at (240, 400) at scale 1.0. touchDown(float, float) shrinks it on taps, and
     * startObstacleTimer arms its timer.
     */
    public final void spawnDaoju() {
        final int count = 1;
        obstacles = new Sprite[count];
        obstacles[0] = new Sprite(this);
        obstacles[0].setImage(SpriteFactory.load("daoju", 0));
        obstacles[0].setBounds(240.0F, 400.0F, obstacles[0].width, obstacles[0].height);
        obstacles[0].setScale(1.0F);
        startObstacleTimer();
    }

    @Override
    public final boolean touchUp(float x, float y) {
        boolean handled = true;
        if (obstaclesActive && obstacles != null) {
            if (obstacles.length == 4) {
                if (moveIndex > 3) {
                    return super.touchUp(x, y);
                }
                moveX = x;
                moveY = y;

                int d = 0;
                float sx = moveX - touchX;
                float sy = moveY - touchY;

                // The larger axis wins. A swipe from (100, 300) to (250, 320) has sx 150 and sy
                // 20, so it is horizontal and rightward, giving d 1. A tie goes to the vertical
                // branch.
                if (Math.abs(sx) > Math.abs(sy)) {
                    if (sx > 0) {
                        //right
                        d = 1;
                    } else {
                        //left
                        d = 3;
                    }
                } else {
                    if (sy > 0) {
                        //down
                        d = 2;
                    } else {
                        //up
                        d = 0;
                    }
                }
                // A swipe counts only when it matches the direction in the next piece's attribute
                // 2. A wrong swipe leaves moveIndex where it was.
                if (((Short) obstacles[moveIndex].getAttribute((byte) 2)).shortValue() == d) {
                    float mx = -200.0F, my = -200.0F;
                    // Exit targets: direction 0 goes to y -200, 2 to y 1000, 3 to x -200 (the
                    // initial mx) at the same y, and 1 to x 680.
                    switch (d) {
                    case 0:
                        mx = obstacles[moveIndex].x;
                        my = -200.0F;
                        break;

                    case 2:
                        mx = obstacles[moveIndex].x;
                        my = 1000.0F;
                        break;
                    case 3:
                        my = obstacles[moveIndex].y;
                        break;

                    default:
                        mx = 680.0F;
                        my = obstacles[moveIndex].y;
                        break;
                    }
                    // Only the fourth piece's tween carries ResetBoardListener, which runs when
                    // that tween completes.
                    if (moveIndex == 3) {
                        Actions.moveTo(obstacles[moveIndex], mx, my, 0.6F)
                        .setCallback(new ResetBoardListener(this));
                    } else {
                        Actions.moveTo(obstacles[moveIndex], mx, my, 0.6F);
                    }
                    moveIndex++;
                }

            } else if (obstacles.length == 1) {
            }
            handled = super.touchUp(x, y);
        } else {
            Sprite btnPrompt = findChild("prompt");
            if (!GeometryUtil.inRect(
                    x,
                    y,
                    btnPrompt.x,
                    btnPrompt.y,
                    btnPrompt.x + btnPrompt.width,
                    btnPrompt.y + btnPrompt.height
            )) {
                if (GameManager.level == 1 && !SaveData.shownHints[1]) {//提示1阶段
                }
                else {
                    promptSprites.removeAllElements();
                }
            }
            // Ends any board selection in progress when the finger lifts.
            GameManager.clearSelection();
            handled = super.touchUp(x, y);
        }
        return handled;
    }

    @Override
    public final void onResume() {
        // Resets the pointer count and re-arms touches, so presses counted before the pause do not
        // block the next touch. lastMatchTime restarts from now.
        super.onResume();
        HualeActivity.sendCommand((byte) 9);
        resetTouch();
        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
    }

    @Override
    public final void onPause() {
        super.onPause();
        System.out.println("run pause in GameForm");
    }


    public final void spawnObstacles4() {
        // Each row is a rotation of 0..3, so the four pieces always cover all four directions and
        // only their order changes.
        final int patterns[][] = new int[][] {
                new int[] {0, 1, 2, 3},
                new int[] {1, 2, 3, 0},
                new int[] {2, 3, 0, 1},
                new int[] {3, 0, 1, 2}
        };
        // Math.random() is below 1.0, so t is 0 to 3.
        int t = (int) (Math.random() * 4.0);
        final int count = 4;
        int k = 0;
        obstacles = new Sprite[count];
        for (int i = 0; i < count; i++) {
            k = patterns[t][i];
            obstacles[i] = new Sprite(this);
            obstacles[i].setImage(SpriteFactory.load("obstacle_1", k));
            // Attribute 2 holds the direction k that touchUp(float, float) compares swipes against.
            obstacles[i].setAttribute((byte) 2, new Object[] {Integer.valueOf(k)});
            // The position comes from x = col × 57 + 9 and y = row × 57 + 195. Direction 0 sits at
            // (180, 366), 1 at (316.8, 366), 2 at (316.8, 502.8) and 3 at (180, 502.8).
            double col = 3;
            double row = 3;
            switch (k) {
            case 1:
                col = 5.4;
                break;
            case 2:
                col = 5.4;
                row = 5.4;
                break;
            case 3:
                row = 5.4;
                break;
            }
            obstacles[i].setBounds((float) (col * 57 + 9), (float) (row * 57 + 195), obstacles[i].width, obstacles[i].height);
        }
        // Unlike spawnObstacles3, this set arms the obstacle timer.
        startObstacleTimer();
    }

    /**
     * Starts a shuffle of a stuck board while holding GameManager.fruits' lock. It pauses every
     * timer, turns off input through active2, and empties the selection and the current level
     * type's hint list. It then tweens every active cell to one point. Each tween gets its own
     * one-element done flag, passed to BoardRefreshListener and stored in GameManager.tweenDone
     * beside the tween.
     */
    public final synchronized void refreshBoard() {
        synchronized (GameManager.fruits) {
            System.out.println("run refresh in GameForm");
            //暂停所有循环
            TimerService.pauseAll();
            GameManager.active2 = false;
            GameManager.selectionCount = 0;
            int i;
            for (i = 0; i < GameManager.selection.length; i++) {
                GameManager.selection[i] = null;
            }
            // Level type 0 uses promptSprites, type 1 SurvivalForm.hints and type 2
            // CollectForm.tips.
            switch (GameConfig.currentLevelType) {
                case 0:
                    if (promptSprites.size() > 0) {
                        promptSprites.removeAllElements();
                    }
                    break;
                case 1:
                    if (SurvivalForm.hints.size() > 0) {
                        SurvivalForm.hints.removeAllElements();
                    }
                    break;
                case 2:
                    if (CollectForm.tips.size() > 0) {
                        CollectForm.tips.removeAllElements();
                    }
                    break;
                default:
                    break;
            }
            this.expectedCount = 0;
            for (i = 0; i < GameManager.fruits.size(); i++) {
                FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
                if (cell.state != 1 && cell.state != 3 && cell.state != -1) {
                    this.expectedCount++;
                }
            }
            this.finishedCount = 0;
            for (i = 0; i < GameManager.fruits.size(); i++) {
                FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
                if (cell.state != 1 && cell.state != 3 && cell.state != -1) {
                    // The cell's grid position is saved in originX/originY before it moves, and
                    // tempSprite is cleared.
                    cell.originX = cell.gridX;
                    cell.originY = cell.gridY;
                    cell.tempSprite = null;

                    final boolean[] refreshDone = new boolean[1];

                    // Every active fruit tweens to one point, (columnCoords[3], rowCenters[5]),
                    // over 0.5. Those arrays need at least 4 and 6 entries.
                    aurelienribon.tweenengine.Tween refreshTween = Actions.moveTo(cell.sprite,
                            GameManager.columnCoords[3], GameManager.rowCenters[5], 0.5F)
                            .setCallback(new BoardRefreshListener(this, refreshDone));
                    GameManager.tweens.addElement(refreshTween);
                    refreshDone[0] = false;

                    GameManager.tweenDone.addElement(refreshDone);
                }
            }
        }

    }

    /**
     * Spends one prompt: reads the stock from the prompt label's text, saves it minus one,
     * restarts cooldown slot 0, then marks a linkable pair with two tishi sprites. If findPair
     * finds no pair, the stock is still spent and the cooldown still runs.
     */
    public final void usePropPrompt() {
        final Sprite prompt = findChild("prompt").findChild("promptLabel");
        // The label text must parse as an integer, or parseInt throws.
        int n = Integer.parseInt(((LabelWidget) prompt.widget).getText()) - 1;
        SaveData.setPropCount((short) n);
        ((LabelWidget) prompt.widget)
                .setText((new StringBuilder("{i:daojunumber:0:8}"))
                        .append(n).toString());

        if (propSlots[0][0] != 0) {
            TimerService.cancel(new short[] { (short) propSlots[0][0] });
            propSlots[0][0] = 0;
        }
        // The slot's count starts at 0, and onTimer ends the cooldown after 50 ticks of this id,
        // the same 50 passed as the last argument.
        propSlots[0][0] = TimerService.schedule(this, 360, (byte) 3, 50);
        propSlots[0][1] = 1;
        propSlots[0][2] = 0;

        GameManager.resetTip();
        FruitCell[] pair = new FruitCell[2];
        // When findPair returns true it has filled pair[0] and pair[1]. Each gets a marker at its
        // grid position with attribute 4 set to 0.3.
        if (board.findPair(pair)) {
            promptSprites.removeAllElements();
            Sprite tishiSprite = new Sprite(null);
            tishiSprite.setImage(SpriteFactory.load("tishi", 0));
            tishiSprite.setPosition(pair[0].gridX, pair[0].gridY);
            tishiSprite.setAttribute((byte) 4, new Object[] {Float.valueOf(0.3F)});
            Sprite tishiSprite2 = new Sprite(null);
            tishiSprite2.setImage(SpriteFactory.load("tishi", 0));
            tishiSprite2.setPosition(pair[1].gridX, pair[1].gridY);
            tishiSprite2.setAttribute((byte) 4, new Object[] {Float.valueOf(0.3F)});
            promptSprites.addElement(tishiSprite);
            promptSprites.addElement(tishiSprite2);

        }
    }

    /**
     * Same markers as usePropPrompt, without spending stock or starting a cooldown.
     */
    public final void showHints() {
        FruitCell[] pair = new FruitCell[2];
        if (board.findPair(pair)) {
            promptSprites.removeAllElements();
            Sprite tishiSprite = new Sprite(null);
            tishiSprite.setImage(SpriteFactory.load("tishi", 0));
            tishiSprite.setPosition(pair[0].gridX, pair[0].gridY);
            tishiSprite.setAttribute((byte) 4, new Object[] {Float.valueOf(0.3F)});
            Sprite tishiSprite2 = new Sprite(null);
            tishiSprite2.setImage(SpriteFactory.load("tishi", 0));
            tishiSprite2.setPosition(pair[1].gridX, pair[1].gridY);
            tishiSprite2.setAttribute((byte) 4, new Object[] {Float.valueOf(0.3F)});
            promptSprites.addElement(tishiSprite);
            promptSprites.addElement(tishiSprite2);
        }
    }

    /**
     * Spends one bomb and starts cooldown slot 2, then clears tiles. With four or fewer active
     * tiles, every active non-25 cell goes at once. Otherwise up to two random same-kind pairs are
     * removed, each found within 10 picks. Fly-ins start at the bomb button's centre, so
     * pendingSlots is not consumed, though kind 21 and action 1 cells still push points onto it.
     */
    public final void useBomb() {
        final Sprite bomb = findChild("bomb").findChild("bombLabel");
        int n = Integer.parseInt(((LabelWidget) bomb.widget).getText()) - 1;
        SaveData.setBombCount((short) n);
        ((LabelWidget) bomb.widget)
                .setText((new StringBuilder("{i:daojunumber:0:8}"))
                        .append(n).toString());
        if (propSlots[2][0] != 0) {
            TimerService.cancel(new short[] { (short) propSlots[2][0] });
            propSlots[2][0] = 0;
        }
        propSlots[2][0] = TimerService.schedule(this, 20, (byte) 3, 50);
        propSlots[2][1] = 1;
        propSlots[2][2] = 0;
        // Same whole-board clear as autoMatch's small-board branch, with the threshold at 4
        // instead of 2.
        if (GameManager.countActiveTiles() <= 4) {
            //直接消除地图上的水果
            Vector cells = new Vector();
            int n2 = 0;
            do {
                for (int i = 0; i < GameManager.fruits.size(); i++) {
                    FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
                    if (cell.kind != 25 && cell.state != 1 && cell.state != -1 && cell.state != 3) {
                        n2++;
                        cells.addElement(cell);
                    }
                }
            } while (n2 < GameManager.countActiveTiles());
            byte[][] collected = null;
            if (GameConfig.currentLevelType == 2) {
                collected = new byte[GameManager.columnTypes.length][2];
            } else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
                collected = new byte[GameManager.columnTypes.length][2];
            }
            for (int i = 0; i < cells.size(); i += 1) {
                FruitCell cell = (FruitCell) cells.elementAt(i);
                cell.update((byte) 3);
                GameManager.spawnAnimatedSprite((byte) 2, bombButton.getCenterX(), bombButton.getCenterY(), cell.gridX, cell.gridY);
                switch (cell.kind) {
                    case 24:
                        cell.busy = true;
                        break;
                    default:
                        break;
                }
                switch (cell.action) {
                    case 0:
                        cell.busy = true;
                        break;
                    case 2:
                        cell.busy = true;
                        break;
                    default:
                        break;
                }
                if (GameConfig.currentLevelType == 2) {
                    for (int k = 0; k < GameManager.columnTypes.length; k++) {
                        if (cell.kind == GameManager.columnTypes[k]) {
                            GameManager.spawnSprite((byte) k, cell.gridX, cell.gridY);
                            collected[k][0] = 1;
                            collected[k][1] = (byte) (collected[k][1] + 1);
                        }
                    }
                } else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
                    for (int k = 0; k < GameManager.columnTypes.length; k++) {
                        if (cell.kind == GameManager.columnTypes[k]) {
                            GameManager.spawnSprite((byte) k, cell.gridX, cell.gridY);
                            collected[k][0] = 1;
                            collected[k][1] = (byte) (collected[k][1] + 1);
                        }
                    }
                }
            }
            if (GameConfig.currentLevelType == 2) {
                for (int i = 0; i < GameManager.columnTypes.length; i++) {
                    if (collected[i][0] == 1) {
                        // Halving turns cell tallies into pairs; three cells of one column add 1.
                        GameManager.matchCounts[i] += collected[i][1] / 2;
                        CollectForm.currentCountLabels[i].setAttribute((byte) 1, new Object[] {Integer.valueOf(GameManager.matchCounts[i])});
                        switch (GameConfig.currentLevelType) {
                            case 2:
                                if (GameManager.matchCounts[i] <= GameManager.gridPositions[GameManager.levelIndex][1]) {
                                    CollectForm.countdown[1]++;
                                    if (CollectForm.countdown[1] > CollectForm.maxCount) {
                                        CollectForm.countdown[1] = CollectForm.maxCount;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            } else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
                for (int i = 0; i < GameManager.columnTypes.length; i++) {
                    if (collected[i][0] == 1) {
                        GameManager.matchCounts[i] += collected[i][1] / 2;
                        currentCountLabels[i].setAttribute((byte) 1, new Object[] {Integer.valueOf(GameManager.matchCounts[i])});
                        if (GameManager.matchCounts[i] <= GameManager.bonusTable[2]) {
                            counters[1]++;
                            if (counters[1] > counterCap) {
                                counters[1] = counterCap;
                            }
                        }
                    }
                }
            }

        } else {
            // Two rounds, each requiring hasMultipleActive and removing at most one pair.
            int count = 0;
            for (count = 0; count < 2; count++) {
                if (hasMultipleActive()) {
                    FruitCell srcCell;
                    FruitCell matchCell = null;
                    int c = 0;
                    boolean found = false;
                    // A cell with no partner is followed by another pick, at most 10 in all.
                    for (int tries = 0; tries < 10; tries++) {
                        do {
                            int slotIndex = GameManager.random.nextInt(GameManager.fruits.size());
                            srcCell = (FruitCell) GameManager.fruits.elementAt(slotIndex);
                        } while (srcCell.state == 1 || srcCell.kind == 25 || srcCell.state == -1 || srcCell.state == 3);
                        c = 0;
                        while (true) {
                            if (c < GameManager.fruits.size()) {
                                matchCell = (FruitCell) GameManager.fruits.elementAt(c);
                                // The source is never kind 25 and the kinds must match, so the
                                // partner cannot be kind 25 either.
                                if (!matchCell.equals(srcCell) && matchCell.state != 1 && srcCell.kind == matchCell.kind && matchCell.state != -1 && matchCell.state != 3) {
                                    found = true;
                                    break;// 跳出内c
                                }
                                c += 1;
                            } else {
                                break;// 正常结束内c
                            }
                        }
                        if (found) {
                            srcCell.update((byte) 3);
                            matchCell.update((byte) 3);
                            GameManager.spawnAnimatedSprite((byte) 2, bombButton.getCenterX(), bombButton.getCenterY(), srcCell.gridX, srcCell.gridY);
                            GameManager.spawnAnimatedSprite((byte) 2, bombButton.getCenterX(), bombButton.getCenterY(), matchCell.gridX, matchCell.gridY);
                            switch (srcCell.kind) {
                                case 21:
                                    srcCell.busy = true;
                                    pendingSlots.addElement(new short[] { srcCell.gridX, srcCell.gridY });
                                    pendingSlots.addElement(new short[] { matchCell.gridX, matchCell.gridY });
                                    break;
                                case 22:
                                    srcCell.busy = true;
                                    break;
                                case 23:
                                    srcCell.busy = true;
                                    matchCell.busy = true;
                                    break;
                                case 24:
                                    srcCell.busy = true;
                                    matchCell.busy = true;
                                    break;
                                default:
                                    break;
                            }
                            switch (srcCell.action) {
                                case 0:
                                    srcCell.busy = true;
                                    break;
                                case 1:
                                    srcCell.busy = true;
                                    pendingSlots.addElement(new short[] { srcCell.gridX, srcCell.gridY });
                                    pendingSlots.addElement(new short[] { srcCell.gridX, srcCell.gridY });
                                    break;
                                case 2:
                                    srcCell.busy = true;
                                    break;
                                default:
                                    break;
                            }
                            switch (matchCell.action) {
                                case 0:
                                    matchCell.busy = true;
                                    break;
                                case 1:
                                    matchCell.busy = true;
                                    pendingSlots.addElement(new short[] { matchCell.gridX, matchCell.gridY });
                                    pendingSlots.addElement(new short[] { matchCell.gridX, matchCell.gridY });
                                    break;
                                case 2:
                                    matchCell.busy = true;
                                    break;
                                default:
                                    break;
                            }
                            if (GameConfig.currentLevelType == 2) {
                                for (int k = 0; k < GameManager.columnTypes.length; k++) {
                                    if (srcCell.kind == GameManager.columnTypes[k]) {
                                        GameManager.spawnSprite((byte) k, srcCell.gridX, srcCell.gridY);
                                        GameManager.spawnSprite((byte) k, matchCell.gridX, matchCell.gridY);
                                        // Each removed pair adds exactly 1 to its column's
                                        // matchCounts entry, with no halving as in the whole-board
                                        // clear.
                                        GameManager.matchCounts[k]++;
                                        CollectForm.currentCountLabels[k].setAttribute((byte) 1, new Object[] {Integer.valueOf(GameManager.matchCounts[k])});
                                        switch (GameConfig.currentLevelType) {
                                            case 2:
                                                if (GameManager.matchCounts[k] <= GameManager.gridPositions[GameManager.levelIndex][1]) {
                                                    CollectForm.countdown[1]++;
                                                    if (CollectForm.countdown[1] > CollectForm.maxCount) {
                                                        CollectForm.countdown[1] = CollectForm.maxCount;
                                                    }
                                                }
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }
                            } else if (GameConfig.currentLevelType == 0 && GameManager.levelMode == 5) {
                                for (int k = 0; k < GameManager.columnTypes.length; k++) {
                                    if (srcCell.kind == GameManager.columnTypes[k]) {
                                        GameManager.spawnSprite((byte) k, srcCell.gridX, srcCell.gridY);
                                        GameManager.spawnSprite((byte) k, matchCell.gridX, matchCell.gridY);
                                        GameManager.matchCounts[k]++;
                                        currentCountLabels[k].setAttribute((byte) 1, new Object[] {Integer.valueOf(GameManager.matchCounts[k])});
                                        if (GameManager.matchCounts[k] <= GameManager.bonusTable[2]) {
                                            counters[1]++;
                                            if (counters[1] > counterCap) {
                                                counters[1] = counterCap;
                                            }
                                        }
                                    }
                                }
                            }

                            SoundPlayer.play("yx_boom.mp3", false);
                            GameManager.startEffect((byte) 1, 10, srcCell.gridX, srcCell.gridY, srcCell.gridX, srcCell.gridY - 50);
                            GameManager.startEffect((byte) 1, 10, matchCell.gridX, matchCell.gridY, matchCell.gridX, matchCell.gridY - 50);

                            break;
                        }

                    }
                }
            }
        }
        // lastMatchTime is stamped whichever branch ran.
        GameManager.lastMatchTime = SystemClock.elapsedRealtime();

    }


    /**
     * The id is only forgotten, not cancelled. With the id at 0, startObstacleTimer skips its cancel.
     */
    public final void clearObstacles() {
        // Both obstacle flags drop and the array is released, so the touch handlers go back to
        // board input.
        this.obstaclesActive = false;
        this.obstaclesVisible = false;
        obstacles = null;
        obstacleTimerId = 0;
    }

    /**
     * Marks a linkable pair as showHints does, but repeats until a pass runs with paused false and
     * returns only then.
     */
    public final void fillHints() {
        boolean done = false;
        do {
            if (!paused) {
                FruitCell[] pair = new FruitCell[2];
                if (board.findPair(pair)) {
                    promptSprites.removeAllElements();
                    Sprite tishiSprite = new Sprite(null);
                    tishiSprite.setImage(SpriteFactory.load("tishi", 0));
                    tishiSprite.setPosition(pair[0].gridX, pair[0].gridY);
                    tishiSprite.setAttribute((byte) 4, new Object[] {Float.valueOf(0.3F)});
                    Sprite tishiSprite2 = new Sprite(null);
                    tishiSprite2.setImage(SpriteFactory.load("tishi", 0));
                    tishiSprite2.setPosition(pair[1].gridX, pair[1].gridY);
                    tishiSprite2.setAttribute((byte) 4, new Object[] {Float.valueOf(0.3F)});
                    promptSprites.addElement(tishiSprite);
                    promptSprites.addElement(tishiSprite2);

                }
                done = true;
            }
        } while (!done);
    }

    /**
     * Sends a time sprite from the prop dialog's centre to the bar, then starts the bar's
     * animateBack.
     */
    public final void updateLinks() {
        GameManager.spawnAnimatedSprite((byte) 0, propDialog.getCenterX(), propDialog.getCenterY(),
                progressBar.getCenterX(), progressBar.getCenterY());
        progressBar.animateBack();
    }

    /**
     * The "no prop" look appears only when all three stocks are zero and no cooldown is running.
     * Its prompt button then takes an IntroStepOne.
     */
    public final void resetPropButtons() {
        if (SaveData.propCount == 0 && SaveData.refreshCount == 0 && SaveData.bombCount == 0
                && propSlots[0][1] == 0 && propSlots[1][1] == 0 && propSlots[2][1] == 0) {
            noPropLabel.setVisible(true);
            clickPropLabel.setVisible(false);
            promptLabel.setVisible(false);
            refreshLabel.setVisible(false);
            bombLabel.setVisible(false);

            refreshButton.setImage(SpriteFactory.load("ui1", 20));
            refreshButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(1)});
            bombButton.setImage(SpriteFactory.load("ui1", 21));
            bombButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(1)});
            promptButton.setImage(SpriteFactory.load("ui1", 62));
            promptButton.setCallback(2, new IntroStepOne(this));
        }
        else {
            // Otherwise each button keeps its image and gets attribute 3 set to 1 when its stock
            // is zero, with its label hidden. When stocked it gets 0 and its label shows the
            // count.
            noPropLabel.setVisible(false);
            if (SaveData.propCount == 0) {
                promptButton.setImage(SpriteFactory.load("ui1", 19));
                promptButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(1)});
                promptLabel.setVisible(false);
            } else {
                promptButton.setImage(SpriteFactory.load("ui1", 19));
                promptButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(0)});
                promptLabel.setAttribute((byte) 1, new Object[] {Short.valueOf(SaveData.propCount)});
                promptLabel.setVisible(true);
            }
            if (SaveData.refreshCount == 0) {
                refreshButton.setImage(SpriteFactory.load("ui1", 20));
                refreshButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(1)});
                refreshLabel.setVisible(false);
            } else {
                refreshButton.setImage(SpriteFactory.load("ui1", 20));
                refreshButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(0)});
                refreshLabel.setAttribute((byte) 1, new Object[] {Short.valueOf(SaveData.refreshCount)});
                refreshLabel.setVisible(true);
            }
            if (SaveData.bombCount == 0) {
                bombButton.setImage(SpriteFactory.load("ui1", 21));
                bombButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(1)});
                bombLabel.setVisible(false);
            } else {
                bombButton.setImage(SpriteFactory.load("ui1", 21));
                bombButton.setAttribute((byte) 3, new Object[] {Byte.valueOf((byte) 4), Integer.valueOf(0)});
                bombLabel.setAttribute((byte) 1, new Object[] {Short.valueOf(SaveData.bombCount)});
                bombLabel.setVisible(true);
            }

        }

    }

    /**
     * 检测道具的数量是否都不足
     */
    public final void checkPropReady() {
        // Slides propLabel in only when all three stocks are non-zero and the label is not already
        // showing. If any stock is zero, state 9 opens the gift dialog instead. lastMatchTime
        // restarts either way.
        if (SaveData.propCount != 0 && SaveData.refreshCount != 0 && SaveData.bombCount != 0) {
            if (!propLabel.isVisible()) {
                propLabel.setVisible(true);
                // On a 480-wide screen, a 300-wide label ends at x 90.
                float targetX = (com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH - propLabel.width) / 2.0F;
                aurelienribon.tweenengine.Tween tween = aurelienribon.tweenengine.Tween
                        .to(propLabel, 0, 0.5F).target(targetX, propLabel.y).start(GameContext.tweenManager);
                tween.setCallback(new HintListener(this));
                // On level 1 while the tutorial is active, no hide timer is scheduled, so the
                // label stays up.
                if (GameManager.level != 1) {
                    propHideTimerId = TimerService.schedule(this, 5000, (byte) 1, 1);
                } else {
                    if (!tutorialShown) {
                        propHideTimerId = TimerService.schedule(this, 5000, (byte) 1, 1);
                    }
                }
            }
        } else {
            setState((byte) 9);
        }
        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
    }

    /**
     * 隐藏提示文字
     */
    public final void hideProp() {
        // Slides the label back to x = -width over 0.5 and runs ClockResetCallback when the tween
        // completes. It does nothing if the label is already hidden.
        if (propLabel.isVisible()) {
            aurelienribon.tweenengine.Tween tween = aurelienribon.tweenengine.Tween
                    .to(propLabel, 0, 0.5F).target(-propLabel.width, propLabel.y).start(GameContext.tweenManager);
            tween.setCallback(new ClockResetCallback(this));
        }
    }

    /**
     * Re-arms touchDown and zeroes the pointer count, so the next press reaches count 1 and is
     * forwarded.
     */
    public final void resetTouch() {
        touchDown = true;
        touchCount = 0;
    }
}
