package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.sprite.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.tween.Actions;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

/**
 * Board logic on a 60-pixel grid. The route probes share results through effects and the posB,
 * posC, posG, posH, flag and pathFound fields. A probe's result must be read before the next probe
 * starts.
 */
public final class GameManager implements TimerListener {
    static short[] columnCoords;
    public static short[] colSentinels;
    public static boolean enabled = true;
    public static volatile Vector fruits = new Vector<>();
    public static Vector effects = new Vector<>();
    public static byte level;
    static Random ran;
    static byte lastPick;
    static byte lastKind;
    public static long score;
    public static long lastTime;
    static boolean blocked;
    public static boolean active2;
    public static Vector tweens;
    public static Vector tweenDone;
    static Vector pending;
    final int maxTicks;
    int curTick;
    boolean pathFound;
    short posB;
    short posC;
    boolean flag;
    short posG;
    short posH;

    /**
     * Values run from 0 to bounds inclusive, because Math.round can reach bounds. size must not
     * exceed bounds + 1, or the loop never ends. The byte cast wraps values above 127, and the
     * result follows HashSet iteration order, not draw order.
     */
    public static byte[] randomDistinctBytes(int bounds, int size) {
        byte[] rtn = new byte[size];
        Set hs = new HashSet();
        while (hs.size() < rtn.length) {
            byte i = (byte) Math.round(Math.random() * ((double) bounds));
            hs.add(Byte.valueOf(i));
        }
        Object[] obj = hs.toArray();
        for (int i2 = 0; i2 < rtn.length; i2++) {
            rtn[i2] = ((Byte) obj[i2]).byteValue();
        }
        return rtn;
    }

