package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.tween.Actions;
import java.util.Random;
import java.util.Vector;

/**
 * 游戏运行中的状态数据。
 */
public final class GameManager implements TimerListener {

    public static volatile Vector fruits = new Vector();

    public static boolean enabled = true;
    public static boolean animating;

    public static byte level;
    static byte level2;

    public static long score;
    public static Vector fruits2 = new Vector();

    public static short[] colSentinels;

    protected static byte[][] levelData;
    static byte[][] layoutB;
    public static byte[] columnTypes;

    private static byte[] commonTypes;

    public static FruitCell selectedPiece;
    static Random random;

    static byte comboCounter;
    public static Vector cards;

    static byte lastPick;

    static byte chainCount;
    public static int depth;
    static short firstType, minY;

    public static boolean active2;

    public static Vector effectSprites = new Vector();
    public static Vector effects = new Vector(); // 连线特效精灵

    public static long lastTime;

    public static GameManager instance;

    public static Vector frontSprites;

    static short[] columnCoords;

    static short bombTimerId;  // 计时器ID

    static int bombCount;

    static boolean blocked;

    public static short[] columnShift;

    public static Vector tweens;

    public static Vector tweenDone;

    int colIndex;
    boolean pathFound;

    short currentPos;
    ///////////////////////////////
    //算法/////////////////////////
    ///////////////////////////////

