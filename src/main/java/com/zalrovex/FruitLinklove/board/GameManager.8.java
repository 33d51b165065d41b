package com.zalrovex.FruitLinklove.board;

import com.zalrovex.FruitLinklove.timer.TimerListener;
import java.util.Random;
import java.util.Vector;

/**
 * Runs a pair search over the shared static fruit list using straight, one-bend and two-bend link
 * paths.
 */
public final class GameManager implements TimerListener {

    // Column x coordinates; [0] and [6] are the left and right edges
    static short[] columnCoords;
    // Row y coordinates; [0] and [9] are the top and bottom edges
    public static short[] colSentinels;
    // All fruit cells currently on the board
    public static volatile Vector fruits = new Vector();
    static Random random;
    public static long lastTime;

    // Result of the last detour path search
    boolean flag;

    /**
     * Checks whether any two active fruit cells of the same kind can still be linked.
     *
     * @return true if at least one valid pair exists
     */
    public final boolean hasLinkablePair() {
        // Each unordered pair is visited once. With fewer than two fruits the loop never runs and
        // the method returns false.
        for (int i = 0; i < fruits.size() - 1; i++) {
            FruitCell c1 = (FruitCell) fruits.elementAt(i);
            // Cells of kind 25 and cells in states 1, 3 or -1 never take part in a pair.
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

                        // Positions are pixel coordinates with 60 between cell centres, so cells
                        // at y 120 and 180 are neighbours and link with no path check.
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
                                        // The slide back along row y2 must stop exactly one column
                                        // (60) beside x1, otherwise a blocking cell sits between
                                        // the detour column and the target.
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
                                    // A pair in the left or right edge column can always be linked
                                    // by routing outside the board, so no slide is searched.
                                    flag = true;
                                }
                                // The detour result is read back from the flag field, so every
                                // branch above that reaches this line has to set it first.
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
                                if (y1 != colSentinels[0] && y1 != colSentinels[9]) {
                                    short slidY = slideRow(x1, x2, y1, y2, 1, true, false);
                                    boolean reached = false;
                                    if (slidY != y1 && (slidY == colSentinels[0] || checkLinkPath(x1, x2, slidY, 2, false, false))) {
                                        // The slide back along column x2 must stop exactly one row
                                        // (60) beside y1, otherwise a blocking cell sits between
                                        // the detour row and the target.
                                        reached = slideRow(x2, x2, slidY, y2, 2, false, false) + 60 == y1;
                                    }
                                    if (slidY == y1 || slidY != colSentinels[0] && !checkLinkPath(x1, x2, slidY, 2, false, false) || !reached) {
                                        // Try the other direction
                                        short slidY2 = slideRow(x1, x2, y1, y2, 2, true, false);
                                        if (slidY2 == y1) {
                                            flag = false;
                                        } else if (slidY2 == colSentinels[9] || checkLinkPath(x1, x2, slidY2, 2, false, false)) {
                                            flag = slideRow(x2, x2, slidY2, y2, 1, false, false) - 60 == y1;
                                        }
                                    } else {
                                        flag = true;
                                    }
                                } else {
                                    // A pair in the top or bottom edge row can always be linked by
                                    // routing outside the board, so no slide is searched.
                                    flag = true;
                                }
                                found = flag;
                            }
                        } else {
                            // Different row and column
                            if (checkPath(x1, y1, y2, 2, false, false)
                                    && checkLinkPath(x1, x2, y2, 1, true, false)) {
                                // One bend with its corner at (x1, y2): straight down or up column
                                // x1, then along row y2 to the second cell.
                                found = true;
                            } else if (checkLinkPath(x1, x2, y1, 2, false, false)
                                    && checkPath(x2, y1, y2, 1, true, false)) {
                                // One bend with its corner at (x2, y1): along row y1 first, then
                                // along column x2 to the second cell.
                                found = true;
                            } else {
                                // Ensure y0 is the smaller row and yEnd the larger
                                short y0 = y1, x0 = x1, yEnd = y2, xEnd = x2;
                                // The two-bend search expects y0 to be the upper row; x0 and xEnd
                                // swap along with the rows so each row stays paired with its own
                                // column.
                                if (y1 > y2) {
                                    y0 = y2; x0 = x2;
                                    yEnd = y1; xEnd = x1;
                                }

                                // Slide sideways from x0 to a free column, then link to xEnd
                                short slidX;
                                if (x0 != columnCoords[0]) {
                                    slidX = slideHorizontalChecked(x0, xEnd, y0, yEnd, 1, true, false);
                                } else {
                                    // A cell already on the left edge has nothing to slide past,
                                    // so the edge column itself counts as the free detour column.
                                    slidX = x0; // Left edge
                                }
                                boolean reached = false;
                                // An edge column passes without a checkPath call, because a path
                                // along the outer border never meets a cell.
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
                                        // A cell already on the right edge has nothing to slide
                                        // past, so the edge column itself counts as the free
                                        // detour column.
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
                                    if (y0 != colSentinels[0]) {
                                        slidY = slideRow(x0, xEnd, y0, yEnd, 1, true, false);
                                    } else {
                                        // A cell already on the top edge has nothing to slide
                                        // past, so the edge row itself counts as the free detour
                                        // row.
                                        slidY = y0; // Top edge
                                    }
                                    boolean reachedRow = false;
                                    if ((slidY != y0 || slidY == colSentinels[0]) && (slidY == colSentinels[0] || checkLinkPath(x0, xEnd, slidY, 2, false, false))) {
                                        reachedRow = slidY < yEnd ? slideRow(xEnd, xEnd, slidY, yEnd, 2, false, false) + 60 == yEnd
                                                : slidY > yEnd ? slideRow(xEnd, xEnd, slidY, yEnd, 1, false, false) - 60 == yEnd
                                                : slidY == yEnd && slidY == colSentinels[0];
                                    }
                                    if (slidY == y0 && slidY != colSentinels[0] || slidY != colSentinels[0] && !checkLinkPath(x0, xEnd, slidY, 2, false, false)
                                            || !reachedRow) {
                                        // Try the other direction
                                        short slidY2;
                                        if (y0 != colSentinels[9]) {
                                            slidY2 = slideRow(x0, xEnd, y0, yEnd, 2, true, false);
                                        } else {
                                            // A cell already on the bottom edge has nothing to
                                            // slide past, so the edge row itself counts as the
                                            // free detour row.
                                            slidY2 = y0; // Bottom edge
                                        }
                                        if (slidY2 == y0 && slidY2 != colSentinels[9]) {
                                            flag = false;
                                        } else if (slidY2 == colSentinels[9] || checkLinkPath(x0, xEnd, slidY2, 2, false, false)) {
                                            if (slidY2 < yEnd) {
                                                flag = slideRow(xEnd, xEnd, slidY2, yEnd, 2, false, false) + 60 == yEnd;
                                            } else if (slidY2 > yEnd) {
                                                flag = slideRow(xEnd, xEnd, slidY2, yEnd, 1, false, false) - 60 == yEnd;
                                            } else {
                                                flag = slidY2 == yEnd && slidY2 == colSentinels[9];
                                            }
                                        }
                                    } else {
                                        flag = true;
                                    }
                                    found = flag;
                                }
                            }
                        }

                        // The search stops at the first linkable pair; the rest of the board is
                        // not scanned.
                        if (found) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }
}