    /**
     * Hit test with a 30-pixel half-width around each tile centre, so a tile at gridX 120 takes x
     * from 90 to 150. Only states 0 and 2 can be picked. On a shared edge, the tile earlier in
     * fruits wins.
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
     * lies above colSentinels[0]. Each level queues its tween after the recursive call returns, so
     * every tween targets the final row.
     */
    private void moveTileUp(FruitCell f) {
        if (active2 && !blocked) {
            short targetY = (short) (f.gridY - 60);
            if (indexOfTileAt((short) f.gridX, targetY) != -1 || targetY < colSentinels[0]) {
                if (active2 && !blocked) {
                    if (f.tempSprite != null) {
                        Actions.moveTo(f.tempSprite, (short) f.gridX, (short) f.gridY, 0.15f);
                    }
                    try {
                        boolean[] animating = {false};
                        // tweens and tweenDone are parallel lists. Each flag is added right after
                        // its tween so their indexes stay matched. If moveTo throws, neither list
                        // changes.
                        tweens.addElement(Actions.moveTo(f.sprite, (short) f.gridX, (short) f.gridY, 0.15f).setCallback(new MoveFruitAltCallback(this, animating, f)));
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
            f.gridY -= 60;
            if (active2 && !blocked) {
                moveTileUp(f);
            }
            if (active2 && !blocked) {
                if (f.tempSprite != null) {
                    Actions.moveTo(f.tempSprite, (short) f.gridX, (short) f.gridY, 0.15f);
                }
                try {
                    boolean[] animating2 = {false};
                    tweens.addElement(Actions.moveTo(f.sprite, (short) f.gridX, (short) f.gridY, 0.15f).setCallback(new MoveFruitAltCallback(this, animating2, f)));
                    tweenDone.addElement(animating2);
                } catch (Exception e) {
                    System.out.println("f = " + f + ", f.fc = " + f.sprite);
                    System.out.println(e.getMessage());
                }
            }
        }
    }

    private void moveTileRight(FruitCell f) {
        if (active2 && !blocked) {
            short targetX = (short) (f.gridX + 60);
            // Same as moveTileUp along x. It stops at a taken cell or past columnCoords[6], and
            // exceptions are not caught here.
            if (indexOfTileAt(targetX, (short) f.gridY) != -1 || targetX > columnCoords[6]) {
                if (active2 && !blocked) {
                    if (f.tempSprite != null) {
                        Actions.moveTo(f.tempSprite, (short) f.gridX, (short) f.gridY, 0.15f);
                    }
                    boolean[] animating = {false};
                    tweens.addElement(Actions.moveTo(f.sprite, (short) f.gridX, (short) f.gridY, 0.15f).setCallback(new MoveFruitCallback(this, animating, f)));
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
                    Actions.moveTo(f.tempSprite, (short) f.gridX, (short) f.gridY, 0.15f);
                }
                boolean[] animating2 = {false};
                tweens.addElement(Actions.moveTo(f.sprite, (short) f.gridX, (short) f.gridY, 0.15f).setCallback(new MoveFruitCallback(this, animating2, f)));
                tweenDone.addElement(animating2);
            }
        }
    }

    /**
     * Counts tiles still in play; kind 25 and states 1, -1 and 3 are left out.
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
     * Exact grid match with no state filter, unlike findTileIndex. An exception while reading is
     * reported as an empty cell; one example is the vector shrinking between size() and
     * elementAt().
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
     * Steps one cell toward endY unless out_draw is set. It then recurses with direction 1 and
     * out_draw false until it meets a tile or reaches endY. The answer is carried in flag:
     * recursive results are read back through that field, not through the return value.
     */
    private boolean checkPath(short beginX, short beginY, short endY, int direction, boolean out_draw, boolean in_draw) {
        if (!out_draw) {
            if (beginY > endY) {
                beginY = (short) (beginY - 60);
            } else if (beginY < endY) {
                beginY = (short) (beginY + 60);
            }
        }
        // A tile on the target row counts as reached only with direction 1, which every recursive
        // call passes. An occupied cell before endY fails.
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
     * Same walk as checkPath, but with in_draw or tmp set it leaves an Effect marker on each
     * visited cell, including an occupied end cell. The answer is carried in pathFound.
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
                    if (beginX == ((short) pds.posX) && beginY == ((short) pds.posY)) {
                        canput = false;
                        break;
                    }
                    i++;
                }
            }
            if (canput) {
                Sprite si = new Sprite(null);
                si.setImage(SpriteFactory.create("Effect", 6));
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

    private boolean checkRoute(short s1, short e1, short s2, short e2, boolean in_draw, boolean tmp) {
        short tmp_Y;
        // First try a route through the lower sentinel side.
        if (s2 != colSentinels[0]) {
            tmp_Y = slideRowLinked(s1, e1, s2, e2, 1, true, in_draw, false, tmp);
        } else {
            tmp_Y = s2;
        }
        boolean canFindPath = false;
        // The first pass counts only if the slide moved off s2 or s2 already is colSentinels[0],
        // and the turn row links back to s1 or is that sentinel row itself.
        if ((tmp_Y != s2 || tmp_Y == colSentinels[0]) && (tmp_Y == colSentinels[0] || checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp))) {
            if (tmp && tmp_Y == colSentinels[0]) {
                checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp);
            }
            // The last leg must stop one cell short of e2 on the side it comes from. Example:
            // tmp_Y 120 and e2 300 need the slide to return 240. When tmp_Y already equals e2,
            // only the sentinel row is accepted.
            canFindPath = tmp_Y < e2 ? slideRowLinked(e1, e1, tmp_Y, e2, 2, false, in_draw, false, tmp) + 60 == e2
                    : tmp_Y > e2 ? slideRowLinked(e1, e1, tmp_Y, e2, 1, false, in_draw, false, tmp) - 60 == e2
                    : tmp_Y == e2 && tmp_Y == colSentinels[0];
        }
        // Any failure of the first pass clears every marker before the other side is probed, so
        // trails from the two passes do not mix.
        if (tmp_Y == s2 && tmp_Y != colSentinels[0] || tmp_Y != colSentinels[0] && !checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp) || !canFindPath) {
            // Otherwise retry through the upper sentinel side.
            effects.removeAllElements();
            // When s2 already lies on colSentinels[9], the slide is skipped and the sentinel row
            // serves as the turn row.
            if (s2 != colSentinels[9]) {
                tmp_Y = slideRowLinked(s1, e1, s2, e2, 2, true, in_draw, false, tmp);
            } else {
                tmp_Y = s2;
            }
            if (tmp_Y == s2 && tmp_Y != colSentinels[9]) {
                this.pathFound = false;
            } else if (tmp_Y == colSentinels[9] || checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp)) {
                if (tmp && tmp_Y == colSentinels[9]) {
                    checkLinkPathWithTrail(s1, e1, tmp_Y, 2, false, in_draw, tmp);
                }
                if (tmp_Y < e2) {
                    this.pathFound = slideRowLinked(e1, e1, tmp_Y, e2, 2, false, in_draw, false, tmp) + 60 == e2;
                } else if (tmp_Y > e2) {
                    this.pathFound = slideRowLinked(e1, e1, tmp_Y, e2, 1, false, in_draw, false, tmp) - 60 == e2;
                } else {
                    this.pathFound = tmp_Y == e2 && tmp_Y == colSentinels[9];
                }
            }
        } else {
            this.pathFound = true;
        }
        // A route that turns on a sentinel row but has no link back along that row is drawn one
        // row past the board edge and then accepted.
        if (this.pathFound && (tmp_Y == colSentinels[0] || tmp_Y == colSentinels[9]) && !tmp) {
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
                // Markers strictly between the two x ends are dropped before the outer row is
                // drawn. k-- keeps the loop from skipping the element that moves into the freed
                // slot.
                for (int k = 0; k < effects.size(); k++) {
                    if (((Sprite) effects.elementAt(k)).posX > tPos_min && ((Sprite) effects.elementAt(k)).posX < tPos_max) {
                        effects.removeElementAt(k);
                        k--;
                    }
                }
                byte sign_x = 0;
                // sign_x puts the outer row 60 pixels past the turn row: below colSentinels[0] or
                // above colSentinels[9].
                if (tmp_Y == colSentinels[0]) {
                    sign_x = -1;
                } else if (tmp_Y == colSentinels[9]) {
                    sign_x = 1;
                }
                Sprite pds = new Sprite(null);
                pds.setImage(SpriteFactory.create("Effect", 6));
                pds.setPosition(s1, sign_x * 60 + tmp_Y);
                effects.addElement(pds);
                Sprite pds2 = new Sprite(null);
                pds2.setImage(SpriteFactory.create("Effect", 6));
                pds2.setPosition(e1, sign_x * 60 + tmp_Y);
                effects.addElement(pds2);
                // Example: s1 60 and e1 240 give tmp_disx 3, so markers go at x 60, 120 and 180,
                // and e1 at 240 was added above.
                int tmp_disx = Math.abs(s1 - e1) / 60;
                for (int i = 0; i < tmp_disx; i++) {
                    Sprite pds3 = new Sprite(null);
                    pds3.setImage(SpriteFactory.create("Effect", 6));
                    if (s1 < e1) {
                        pds3.setPosition((i * 60) + s1, sign_x * 60 + tmp_Y);
                    } else if (s1 > e1) {
                        pds3.setPosition(s1 - (i * 60), sign_x * 60 + tmp_Y);
                    }
                    effects.addElement(pds3);
                }
            }
            // After an outer-row trail, the route counts as found whatever the earlier passes set.
            this.pathFound = true;
        }
        return this.pathFound;
    }

    /**
     * Walks along row e1 from MinX, 60 pixels per step. Direction 1 decreases x and 2 increases
     * it. The result is kept in posC, which each recursive call overwrites, so the outer call
     * returns the innermost call's position.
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
                    // A cell that already holds a marker gets no second one.
                    if (this.posC == ((short) pds.posX) && e1 == ((short) pds.posY)) {
                        canput = false;
                        break;
                    }
                    i++;
                }
            }
            if (canput) {
                Sprite si = new Sprite(null);
                si.setImage(SpriteFactory.create("Effect", 6));
                si.setPosition(this.posC, e1);
                effects.addElement(si);
            }
        }
        // An occupied cell ends the walk. The last element of effects is removed and posC steps
        // back to the last free cell.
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
            // Only the first call may stand on or beyond columnCoords[0] or columnCoords[6]. Later
            // steps stop before the edge columns.
            if ((this.posC > columnCoords[0] && this.posC < columnCoords[6]) || !in_draw) {
                if (e1 == s2) {
                    if (!tmp) {
                        slideAlongX(this.posC, s1, e1, s2, direction, true, out_draw, change, tmp);
                    } else if (this.posC != s1) {
                        slideAlongX(this.posC, s1, e1, s2, direction, true, out_draw, change, tmp);
                    } else {
                        // With tmp set, reaching s1 backs off one cell instead of continuing.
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
                                    if (advanceStep(this.posC, s1, s2, s2, 2, false, out_draw, change, tmp) + 60 == ((short) s1)) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posC <= s1) {
                                    if (this.posC == s1 && this.posC == columnCoords[0]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (advanceStep(this.posC, s1, s2, s2, 1, false, out_draw, change, tmp) - 60 == ((short) s1)) {
                                    tem_pathA = true;
                                    break;
                                }
                                break;
                            case 2:
                                if (this.posC < s1) {
                                    if (advanceStep(this.posC, s1, s2, s2, 2, false, false, change, tmp) + 60 == ((short) s1)) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posC <= s1) {
                                    if (this.posC == s1 && this.posC == columnCoords[6]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (advanceStep(this.posC, s1, s2, s2, 1, false, false, change, tmp) - 60 == ((short) s1)) {
                                    tem_pathA = true;
                                    break;
                                }
                                break;
                        }
                    }
                    // No turn was found at this column. Markers past row e1 toward s2 are removed
                    // so the next column starts without that vertical trail, and i2-- makes up for
                    // each removal.
                    if (!tem_pathA) {
                        int i2 = 0;
                        while (i2 < effects.size()) {
                            Sprite si2 = (Sprite) effects.elementAt(i2);
                            if (e1 > s2) {
                                if (si2.posY < ((float) e1)) {
                                    effects.removeElementAt(i2);
                                    i2--;
                                }
                            } else if (e1 < s2 && si2.posY > ((float) e1)) {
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
     * Vertical counterpart of slideAlongX in column s1, bounded by colSentinels[0] and
     * colSentinels[9]. The result also lives in posB.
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
                    if (s1 == ((short) pds.posX) && this.posB == ((short) pds.posY)) {
                        canput = false;
                        break;
                    }
                    i++;
                }
            }
            if (canput) {
                Sprite si = new Sprite(null);
                si.setImage(SpriteFactory.create("Effect", 6));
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
            if ((this.posB > colSentinels[0] && this.posB < colSentinels[9]) || !in_draw) {
                // When s1 differs from e1, a free cell ends the walk here without recursing.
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
            } else if ((this.posB == colSentinels[0] || this.posB == colSentinels[9]) && tmp) {
                // With tmp set, landing on a sentinel row backs off one cell, so a sentinel row is
                // never returned in that mode.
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
     * Slide with no markers. A tile stops it one cell back. Reaching or passing an edge column
     * returns that position unchanged.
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
     * Marker-free form of slideAlongX that keeps its result in posG.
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
                                    if (slideHorizontal(this.posG, s1, s2, s2, 2, false) + 60 == ((short) s1)) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posG <= s1) {
                                    if (this.posG == s1 && this.posG == columnCoords[0]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (slideHorizontal(this.posG, s1, s2, s2, 1, false) - 60 == ((short) s1)) {
                                    tem_pathA = true;
                                    break;
                                }
                                break;
                            case 2:
                                if (this.posG < s1) {
                                    if (slideHorizontal(this.posG, s1, s2, s2, 2, false) + 60 == ((short) s1)) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (this.posG <= s1) {
                                    if (this.posG == s1 && this.posG == columnCoords[6]) {
                                        tem_pathA = true;
                                        break;
                                    }
                                } else if (slideHorizontal(this.posG, s1, s2, s2, 1, false) - 60 == ((short) s1)) {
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
     * lastKind takes the previous lastPick before it is overwritten, so these two lines must stay
     * in this order.
     */
    public static void onStateChanged(byte state) {
        lastKind = lastPick;
        lastPick = state;
        switch (state) {
            case 0:
                GameForm.setState((byte) 2);
                if (level == 0 && !SaveData.shownHints[0]) {
                    SaveData.shownHints[0] = true;
                    SaveData.setHintShown(level, SaveData.shownHints[0]);
                } else if (level == 1 && !SaveData.shownHints[1]) {
                    SaveData.shownHints[1] = true;
                    SaveData.setHintShown(level, SaveData.shownHints[1]);
                }
                // counters[0] is sent as a short. counters[1] adds 100 points per elimination.
                short[] arrays = {(short) GameForm.counters[0]};
                TimerService.sendScores(arrays);
                int i_eliminate = GameForm.counters[1];
                score += i_eliminate * 100;
                if (level >= 3) {
                    // From level 3 up, more than 6500 points opens JinbiForm; lower levels need
                    // more than 3000. More than 45 eliminations qualifies on any level. Example:
                    // 31 eliminations add 3100, enough below level 3 from a score of 0.
                    if (score > 6500 || i_eliminate > 45) {
                        FormManager.open("JinbiForm", "jinbi");
                        return;
                    }
                    Object[] params = {0};
                    FormManager.open("ShengliForm", "shengli", params);
                    if (!SaveData.rated && GameContext.hasFlag(128)) {
                        // nextInt may be negative, and Java's % keeps the sign, so % 5 == 0 still
                        // hits about one draw in five. ran is read only when the rating and flag
                        // checks pass, so it must be set before that point.
                        int nextInt = ran.nextInt();
                        if (level >= 5 && nextInt % 5 == 0) {
                            FormManager.open(null, "pingjia");
                        }
                    }
                    return;
                } else if (score > 3000 || i_eliminate > 45) {
                    FormManager.open("JinbiForm", "jinbi");
                    return;
                } else {
                    Object[] params2 = {0};
                    FormManager.open("ShengliForm", "shengli", params2);
                    if (!SaveData.rated && GameContext.hasFlag(128)) {
                        int nextInt = ran.nextInt();
                        if (level >= 5 && nextInt % 5 == 0) {
                            FormManager.open(null, "pingjia");
                        }
                    }
                    return;
                }
            // State 1 and unknown states change nothing.
            case 1:
            default:
                return;
            case 2:
                // Game over opens a form chosen by currentLevelType. Types other than 0, 1 and 2
                // do nothing.
                if (GameConfig.currentLevelType == 0) {
                    GameForm.setState((byte) 2);
                    short[] arrays2 = {(short) GameForm.counters[0]};
                    TimerService.sendScores(arrays2);
                    Object[] params3 = {Boolean.TRUE};
                    FormManager.open("GameoverForm", "gameover", params3);
                    return;
                } else if (GameConfig.currentLevelType == 1) {
                    SurvivalForm.setState((byte) 2);
                    FormManager.open("SurvivalGameoverForm", "scmsjieshu");
                    System.out.println("run setState:STATE_GAMEOVER in GameManager.....................");
                    if (!SaveData.rated && GameContext.hasFlag(128) && ran.nextInt() % 5 == 0) {
                        FormManager.open(null, "pingjia");
                        return;
                    }
                    return;
                } else if (GameConfig.currentLevelType == 2) {
                    CollectForm.setState((byte) 2);
                    FormManager.open("SurvivalGameoverForm", "scmsjieshu");
                    if (!SaveData.rated && GameContext.hasFlag(128) && ran.nextInt() % 5 == 0) {
                        FormManager.open(null, "pingjia");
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
     * leaves it without an image. pending must be set before this is called.
     */
    public static void showPopup(byte viewID, float cx, float cy) {
        Sprite newSprite = new Sprite(null);
        switch (viewID) {
            case 0:
                newSprite.setImage(SpriteFactory.create("ui1", 52));
                break;
            case 1:
                newSprite.setImage(SpriteFactory.create("ui1", 53));
                break;
            case 2:
                newSprite.setImage(SpriteFactory.create("ui1", 54));
                break;
        }
        newSprite.setPosition(240.0f, 400.0f);
        Actions.moveTo(newSprite, cx, cy, 0.5f).setCallback(new RemoveFromListCallback2(newSprite));
        pending.addElement(newSprite);
    }
}