    public static boolean containsType(byte type) {
        boolean found = false;
        // Linear scan of columnTypes. Returns false for an empty array.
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
            final short thirdCoord,
            final short targetCoord,
            final boolean keepEffects,
            final boolean simulate
    ) {
        short firstStop = source;
        // Left route first: when source is the left edge column there is nothing to slide past, so
        // the leftward slide is skipped and firstStop stays at source.
        boolean leftClear = false;

        //Part A: 滑动第一处阻挡
        if (source != columnCoords[0]) {
            firstStop = slideAlongX(
                    source, dest, thirdCoord, targetCoord,
                    1, true, keepEffects, false, simulate
            );
        }
        // 左边可达？
        if ((firstStop != source) || (firstStop == columnCoords[0])) {
            // Cells are 60 apart, so the route is clear when the final slide stops exactly one
            // cell short of dest. For example, with dest 300 it must stop at 240 from the left, or
            // at 360 from the right.
            if (firstStop == columnCoords[0]
                    || checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate)) {
                if (firstStop == columnCoords[0] && simulate) {
                    checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate);
                }

                if (firstStop < dest) {
                    int endStop = slideAlongX(firstStop, dest, targetCoord, targetCoord, 2, false, keepEffects, false, simulate);
                    if (endStop + 60 == dest) {
                        leftClear = true;
                    }
                } else if (firstStop > dest) {
                    int endStop = slideAlongX(firstStop, dest, targetCoord, targetCoord, 1, false, keepEffects, false, simulate);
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
                && !checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate))
                || !leftClear) {

            // The right route is tried only when the left route failed. Markers from the failed
            // attempt are cleared first so they do not mix with the new trail.
            effects.removeAllElements();

            if (source != columnCoords[6]) {
                firstStop = slideAlongX(
                        source, dest, thirdCoord, targetCoord,
                        2, true, keepEffects, false, simulate
                );
            } else {
                firstStop = source;
            }

            if (firstStop == source && firstStop != columnCoords[6]) {
                pathFound = false;
            } else if (firstStop == columnCoords[6]
                    || checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate)) {
                if (firstStop == columnCoords[6] && simulate) {
                    checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate);
                }

                if (firstStop < dest) {
                    int endStop = slideAlongX(firstStop, dest, targetCoord, targetCoord, 2, false, keepEffects, false, simulate);
                    pathFound = endStop + 60 == dest;
                } else if (firstStop > dest) {
                    int endStop = slideAlongX(firstStop, dest, targetCoord, targetCoord, 1, false, keepEffects, false, simulate);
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
            if (!checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate)) {
                short min = (short) Math.min(thirdCoord, targetCoord);
                short max = (short) Math.max(thirdCoord, targetCoord);
                // Markers strictly between the two rows are removed before the outside trail is
                // added, so the trail is not drawn twice. The index steps back after each removal
                // so no element is skipped.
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
                effectEnd.setAnimation(SpriteFactory.load("Effect", 6));
                effectEnd.setPosition(firstStop + 20 * dir, thirdCoord);
                effects.addElement(effectEnd);
                Sprite effectEnd1 = new Sprite(null);
                effectEnd1.setAnimation(SpriteFactory.load("Effect", 6));
                effectEnd1.setPosition(firstStop + 20 * dir, targetCoord);
                effects.addElement(effectEnd1);
                // One marker per 60-unit cell between the rows, placed at cell midpoints. For
                // example, rows 60 and 300 give 4 markers, at y 90, 150, 210 and 270.
                int frameCount = Math.abs(thirdCoord - targetCoord) / 60;
                for (int i = 0; i < frameCount; i++) {
                    Sprite effect = new Sprite(null);
                    effect.setAnimation(SpriteFactory.load("Effect", 6));
                    if (thirdCoord < targetCoord) {
                        effect.setPosition(firstStop + 20 * dir, thirdCoord + 30 + i * 60);
                    } else if (thirdCoord > targetCoord) {
                        effect.setPosition(firstStop + 20 * dir, thirdCoord - 30 - i * 60);
                    }
                    effects.addElement(effect);
                }
            }
            // Reaching this block means an edge route was accepted, so the result is forced to
            // true even when the inner check failed.
            pathFound = true;
        }
        return pathFound;
    }

    /**
     * Walks one step of the link path and records visible effect markers.
     */
    private short advanceStep(final short currentSlot, final short sourceSlot, final short constantCoord, final short targetCoord,
            final int direction, final boolean step, final boolean keepEffects, final boolean horizontalPath, final boolean simulateOnly) {
        // currentPos is an instance field, so the recursive calls share it. Each call returns the
        // last free slot reached along the direction.
        currentPos = currentSlot;

        // When step is false the first call checks the current slot without moving. Direction 1
        // moves -60 and direction 2 moves +60; any other value leaves the position unchanged.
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
            // Markers are compared by their x and y cast to short, so at most one marker is added
            // per slot.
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
                effect.setAnimation(SpriteFactory.load("Effect", 6));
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
        // Kinds 24 and 25 are never counted or given the skill. Idle means state 0 with owner -1.
        int idleCount = 0;
        synchronized (fruits) {
            // 先统计空闲点
            for (int t = 0; t < fruits.size(); t++) {
                FruitCell f = (FruitCell) fruits.elementAt(t);

                if (f.kind == 25 || f.kind == 24) {
                    continue;
                }

                if (f.state == 0 && f.owner == -1) {
                    idleCount++;
                }
            }

            // With one or two idle cells, every one of them gets the action instead of a random
            // pair.
            if (idleCount > 0 && idleCount <= 2) {
                // 全部转为目标类型
                for (int t = 0; t < fruits.size(); t++) {
                    FruitCell f = (FruitCell) fruits.elementAt(t);
                    if (f.kind == 25 || f.kind == 24) {
                        continue;
                    }
                    if (f.state == 0 && f.owner == -1) {
                        f.setAction(targetAction);
                        if (f.state != 2 && active2) {
                            f.update((byte) 2);
                        }
                    }
                }
            } else if (idleCount > 0) {
                int pairCount = 0;
                // This loop body runs exactly once, because pairCount is incremented
                // unconditionally.
                while (pairCount <= 0) {
                    int randomIndex;
                    FruitCell targetObj;
                    // The loop ends because idleCount is at least 3 here, so at least one cell
                    // matches the idle test.
                    do {
                        System.out.println("run addComboSkill in GameManger: do 1......");
                        randomIndex = random.nextInt(fruits.size());
                        targetObj = (FruitCell) fruits.elementAt(randomIndex);
                    } while (targetObj.kind == 25 || targetObj.kind == 24 || targetObj.state != 0 || targetObj.owner != -1);

                    boolean found = false;
                    FruitCell partner = null;
                    // retries caps the partner search at 10 passes.
                    int retries = 0;//防止跳出循环
                    do {
                        retries++;
                        System.out.println("run addComboSkill in GameManger: do 2......");

                        // The scan returns the first idle cell in list order other than targetObj,
                        // so the partner is not random.
                        for (int j = 0; j < fruits.size(); j++) {
                            partner = (FruitCell) fruits.elementAt(j);
                            if (!partner.equals(targetObj) && partner.state == 0
                                    && partner.kind != 25 && partner.kind != 24 && partner.owner == -1) {
                                found = true;
                                break;
                            }
                        }

                        if (found) {
                            break;
                        }
                    } while (retries < 10);

                    // The action is applied only while active2 is set. Otherwise the chosen pair
                    // is left unchanged.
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
    private void startGrowTween(final FruitCell cell) {
        if (!active2 || blocked) {
            return;
        }

        // 向下找空格
        short nextY = (short) (cell.gridY + 60);
        // The cell falls one 60-unit row at a time, recursing while the slot below is empty and
        // not past the bottom row at colSentinels[9]. gridY holds the final row before any tween
        // starts.
        if (indexOfTileAt(cell.gridX, nextY) == -1 && nextY <= colSentinels[9]) {
            cell.gridY += 60;
            if (active2 && !blocked) {
                startGrowTween(cell);
            }
        }

        // Checked again before animating, so no tween is started while blocked or inactive.
        if (!active2 || blocked) {
            return;
        }

        if (cell.bg != null) {
            Actions.moveTo(cell.bg, cell.gridX, cell.gridY, 0.15f);
        }

        // The one-element array is a mutable flag shared with the callback. tweens and tweenDone
        // are appended together so their indexes stay paired, and cancelTweens relies on that
        // pairing.
        boolean[] flag = new boolean[1];
        aurelienribon.tweenengine.Tween f = (aurelienribon.tweenengine.Tween) Actions.moveTo(cell.sprite, cell.gridX, cell.gridY, 0.15f)
                .setCallback(new GrowTweenCallback(this, flag, cell));
        tweens.addElement(f);
        flag[0] = false;
        tweenDone.addElement(flag);
    }

    /**
     * Counts state-0 cells of every kind and owner, and stops at the second one found.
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
            final short thirdCoord,
            final short targetCoord,
            final boolean keepEffects,
            final boolean simulate
    ) {
        // Vertical variant: rows are bounded by colSentinels[0] at the top and colSentinels[9] at
        // the bottom. When thirdCoord lies on either bound, the route is accepted without sliding.
        short firstStop = 0;
        boolean topClear = false;
        if (thirdCoord != colSentinels[0] && thirdCoord != colSentinels[9]) {
            firstStop = slideRowLinked(source, dest, thirdCoord, targetCoord, 1, true, keepEffects, false, simulate); // 上方是否有阻挡 （垂直滑）
            if (firstStop != thirdCoord && (firstStop == colSentinels[0] || checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate))) {
                if (firstStop == colSentinels[0] && simulate) {
                    checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate);
                }
                int endStop = slideRowLinked(dest, dest, firstStop, targetCoord, 2, false, keepEffects, false, simulate);
                // The top route is clear when the slide back toward thirdCoord ends exactly one
                // row (60) before it.
                if (endStop + 60 == thirdCoord) {
                    topClear = true;
                }
            }
            if (firstStop == thirdCoord || (firstStop != colSentinels[0] && !checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate)) || !topClear) {
                //下方是否有阻挡 （垂直滑）
                effects.removeAllElements();
                firstStop = slideRowLinked(source, dest, thirdCoord, targetCoord, 2, true, keepEffects, false, simulate);
                if (firstStop == thirdCoord) { //无移动
                    pathFound = false;
                } else if ((firstStop == colSentinels[9]) || checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate)) {
                    if (firstStop == colSentinels[9] && simulate) {
                        checkLinkPathWithTrail(source, dest, firstStop, 2, false, keepEffects, simulate);
                    }
                    int endStop = slideRowLinked(dest, dest, firstStop, targetCoord, 1, false, keepEffects, false, simulate);
                    if (endStop - 60 == thirdCoord) {
                        pathFound = true;
                    } else {
                        pathFound = false;
                    }
                }
            } else {
                pathFound = true;
            }
        } else { // 边界可到达
            pathFound = true;
        }
        //当阻挡物在游戏区边界时,生成特质
        if (pathFound && (firstStop == colSentinels[0] || firstStop == colSentinels[9]) && !simulate) {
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
                if (firstStop == colSentinels[0]) {
                    dir = -1;
                } else if (firstStop == colSentinels[9]) {
                    dir = 1;
                }
                Sprite effectEnd = new Sprite(null);
                effectEnd.setAnimation(SpriteFactory.load("Effect", 6));
                effectEnd.setPosition(source, firstStop + 60 * dir);
                effects.addElement(effectEnd);
                Sprite effectEnd1 = new Sprite(null);
                effectEnd1.setAnimation(SpriteFactory.load("Effect", 6));
                effectEnd1.setPosition(dest, firstStop + 60 * dir);
                effects.addElement(effectEnd1);
                int frameCount = Math.abs(source - dest) / 60;
                for (int i = 0; i < frameCount; i++) {
                    Sprite effect = new Sprite(null);
                    effect.setAnimation(SpriteFactory.load("Effect", 6));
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
            final short thirdCoord,
            final short targetCoord,
            final boolean keepEffects,
            final boolean simulate
    ) {
        // Horizontal variant: a source on either edge column is accepted at once. The
        // slide-and-check structure otherwise matches tryPath.
        short firstStop = 0;
        boolean leftClear = false;

        if (source != columnCoords[0] && source != columnCoords[6]) {
            firstStop = slideAlongX(source, dest, thirdCoord, targetCoord, 1, true, keepEffects, false, simulate); // 左边是否有阻挡 （水平滑）
            if (firstStop != source && (firstStop == columnCoords[0] || checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate))) {
                if (firstStop == columnCoords[0] && simulate) {
                    checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate);
                }
                int endStop = slideAlongX(firstStop, dest, targetCoord, targetCoord, 2, false, keepEffects, false, simulate);
                // The left route is clear when the slide back ends one cell (60) before source.
                if (endStop + 60 == source) {
                    leftClear = true;
                }
            }
            if (firstStop == source || (firstStop != columnCoords[0] && !checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate)) || !leftClear) { // 右边是否有阻挡（水平滑动）
                // Markers from the failed leftward attempt are cleared before sliding right.
                effects.removeAllElements();
                firstStop = slideAlongX(source, dest, thirdCoord, targetCoord, 2, true, keepEffects, false, simulate);
                if (firstStop == source) { // 无移动
                    pathFound = false;
                } else if ((firstStop == columnCoords[6]) || checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate)) {
                    if (firstStop == columnCoords[6] && simulate) {
                        checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate);
                    }
                    int endStop = slideAlongX(firstStop, dest, targetCoord, targetCoord, 1, false, keepEffects, false, simulate);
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
            pathFound = true;
        }

        //当阻挡物在游戏区边界时
        if (pathFound && (firstStop == columnCoords[0] || firstStop == columnCoords[6]) && !simulate) {
            if (!checkPathWithEffects(firstStop, thirdCoord, targetCoord, 2, false, keepEffects, simulate)) {
                short min, max;
                if (thirdCoord > targetCoord) {
                    min = targetCoord;
                    max = thirdCoord;
                } else {
                    min = thirdCoord;
                    max = targetCoord;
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
                effectEnd.setAnimation(SpriteFactory.load("Effect", 6));
                effectEnd.setPosition(firstStop + 20 * dir, thirdCoord);
                effects.addElement(effectEnd);
                Sprite effectEnd1 = new Sprite(null);
                effectEnd1.setAnimation(SpriteFactory.load("Effect", 6));
                effectEnd1.setPosition(firstStop + 20 * dir, targetCoord);
                effects.addElement(effectEnd1);
                // One marker per 60-unit row between thirdCoord and targetCoord.
                int frameCount = Math.abs(thirdCoord - targetCoord) / 60;
                for (int i = 0; i < frameCount; i++) {
                    Sprite effect = new Sprite(null);
                    effect.setAnimation(SpriteFactory.load("Effect", 6));
                    if (thirdCoord < targetCoord) {
                        effect.setPosition(firstStop + 20 * dir, i * 60 + thirdCoord);
                    } else if (thirdCoord > targetCoord) {
                        effect.setPosition(firstStop + 20 * dir, thirdCoord - 30 - i * 60);
                    }
                    effects.addElement(effect);
                }
            }
            pathFound = true;

        }
        return pathFound;
    }

    public static int countActive() {
        int activeCount = 0;
        for (int m = 0; m < fruits.size(); m++) {
            FruitCell sp = (FruitCell) fruits.elementAt(m);
            // States 1, -1 and 3 are excluded, and so are cells without a sprite.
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
        // Level types 0, 1 and 2 map to their own forms. Any other value leaves the buttons
        // unchanged.
        switch (GameConfig.currentLevelType) {
            case 0:
                GameForm.instance.lightSprite.setEnabled(true);
                GameForm.instance.colorLabel.setEnabled(true);
                break;
            case 1:
                SurvivalForm.instance.lightDialog.setEnabled(true);
                SurvivalForm.instance.colorLabel.setEnabled(true);
                break;
            case 2:
                CollectForm.instance.lightLabel.setEnabled(true);
                CollectForm.instance.colorLabel.setEnabled(true);
                break;
        }
    }

    // 禁用按钮
    public static void disableButtons() {
        switch (GameConfig.currentLevelType) {
            case 0:
                GameForm.instance.lightSprite.setEnabled(false);
                GameForm.instance.colorLabel.setEnabled(false);
                break;
            case 1:
                SurvivalForm.instance.lightDialog.setEnabled(false);
                SurvivalForm.instance.colorLabel.setEnabled(false);
                break;
            case 2:
                CollectForm.instance.lightLabel.setEnabled(false);
                CollectForm.instance.colorLabel.setEnabled(false);
                break;
        }
    }

    // 重置计时器
    public static void resetTip() {
        // Id 0 means no timer is held. The old timer is cancelled before scheduling so that only
        // one stays registered.
        if (bombTimerId != 0) { // dispose old timer
            TimerService.cancel(new short[]{bombTimerId});
            bombTimerId = 0;
        }
        bombCount = 0;
        // instance must be set before this call, because it is passed in as the listener.
        bombTimerId = TimerService.schedule(instance, 2 * 1000, (byte) 2, 1);
    }

    // 当前分数在排行表中的名次
    public static int getLevelIndex() {
        int levelIndex;
        // Each row's column 1 must parse as an int, or parseInt throws NumberFormatException.
        String[][] rankList = SaveData.rankList[GameConfig.currentLevelType];
        for (levelIndex = 0; levelIndex < rankList.length; levelIndex++) {
            int rankScore = Integer.parseInt(rankList[levelIndex][1]);
            if (score == rankScore) {
                break;
            }
        }
        // The returned rank is 1-based. When no entry equals score, the loop runs out and the
        // result is rankList.length + 1.
        levelIndex++;
        return levelIndex;
    }

    //清除选择
    public static void clearSelection() {
        selectedPiece = null;
        // -1 marks that no column shift is selected.
        columnShift[0] = -1;
        columnShift[1] = -1;
        frontSprites.removeAllElements();
    }

    // 停止所有未完成的补间动画
    public static void cancelTweens() {
        try {
            // The loop bound is the shorter of the two lists. Only tweens whose done flag is still
            // false are stopped.
            for (int m = 0; m < tweens.size() && m < tweenDone.size(); m++) {
                aurelienribon.tweenengine.BaseTween<?> f = (aurelienribon.tweenengine.BaseTween<?>) tweens.elementAt(m);
                if (!((boolean[]) tweenDone.elementAt(m))[0]) {
                    f.kill();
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
        // Level types other than 0, 1 and 2 return -1.
        byte major = -1;//防止没有默认值报错
        switch (GameConfig.currentLevelType) {
            case 0: {
                if (level2 == 5) {
                    // There is a 30% chance of drawing from columnTypes, only for type 0 with
                    // level2 == 5 or for type 2; otherwise the draw is from commonTypes.
                    if (random.nextInt(100) < 30) {
                        // The index is cast to byte, so the type arrays must hold at most 128
                        // entries.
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

    static byte pickSpecialType() {
        // 从两个类型中随机返回一个
        byte pick = (random.nextInt(2) == 0) ? (byte) GameManager.firstType : (byte) GameManager.minY;
        return pick;
    }

    // 剩余时间不足一半时，提示或切换状态
    private static boolean checkTimeWarning() {
        switch (GameConfig.currentLevelType) {
            case 0:
                // Fires when the remaining count in milliseconds falls below half of depth. For
                // example, with depth 60000, it fires once counters[1] drops below 30.
                if (level2 == 5 && GameForm.counters[1] * 1000 < depth / 2.0f && !animating) {
                    // Without a usable hint the form switches state. Otherwise animating is set,
                    // which stops the check from firing again until it is cleared.
                    if (!canUseHint()) {
                        GameForm.setState((byte) 8);
                        break;
                    }
                    animating = true;
                }
                break;
            case 2: {
                if (CollectForm.propCounts[1] * 1000 < depth / 2.0f && !animating) {
                    if (!canUseHint()) {
                        CollectForm.setState((byte) 7);
                        break;
                    }
                    animating = true;
                }
                break;
            }
        }
        // Always returns false; the effect of this method is only in the state changes above.
        return false;
    }
}
