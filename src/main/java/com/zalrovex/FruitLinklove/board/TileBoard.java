/*
 * Runs a pair-matching game on a 5-by-6 grid of coin tiles. reset lays out 30 tiles. selectAt and
 * releaseAt collect two picks, and connect decides whether a straight, one-turn or two-turn route
 * through empty cells (or just outside the grid) joins two picks of the same kind. While probing,
 * the private helpers share scratch state: pathEffects gathers marker sprites, and pathFound plus
 * the probe fields carry results out of recursive calls. A matched pair enters state 1, fades over
 * 24 calls of updateRound and is then removed, adding 1 or 2 gold. A TileBoard must be constructed
 * before reset or any path search, because the constructor fills the static coordinate tables.
 */
package com.zalrovex.FruitLinklove.board;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.form.FormManager;

import java.util.Random;
import java.util.Vector;

/**
 * Board of coin tiles that are cleared in pairs of the same kind when a free path links them.
 */
public final class TileBoard {
   /**
    * Every tile on the board in row-major order after reset, including tiles still fading in state
    * 1. Tiles leave this list only in updateRound, once their state is -1.
    */
   public static Vector tiles = new Vector();
   /**
    * Marker sprites shown after a successful link. Element i is aged by fadeTimers element i, and
    * updateRound removes both together.
    */
   private static Vector fadingEffects = new Vector();
   /**
    * Scratch list that the probing helpers write during one connect call. connect copies the final
    * markers out and empties it before returning.
    */
   private static Vector pathEffects = new Vector();
   /**
    * Per-link copies of the markers. connect adds one group and drains every group into
    * fadingEffects within the same call.
    */
   private static Vector pathGroups = new Vector();
   /**
    * One-element int arrays, so that updateRound can increment each timer in place.
    */
   private static Vector fadeTimers = new Vector();
   static Random random = new Random();
   /**
    * Number of picks held in selected: 0 or 1 between calls. Reaching 2 triggers a match attempt.
    */
   static byte selectCount = 0;
   /**
    * Running total, raised by 1 or 2 per matched pair and saved when a round ends. reset leaves it
    * unchanged.
    */
   public static long gold = 0L;
   /**
    * Gold-counter flashes, paired by index with coinEffectTimers and expired after 26 updates.
    */
   public static Vector coinEffects = new Vector();
   public static Vector coinEffectTimers = new Vector();
   /**
    * One counter per matched pair. Only reset removes entries.
    */
   public static Vector coinBursts = new Vector();
   static boolean gameOver = false;
   private byte[] colorChoices;
   /**
    * Up to two picks; selected[0] is the earlier one. After a successful match the entries stay
    * set until overwritten.
    */
   private TextItem[] selected;
   /**
    * Static, but filled by the constructor, so each new TileBoard replaces both tables. reset and
    * the path code read them.
    */
   private static short[] columnPositions;
   private static short[] rowPositions;
   /**
    * Result of the latest tryRowStep, tryColStep or connect* call. Nested calls write it, and the
    * outer call returns this same field.
    */
   boolean pathFound;
   /**
    * Carry walk positions out of recursion: walkRows uses probeRowA, walkRowsStraight probeRowB,
    * walkColumns probeColA, walkColumnsStraight probeColB. Because the fields are separate, a
    * straight walk started inside a turning walk does not overwrite the turning walk's position.
    */
   short probeRowA;
   short probeRowB;
   short probeColA;
   short probeColB;
   boolean pending;
   short scratchA;
   short scratchB;
   short scratchC;
   short scratchD;

   public TileBoard() {
      this.selected = new TextItem[2];
      this.pathFound = false;
      this.probeRowA = 0;
      this.probeRowB = 0;
      this.probeColA = 0;
      this.probeColB = 0;
      this.pending = false;
      this.scratchA = 0;
      this.scratchB = 0;
      this.scratchC = 0;
      this.scratchD = 0;
      columnPositions = new short[5];
      rowPositions = new short[6];

      // screen coordinates of the 5 columns and 6 rows of the grid
      for(int i = 0; i < columnPositions.length; ++i) {
         // Column i sits at x = 79 + 80i, giving 79, 159, 239, 319, 399. The 80 px pitch matches
         // indexAt's ±40 hit range and every horizontal step in the path code.
         columnPositions[i] = (short)(i * 80 + 79);
      }

      for(int i = 0; i < rowPositions.length; ++i) {
         // Row i sits at y = 240 + 78i, giving 240 through 630. The 78 px pitch matches the ±39
         // hit range and every vertical step.
         rowPositions[i] = (short)(i * 78 + 240);
      }

   }

   // index of the idle tile under the given point, or -1
   private static int indexAt(int x, int y) {
      // Only tiles in state 0 can be hit. For example, the tile at (79, 240) answers for x 39..119
      // and y 201..279, so the point (100, 250) returns its index.
      for(int i = 0; i < tiles.size(); ++i) {
         TextItem t = (TextItem)tiles.elementAt(i);
         if (x >= t.x - 40 && x <= t.x + 40 && y >= t.y - 39 && y <= t.y + 39 && t.state == 0) {
            return i;
         }
      }

      return -1;
   }

   // moves along a column from the given row until a tile blocks the way, trying to turn towards the target on each free row
   private short walkRows(short col, short targetCol, short row, short targetRow, int dir, boolean advance, boolean mark, boolean extra) {
      // dir 1 subtracts 78 (toward rowPositions[0]) and dir 2 adds 78. With advance false the
      // starting row itself is probed, which the connect helpers use to test a leg from a known
      // row.
      this.probeRowA = row;
      if (advance) {
         switch(dir) {
         case 1:
            this.probeRowA = (short)(this.probeRowA - 78);
            break;
         case 2:
            this.probeRowA = (short)(this.probeRowA + 78);
            break;
         default:
            break;
         }
      }

      // The marker is added before the cell is tested and is removed again below if a tile
      // occupies the cell.
      if (mark) {
         Sprite step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(col, this.probeRowA);
         pathEffects.addElement(step);
      }

      // On an occupied cell the walk steps back one row, so the returned row is the last free one,
      // never a tile cell.
      if (indexOfTile(col, this.probeRowA) != -1) {
         if (pathEffects.size() > 0) {
            pathEffects.removeElementAt(pathEffects.size() - 1);
         }

         switch(dir) {
         case 1:
            this.probeRowA = (short)(this.probeRowA + 78);
            break;
         case 2:
            this.probeRowA = (short)(this.probeRowA - 78);
            break;
         default:
            break;
         }
      } else if (this.probeRowA > rowPositions[0] && this.probeRowA < rowPositions[5] || !advance) {
         // In the target column there is nothing to turn toward, so the walk simply keeps going.
         if (col == targetCol) {
            this.walkRows(col, targetCol, this.probeRowA, targetRow, dir, true, mark, extra);
         } else {
            boolean linked = false;
            // Tries to turn here. The horizontal leg to targetCol must be free, including the cell
            // in the target column, and a straight walk in that column must stop exactly one row
            // short of targetRow. Example: at row 318 with target row 474, the walk down must end
            // at 396, since 396 + 78 = 474.
            if (this.tryRowStep(col, targetCol, this.probeRowA, 2, false, mark)) {
               switch(dir) {
               case 1:
                  if (this.probeRowA < targetRow) {
                     linked = this.walkRowsStraight(targetCol, targetCol, this.probeRowA, targetRow, 2, false, false, extra) + 78 == targetRow;
                  } else if (this.probeRowA > targetRow) {
                     linked = this.walkRowsStraight(targetCol, targetCol, this.probeRowA, targetRow, 1, false, false, extra) - 78 == targetRow;
                  } else {
                     // Reaching the target's own row only counts on the outer row, where the route
                     // may pass outside the grid.
                     linked = this.probeRowA == targetRow && this.probeRowA == rowPositions[0];
                  }
                  break;
               case 2:
                  if (this.probeRowA < targetRow) {
                     linked = this.walkRowsStraight(targetCol, targetCol, this.probeRowA, targetRow, 2, false, false, extra) + 78 == targetRow;
                  } else if (this.probeRowA > targetRow) {
                     linked = this.walkRowsStraight(targetCol, targetCol, this.probeRowA, targetRow, 1, false, false, extra) - 78 == targetRow;
                  } else {
                     linked = this.probeRowA == targetRow && this.probeRowA == rowPositions[5];
                  }
                  break;
               default:
                  break;
               }
            }

            // No link from this row. Markers past col toward the target, left over from the failed
            // horizontal leg, are dropped, and the walk advances one more row.
            if (!linked) {
               for(int i = 0; i < pathEffects.size(); ++i) {
                  Sprite step = (Sprite)pathEffects.elementAt(i);
                  if (col > targetCol) {
                     if (step.x < col) {
                        pathEffects.removeElementAt(i);
                        --i;
                     }
                  } else if (col < targetCol && step.x > col) {
                     pathEffects.removeElementAt(i);
                     --i;
                  }
               }

               this.walkRows(col, targetCol, this.probeRowA, targetRow, dir, true, mark, extra);
            }
         }
      }

      // This is the field as left by the deepest nested call, so it is the row where the walk
      // finally stopped.
      return this.probeRowA;
   }

   /**
    * Group 0 allows kinds 0 and 3, and group 1 allows kinds 1 and 2. Any other value keeps the
    * previous choices.
    */
   private void setColorChoices(int group) {
      switch(group) {
      case 0:
         this.colorChoices = new byte[]{0, 3};
         break;
      case 1:
         this.colorChoices = new byte[]{1, 2};
         break;
      default:
         break;
      }

   }

   /**
    * Per tile, the overlay and sprite are drawn over its coin sprite. Path markers and coin effects
    * are drawn after all tiles, so they appear on top.
    */
   static void draw(SpriteBatch batch) {
      for(int i = 0; i < tiles.size(); ++i) {
         TextItem tile = (TextItem)tiles.elementAt(i);
         tile.coinSprite.draw(batch);
         if (tile.overlay != null) {
            tile.overlay.draw(batch, tile.overlay.x, tile.overlay.y);
         }

         if (tile.sprite != null) {
            tile.sprite.draw(batch, tile.sprite.x, tile.sprite.y);
         }
      }

      drawEffects(batch, fadingEffects);
      drawEffects(batch, coinEffects);
      Vector bursts = coinBursts;

      // Each burst is drawn and then has startFadeOut called, on every draw.
      for(int i = 0; i < bursts.size(); ++i) {
         ShopCounter burst = (ShopCounter)bursts.elementAt(i);
         burst.draw(batch);
         burst.startFadeOut();
      }

   }

   private static void drawEffects(SpriteBatch batch, Vector effects) {
      for(int i = 0; i < effects.size(); ++i) {
         Sprite e = (Sprite)effects.elementAt(i);
         e.draw(batch, e.x, e.y);
      }

   }

   // steps cell by cell along a row towards targetCol while the cells are free
   private boolean tryRowStep(short col, short targetCol, short row, int mode, boolean stay, boolean mark) {
      // Unless stay is set, the probe first moves one cell toward targetCol. With stay set it
      // begins by testing the starting cell, as in the second leg of a one-turn link that starts
      // on the corner.
      if (!stay) {
         if (col > targetCol) {
            col = (short)(col - 80);
         } else if (col < targetCol) {
            col = (short)(col + 80);
         }
      }

      if (mark) {
         Sprite step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(col, row);
         pathEffects.addElement(step);
      }

      // An occupied cell is a success only if it is the target and mode is 1, meaning the partner
      // tile was reached. Mode 2 demands that the target cell be empty, as needed for a turning
      // point.
      if (indexOfTile(col, row) != -1) {
         if (col == targetCol && mode == 1) {
            this.pathFound = true;
         } else {
            this.pathFound = false;
         }
      } else if (col != targetCol) {
         // The recursive call always passes mode 1, so mode only governs the first cell probed.
         this.tryRowStep(col, targetCol, row, 1, false, mark);
      } else {
         this.pathFound = true;
      }

      return this.pathFound;
   }

   // checks whether the two tiles can be linked and, if so, queues the path effects
   private boolean connect(short x1, short y1, short x2, short y2) {
      // A fresh list each call, so no markers carry over from an earlier attempt.
      pathEffects = null;
      pathEffects = new Vector();
      boolean found;
      if (x1 == x2) {
         // Tiles in neighbouring rows of the same column link directly; only the two end markers
         // are drawn.
         if (y1 + 78 != y2 && y1 - 78 != y2) {
            // Straight link: the probe ends on the partner with mode 1. Its last marker sits on
            // the partner and is dropped, because end markers are added later.
            if (this.tryColStep(x1, y1, y2, 1, false, true)) {
               if (pathEffects.size() > 0) {
                  pathEffects.removeElementAt(pathEffects.size() - 1);
               }

               found = true;
            } else {
               pathEffects.removeAllElements();
               // The straight line is blocked, so connectColumnsAlt tries a detour through a
               // neighbouring column.
               if (this.connectColumnsAlt(x1, x2, y1, y2)) {
                  // a path around the outer column is drawn just outside the grid
                  if (x1 == columnPositions[0] || x1 == columnPositions[4]) {
                     int side = 0;
                     if (x1 == columnPositions[0]) {
                        side = -1;
                     } else if (x1 == columnPositions[4]) {
                        side = 1;
                     }

                     Sprite step = new Sprite(null);
                     step.setImage(SpriteFactory.load("Effect", 6));
                     step.setPosition(side * 20 + x1, y1);
                     pathEffects.addElement(step);
                     step = new Sprite(null);
                     step.setImage(SpriteFactory.load("Effect", 6));
                     step.setPosition(side * 20 + x1, y2);
                     pathEffects.addElement(step);
                     // Number of rows spanned: 234 / 78 = 3 in the example above.
                     int steps = Math.abs(y1 - y2) / 78;

                     for(int i = 0; i < steps; ++i) {
                        step = new Sprite(null);
                        step.setImage(SpriteFactory.load("Effect", 6));
                        if (y1 < y2) {
                           step.setPosition(side * 20 + x1, i * 78 + y1);
                        } else if (y1 > y2) {
                           step.setPosition(side * 20 + x1, y1 - i * 78);
                        }

                        pathEffects.addElement(step);
                     }
                  }

                  found = true;
               } else {
                  pathEffects.removeAllElements();
                  found = false;
               }
            }
         } else {
            found = true;
         }
      } else if (y1 == y2) {
         // For tiles on the same row, straight link, direct neighbours and detours mirror the
         // same-column case, using 80 px steps.
         pathEffects.removeAllElements();
         if (x1 + 80 != x2 && x1 - 80 != x2) {
            if (this.tryRowStep(x1, x2, y1, 1, false, true)) {
               if (pathEffects.size() > 0) {
                  pathEffects.removeElementAt(pathEffects.size() - 1);
               }

               found = true;
            } else {
               pathEffects.removeAllElements();
               // connectRowsAlt likewise returns true at once for tiles on an outer row. The route
               // is then drawn one full row outside. Example: y1 = 630, x1 = 79, x2 = 319 gives y
               // = 708, x = 79 and 319, plus 3 steps at 79, 159 and 239.
               if (this.connectRowsAlt(x1, x2, y1, y2)) {
                  // a path around the outer row is drawn just outside the grid
                  if (y1 == rowPositions[0] || y1 == rowPositions[5]) {
                     int side = 0;
                     if (y1 == rowPositions[0]) {
                        side = -1;
                     } else if (y1 == rowPositions[5]) {
                        side = 1;
                     }

                     Sprite step = new Sprite(null);
                     step.setImage(SpriteFactory.load("Effect", 6));
                     step.setPosition(x1, side * 78 + y1);
                     pathEffects.addElement(step);
                     step = new Sprite(null);
                     step.setImage(SpriteFactory.load("Effect", 6));
                     step.setPosition(x2, side * 78 + y1);
                     pathEffects.addElement(step);
                     int steps = Math.abs(x1 - x2) / 80;

                     for(int i = 0; i < steps; ++i) {
                        step = new Sprite(null);
                        step.setImage(SpriteFactory.load("Effect", 6));
                        if (x1 < x2) {
                           step.setPosition(i * 80 + x1, side * 78 + y1);
                        } else if (x1 > x2) {
                           step.setPosition(x1 - i * 80, side * 78 + y1);
                        }

                        pathEffects.addElement(step);
                     }
                  }

                  found = true;
               } else {
                  pathEffects.removeAllElements();
                  found = false;
               }
            }
         } else {
            found = true;
         }
      } else if (this.tryColStep(x1, y1, y2, 2, false, true) && this.tryRowStep(x1, x2, y2, 1, true, true)) {
         found = true;
      } else {
         pathEffects.removeAllElements();
         // The other corner, (x2, y1), gets the same two-leg test in the opposite order.
         if (this.tryRowStep(x1, x2, y1, 2, false, true) && this.tryColStep(x2, y1, y2, 1, true, true)) {
            found = true;
         } else {
            pathEffects.removeAllElements();
            // Two-turn links. First the pair is ordered so that y1 > y2, which means
            // connectColumns receives the smaller-y tile as its first tile.
            short tmp;
            if (y1 <= y2) {
               tmp = y2;
               y2 = y1;
               y1 = tmp;
               tmp = x2;
               x2 = x1;
               x1 = tmp;
            }

            // Swaps the pair back after success. From here on, only the set of both positions
            // matters, because end markers are placed on both tiles.
            if (this.connectColumns(x2, x1, y2, y1)) {
               found = true;
               tmp = y1;
               y1 = y2;
               y2 = tmp;
               tmp = x1;
               x1 = x2;
               x2 = tmp;
            } else {
               pathEffects.removeAllElements();
               // connectRows expects x1 < x2. The columns cannot be equal here, since that case
               // was handled above.
               if (x2 <= x1) {
                  tmp = y1;
                  y1 = y2;
                  y2 = tmp;
                  tmp = x1;
                  x1 = x2;
                  x2 = tmp;
               }

               if (this.connectRows(x1, x2, y1, y2)) {
                  found = true;
               } else {
                  found = false;
               }
            }
         }
      }

      // Markers on both tiles themselves complete the drawn route.
      if (found) {
         Sprite step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(x1, y1);
         pathEffects.addElement(step);
         step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(x2, y2);
         pathEffects.addElement(step);

         // drop duplicate path points
         for(int i = 0; i < pathEffects.size() - 1; ++i) {
            Sprite first = (Sprite)pathEffects.elementAt(i);

            for(int k = i + 1; k < pathEffects.size(); ++k) {
               Sprite other = (Sprite)pathEffects.elementAt(k);
               if (other.x == first.x && other.y == first.y) {
                  pathEffects.removeElementAt(k);
                  --k;
               }
            }
         }

         if (pathEffects.size() > 0) {
            Vector group = new Vector();

            for(int i = 0; i < pathEffects.size(); ++i) {
               Sprite copy = new Sprite(null);
               copy.setImage(SpriteFactory.load("Effect", 6));
               copy.setPosition(((Sprite)pathEffects.elementAt(i)).x, ((Sprite)pathEffects.elementAt(i)).y);
               group.addElement(copy);
            }

            pathGroups.addElement(group);
         }

         // Each group's markers move into fadingEffects, each with a fresh timer at 0.
         for(int i = 0; i < pathGroups.size(); ++i) {
            Vector group = new Vector();

            for(int k = 0; k < ((Vector)pathGroups.elementAt(i)).size(); ++k) {
               Sprite copy = new Sprite(null);
               copy.setImage(SpriteFactory.load("Effect", 6));
               copy.setPosition(((Sprite)((Vector)pathGroups.elementAt(i)).elementAt(k)).x, ((Sprite)((Vector)pathGroups.elementAt(i)).elementAt(k)).y);
               group.addElement(copy);
            }

            for(int k = 0; k < group.size(); ++k) {
               Sprite copy = new Sprite(null);
               copy.setImage(SpriteFactory.load("Effect", 6));
               copy.setPosition(((Sprite)group.elementAt(k)).x, ((Sprite)group.elementAt(k)).y);
               fadingEffects.addElement(copy);
               fadeTimers.addElement(new int[]{0});
            }

            // Removing at i and stepping back keeps i at 0 while groups remain. When the list
            // becomes empty, i is not decremented and the loop ends.
            pathGroups.removeElementAt(i);
            if (pathGroups.size() > 0) {
               --i;
            }
         }
      }

      // Only the copies in fadingEffects outlive this call.
      pathEffects.removeAllElements();
      return found;
   }

   // moves along a column from the given row until a tile blocks the way
   private int walkRowsStraight(short col, short targetCol, short row, short targetRow, int dir, boolean advance, boolean mark, boolean extra) {
      // Same as walkRows, but without trying to turn. It continues only while col equals
      // targetCol, and callers pass the target column for both. It returns the last free row, or
      // the outer row reached.
      this.probeRowB = row;
      if (advance) {
         switch(dir) {
         case 1:
            this.probeRowB = (short)(this.probeRowB - 78);
            break;
         case 2:
            this.probeRowB = (short)(this.probeRowB + 78);
            break;
         default:
            break;
         }
      }

      if (mark) {
         Sprite step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(col, this.probeRowB);
         pathEffects.addElement(step);
      }

      // Steps back from the occupying tile, so the returned row is the last free cell.
      if (indexOfTile(col, this.probeRowB) != -1) {
         if (pathEffects.size() > 0) {
            pathEffects.removeElementAt(pathEffects.size() - 1);
         }

         switch(dir) {
         case 1:
            this.probeRowB = (short)(this.probeRowB + 78);
            break;
         case 2:
            this.probeRowB = (short)(this.probeRowB - 78);
            break;
         default:
            break;
         }
      } else if ((this.probeRowB > rowPositions[0] && this.probeRowB < rowPositions[5] || !advance) && col == targetCol) {
         this.walkRowsStraight(col, targetCol, this.probeRowB, targetRow, dir, true, mark, extra);
      }

      return this.probeRowB;
   }

   static void updateRound() {
      // The round ends when the board is empty or when GoldShop.countdown[1] is zero. The gold
      // earned so far is saved either way, and the form is only opened for level type 0.
      if (tiles.size() == 0 || GoldShop.countdown[1] == 0) {
         gameOver = true;
         SaveData.setCoins(gold);
         System.out.println("run isOver in GoldManager");
         if (GameConfig.currentLevelType == 0) {
            FormManager.openForm("ShengliForm", "shengli", new Object[]{Integer.valueOf(0)});
         }
      }

      for(int i = 0; i < tiles.size(); ++i) {
         TextItem tile = (TextItem)tiles.elementAt(i);
         switch(tile.state) {
         // Tiles in state 1 count phase up; at phase 24 they are marked -1, and the last loop
         // removes them in this same call.
         case 1:
            ++tile.phase;
            if (tile.phase == 24) {
               tile.setState((byte)-1);
            }
            break;
         default:
            break;
         }
      }

      // Both paired lists bound the loop, and --i after a removal keeps the next element from
      // being skipped. Markers last 24 calls.
      for(int i = 0; i < fadingEffects.size() && i < fadeTimers.size(); ++i) {
         int[] timer = (int[])fadeTimers.elementAt(i);
         ++timer[0];
         if (timer[0] >= 24) {
            fadingEffects.removeElementAt(i);
            fadeTimers.removeElementAt(i);
            --i;
         }
      }

      // Counter flashes last 26 calls, two longer than path markers.
      for(int i = 0; i < coinEffects.size() && i < coinEffectTimers.size(); ++i) {
         int[] timer = (int[])coinEffectTimers.elementAt(i);
         ++timer[0];
         if (timer[0] >= 26) {
            coinEffects.removeElementAt(i);
            coinEffectTimers.removeElementAt(i);
            --i;
         }
      }

      // Removal runs last, so the end check at the top first sees an empty board on the following
      // call.
      for(int i = 0; i < tiles.size(); ++i) {
         TextItem tile = (TextItem)tiles.elementAt(i);
         if (tile.state == -1) {
            tiles.removeElement(tile);
            --i;
         }
      }

   }

   // steps cell by cell along a column towards targetRow while the cells are free
   private boolean tryColStep(short col, short row, short targetRow, int mode, boolean stay, boolean mark) {
      // Column version of tryRowStep, moving one row (78 px) per step toward targetRow. mode, stay
      // and mark have the same meaning.
      if (!stay) {
         if (row > targetRow) {
            row = (short)(row - 78);
         } else if (row < targetRow) {
            row = (short)(row + 78);
         }
      }

      if (mark) {
         Sprite step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(col, row);
         pathEffects.addElement(step);
      }

      if (indexOfTile(col, row) != -1) {
         // As in tryRowStep, an occupied target counts only under mode 1, and the recursion below
         // always passes 1.
         if (row == targetRow && mode == 1) {
            this.pathFound = true;
         } else {
            this.pathFound = false;
         }
      } else if (row != targetRow) {
         this.tryColStep(col, row, targetRow, 1, false, mark);
      } else {
         this.pathFound = true;
      }

      return this.pathFound;
   }

   // two-turn link through a free row above or below the first tile
   private boolean connectRows(short x1, short x2, short y1, short y2) {
      // Builds a route up (or down) from the first tile in its column, across a row to the
      // partner's column, then along that column to the partner. connect passes x1 < x2.
      short row;
      // A tile on the first row has nothing above it, so its own row is the candidate.
      if (y1 != rowPositions[0]) {
         row = this.walkRows(x1, x2, y1, y2, 1, true, true, false);
      } else {
         row = y1;
      }

      boolean linked = false;
      // The row is usable if the walk moved, or if it is the outer row. On the outer row the
      // horizontal leg may run outside the grid, so the tryRowStep check is skipped.
      if ((row != y1 || row == rowPositions[0]) && (row == rowPositions[0] || this.tryRowStep(x1, x2, row, 2, false, true))) {
         // The leg in column x2 starts on the found row (advance false) and must stop one cell
         // short of the partner.
         if (row < y2) {
            linked = this.walkRows(x2, x2, row, y2, 2, false, true, false) + 78 == y2;
         } else if (row > y2) {
            linked = this.walkRows(x2, x2, row, y2, 1, false, true, false) - 78 == y2;
         } else {
            linked = row == y2 && row == rowPositions[0];
         }
      }

      // The upward attempt failed, so the markers are cleared and the same search is tried
      // downward toward rowPositions[5].
      if (row == y1 && row != rowPositions[0] || row != rowPositions[0] && !this.tryRowStep(x1, x2, row, 2, false, true) || !linked) {
         pathEffects.removeAllElements();
         if (y1 != rowPositions[5]) {
            row = this.walkRows(x1, x2, y1, y2, 2, true, true, false);
         } else {
            row = y1;
         }

         if (row == y1 && row != rowPositions[5]) {
            this.pathFound = false;
         } else if (row == rowPositions[5] || this.tryRowStep(x1, x2, row, 2, false, true)) {
            if (row < y2) {
               if (this.walkRows(x2, x2, row, y2, 2, false, true, false) + 78 != y2) {
                  this.pathFound = false;
               } else {
                  this.pathFound = true;
               }
            } else if (row > y2) {
               if (this.walkRows(x2, x2, row, y2, 1, false, true, false) - 78 != y2) {
                  this.pathFound = false;
               } else {
                  this.pathFound = true;
               }
            } else if (row != y2 || row != rowPositions[5]) {
               this.pathFound = false;
            } else {
               this.pathFound = true;
            }
         }
      } else {
         this.pathFound = true;
      }

      // The route runs along an outer row whose in-grid leg is blocked. Markers strictly between
      // the two columns are removed, and replacements are placed one row outside the grid.
      if (this.pathFound && (row == rowPositions[0] || row == rowPositions[5])) {
         if (!this.tryRowStep(x1, x2, row, 2, false, true)) {
            short low;
            short high;
            if (x1 > x2) {
               low = x2;
               high = x1;
            } else {
               low = x1;
               high = x2;
            }

            for(int i = 0; i < pathEffects.size(); ++i) {
               if (((Sprite)pathEffects.elementAt(i)).x > low && ((Sprite)pathEffects.elementAt(i)).x < high) {
                  pathEffects.removeElementAt(i);
                  --i;
               }
            }

            int side = 0;
            if (row == rowPositions[0]) {
               side = -1;
            } else if (row == rowPositions[5]) {
               side = 1;
            }

            Sprite step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(x1, side * 78 + row);
            pathEffects.addElement(step);
            step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(x2, side * 78 + row);
            pathEffects.addElement(step);
            // Example: x1 = 79 and x2 = 319 give 240 / 80 = 3 steps, at x 79, 159 and 239.
            int steps = Math.abs(x1 - x2) / 80;

            for(int i = 0; i < steps; ++i) {
               step = new Sprite(null);
               step.setImage(SpriteFactory.load("Effect", 6));
               if (x1 < x2) {
                  step.setPosition(i * 80 + x1, side * 78 + row);
               } else if (x1 > x2) {
                  step.setPosition(x1 - i * 80, side * 78 + row);
               }

               pathEffects.addElement(step);
            }
         }

         this.pathFound = true;
      }

      return this.pathFound;
   }

   // moves along a row from the given column until a tile blocks the way, trying to turn towards the target on each free column
   private short walkColumns(short col, short targetCol, short row, short targetRow, int dir, boolean advance, boolean mark, boolean extra) {
      // Column counterpart of walkRows: it moves 80 px per step along the row, trying at each free
      // column to turn toward targetRow.
      this.probeColA = col;
      if (advance) {
         switch(dir) {
         case 1:
            this.probeColA = (short)(this.probeColA - 80);
            break;
         case 2:
            this.probeColA = (short)(this.probeColA + 80);
            break;
         default:
            break;
         }
      }

      if (mark) {
         Sprite step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(this.probeColA, row);
         pathEffects.addElement(step);
      }

      if (indexOfTile(this.probeColA, row) != -1) {
         if (pathEffects.size() > 0) {
            pathEffects.removeElementAt(pathEffects.size() - 1);
         }

         switch(dir) {
         case 1:
            this.probeColA = (short)(this.probeColA + 80);
            break;
         case 2:
            this.probeColA = (short)(this.probeColA - 80);
            break;
         default:
            break;
         }
      } else if (this.probeColA > columnPositions[0] && this.probeColA < columnPositions[4] || !advance) {
         // On the target's own row there is no vertical leg to try, so the walk keeps going.
         if (row == targetRow) {
            this.walkColumns(this.probeColA, targetCol, row, targetRow, dir, true, mark, extra);
         } else {
            boolean linked = false;
            // The vertical leg to targetRow must be free, and a straight walk along targetRow must
            // stop one column short of targetCol. Example: at column 159 with targetCol 399 and
            // dir 2, the walk must end at 319.
            if (this.tryColStep(this.probeColA, row, targetRow, 2, false, mark)) {
               switch(dir) {
               case 1:
                  if (this.probeColA < targetCol) {
                     linked = this.walkColumnsStraight(this.probeColA, targetCol, targetRow, targetRow, 2, false, mark, extra) + 80 == targetCol;
                  } else if (this.probeColA > targetCol) {
                     linked = this.walkColumnsStraight(this.probeColA, targetCol, targetRow, targetRow, 1, false, mark, extra) - 80 == targetCol;
                  } else {
                     linked = this.probeColA == targetCol && this.probeColA == columnPositions[0];
                  }
                  break;
               case 2:
                  if (this.probeColA < targetCol) {
                     linked = this.walkColumnsStraight(this.probeColA, targetCol, targetRow, targetRow, 2, false, false, extra) + 80 == targetCol;
                  } else if (this.probeColA > targetCol) {
                     linked = this.walkColumnsStraight(this.probeColA, targetCol, targetRow, targetRow, 1, false, false, extra) - 80 == targetCol;
                  } else {
                     linked = this.probeColA == targetCol && this.probeColA == columnPositions[4];
                  }
                  break;
               default:
                  break;
               }
            }

            // Drops markers past row toward the target, left from the failed vertical leg, then
            // advances one column.
            if (!linked) {
               for(int i = 0; i < pathEffects.size(); ++i) {
                  Sprite step = (Sprite)pathEffects.elementAt(i);
                  if (row > targetRow) {
                     if (step.y < row) {
                        pathEffects.removeElementAt(i);
                        --i;
                     }
                  } else if (row < targetRow && step.y > row) {
                     pathEffects.removeElementAt(i);
                     --i;
                  }
               }

               this.walkColumns(this.probeColA, targetCol, row, targetRow, dir, true, mark, extra);
            }
         }
      }

      return this.probeColA;
   }

   /**
    * Picks uniformly among colorChoices, so setColorChoices must have been called first.
    */
   private byte pickColor() {
      return this.colorChoices[random.nextInt(this.colorChoices.length)];
   }

   // index of the tile at exactly this position, or -1
   private static int indexOfTile(short x, short y) {
      // Matches exact coordinates and ignores state, so tiles still fading in state 1 block paths
      // until updateRound removes them.
      for(int i = 0; i < tiles.size(); ++i) {
         TextItem tile = (TextItem)tiles.elementAt(i);
         if (x == tile.x && y == tile.y) {
            return i;
         }
      }

      return -1;
   }

   // two-turn link through a free column left or right of the first tile
   private boolean connectColumns(short x1, short x2, short y1, short y2) {
      // Column counterpart of connectRows. It tries a free column to the left (dir 1), then to the
      // right, and from there reaches the partner along its row.
      short col;
      if (x1 != columnPositions[0]) {
         col = this.walkColumns(x1, x2, y1, y2, 1, true, true, false);
      } else {
         col = x1;
      }

      boolean linked = false;
      // An outer column is accepted even if its vertical leg is blocked, because that leg may run
      // outside the grid.
      if ((col != x1 || col == columnPositions[0]) && (col == columnPositions[0] || this.tryColStep(col, y1, y2, 2, false, true))) {
         if (col < x2) {
            linked = this.walkColumns(col, x2, y2, y2, 2, false, true, false) + 80 == x2;
         } else if (col > x2) {
            linked = this.walkColumns(col, x2, y2, y2, 1, false, true, false) - 80 == x2;
         } else {
            linked = col == x2 && col == columnPositions[0];
         }
      }

      // The leftward attempt failed, so the same search is repeated toward columnPositions[4].
      if (col == x1 && col != columnPositions[0] || col != columnPositions[0] && !this.tryColStep(col, y1, y2, 2, false, true) || !linked) {
         pathEffects.removeAllElements();
         if (x1 != columnPositions[4]) {
            col = this.walkColumns(x1, x2, y1, y2, 2, true, true, false);
         } else {
            col = x1;
         }

         if (col == x1 && col != columnPositions[4]) {
            this.pathFound = false;
         } else if (col == columnPositions[4] || this.tryColStep(col, y1, y2, 2, false, true)) {
            if (col < x2) {
               if (this.walkColumns(col, x2, y2, y2, 2, false, true, false) + 80 != x2) {
                  this.pathFound = false;
               } else {
                  this.pathFound = true;
               }
            } else if (col > x2) {
               if (this.walkColumns(col, x2, y2, y2, 1, false, true, false) - 80 != x2) {
                  this.pathFound = false;
               } else {
                  this.pathFound = true;
               }
            } else if (col != x2 || col != columnPositions[4]) {
               this.pathFound = false;
            } else {
               this.pathFound = true;
            }
         }
      } else {
         this.pathFound = true;
      }

      // Outer-column route: the markers move 20 px sideways and sit at half-row offsets. Example:
      // col 399 gives side 1, so x = 419; with y1 = 474 and y2 = 240 there are 3 steps, at y 435,
      // 357 and 279.
      if (this.pathFound && (col == columnPositions[0] || col == columnPositions[4])) {
         if (!this.tryColStep(col, y1, y2, 2, false, true)) {
            short low;
            short high;
            if (y1 > y2) {
               low = y2;
               high = y1;
            } else {
               low = y1;
               high = y2;
            }

            for(int i = 0; i < pathEffects.size(); ++i) {
               if (((Sprite)pathEffects.elementAt(i)).y > low && ((Sprite)pathEffects.elementAt(i)).y < high) {
                  pathEffects.removeElementAt(i);
                  --i;
               }
            }

            int side = 0;
            if (col == columnPositions[0]) {
               side = -1;
            } else if (col == columnPositions[4]) {
               side = 1;
            }

            Sprite step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(side * 20 + col, y1);
            pathEffects.addElement(step);
            step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(side * 20 + col, y2);
            pathEffects.addElement(step);
            int steps = Math.abs(y1 - y2) / 78;

            for(int i = 0; i < steps; ++i) {
               step = new Sprite(null);
               step.setImage(SpriteFactory.load("Effect", 6));
               if (y1 < y2) {
                  step.setPosition(side * 20 + col, y1 + 39 + i * 78);
               } else if (y1 > y2) {
                  step.setPosition(side * 20 + col, y1 - 39 - i * 78);
               }

               pathEffects.addElement(step);
            }
         }

         this.pathFound = true;
      }

      return this.pathFound;
   }

   // moves along a row from the given column until a tile blocks the way
   private short walkColumnsStraight(short col, short targetCol, short row, short targetRow, int dir, boolean advance, boolean mark, boolean extra) {
      // Straight walk along a row. Unlike walkRowsStraight it has no column-equality condition: it
      // continues while cells are free and inside the interior columns.
      this.probeColB = col;
      if (advance) {
         switch(dir) {
         case 1:
            this.probeColB = (short)(this.probeColB - 80);
            break;
         case 2:
            this.probeColB = (short)(this.probeColB + 80);
            break;
         default:
            break;
         }
      }

      if (mark) {
         Sprite step = new Sprite(null);
         step.setImage(SpriteFactory.load("Effect", 6));
         step.setPosition(this.probeColB, row);
         pathEffects.addElement(step);
      }

      if (indexOfTile(this.probeColB, row) != -1) {
         if (pathEffects.size() > 0) {
            pathEffects.removeElementAt(pathEffects.size() - 1);
         }

         switch(dir) {
         case 1:
            this.probeColB = (short)(this.probeColB + 80);
            break;
         case 2:
            this.probeColB = (short)(this.probeColB - 80);
            break;
         default:
            break;
         }
      } else if (this.probeColB > columnPositions[0] && this.probeColB < columnPositions[4] || !advance) {
         this.walkColumnsStraight(this.probeColB, targetCol, row, targetRow, dir, true, mark, extra);
      }

      return this.probeColB;
   }

   // link of two tiles on the same row around a blocked straight line
   private boolean connectRowsAlt(short x1, short x2, short y1, short y2) {
      // Handles a same-row pair whose straight line is blocked. Only inner rows are searched. An
      // outer row returns true with row left at 0, which skips the outside markers below and
      // leaves them to connect.
      short row = 0;
      if (y1 != rowPositions[0] && y1 != rowPositions[5]) {
         row = this.walkRows(x1, x2, y1, y2, 1, true, true, false);
         // The leg in column x2 must run from the found row down to one row above y1, since y1
         // equals y2 here.
         boolean linked = row != y1 && (row == rowPositions[0] || this.tryRowStep(x1, x2, row, 2, false, true))
               && this.walkRows(x2, x2, row, y2, 2, false, true, false) + 78 == y1;
         if (row == y1 || row != rowPositions[0] && !this.tryRowStep(x1, x2, row, 2, false, true) || !linked) {
            pathEffects.removeAllElements();
            // No outer-row guard is needed for the downward retry, because y1 is known to be an
            // inner row.
            row = this.walkRows(x1, x2, y1, y2, 2, true, true, false);
            // row equal to y1 means the very next cell below is occupied, so no detour exists.
            if (row == y1) {
               this.pathFound = false;
            } else if (row == rowPositions[5] || this.tryRowStep(x1, x2, row, 2, false, true)) {
               if (this.walkRows(x2, x2, row, y2, 1, false, true, false) - 78 != y1) {
                  this.pathFound = false;
               } else {
                  this.pathFound = true;
               }
            }
         } else {
            this.pathFound = true;
         }
      } else {
         this.pathFound = true;
      }

      if (this.pathFound && (row == rowPositions[0] || row == rowPositions[5])) {
         if (!this.tryRowStep(x1, x2, row, 2, false, true)) {
            short low;
            short high;
            if (x1 > x2) {
               low = x2;
               high = x1;
            } else {
               low = x1;
               high = x2;
            }

            for(int i = 0; i < pathEffects.size(); ++i) {
               if (((Sprite)pathEffects.elementAt(i)).x > low && ((Sprite)pathEffects.elementAt(i)).x < high) {
                  pathEffects.removeElementAt(i);
                  --i;
               }
            }

            int side = 0;
            if (row == rowPositions[0]) {
               side = -1;
            } else if (row == rowPositions[5]) {
               side = 1;
            }

            Sprite step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(x1, side * 78 + row);
            pathEffects.addElement(step);
            step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(x2, side * 78 + row);
            pathEffects.addElement(step);
            int steps = Math.abs(x1 - x2) / 80;

            for(int i = 0; i < steps; ++i) {
               step = new Sprite(null);
               step.setImage(SpriteFactory.load("Effect", 6));
               if (x1 < x2) {
                  step.setPosition(i * 80 + x1, side * 78 + row);
               } else if (x1 > x2) {
                  step.setPosition(x1 - i * 80, side * 78 + row);
               }

               pathEffects.addElement(step);
            }
         }

         this.pathFound = true;
      }

      return this.pathFound;
   }

   // link of two tiles in the same column around a blocked straight line
   private boolean connectColumnsAlt(short x1, short x2, short y1, short y2) {
      // Column counterpart for a same-column pair. Only inner columns are searched, and an outer
      // column is reported as linked at once, for connect to draw.
      short col = 0;
      if (x1 != columnPositions[0] && x1 != columnPositions[4]) {
         col = this.walkColumns(x1, x2, y1, y2, 1, true, true, false);
         // The walk along y2 from the found column must stop one column short of x1, since x1
         // equals x2 here.
         boolean linked = col != x1 && (col == columnPositions[0] || this.tryColStep(col, y1, y2, 2, false, true))
               && this.walkColumns(col, x2, y2, y2, 2, false, true, false) + 80 == x1;
         if (col == x1 || col != columnPositions[0] && !this.tryColStep(col, y1, y2, 2, false, true) || !linked) {
            pathEffects.removeAllElements();
            col = this.walkColumns(x1, x2, y1, y2, 2, true, true, false);
            if (col == x1) {
               this.pathFound = false;
            } else if (col == columnPositions[4] || this.tryColStep(col, y1, y2, 2, false, true)) {
               if (this.walkColumns(col, x2, y2, y2, 1, false, true, false) - 80 != x1) {
                  this.pathFound = false;
               } else {
                  this.pathFound = true;
               }
            }
         } else {
            this.pathFound = true;
         }
      } else {
         this.pathFound = true;
      }

      if (this.pathFound && (col == columnPositions[0] || col == columnPositions[4])) {
         if (!this.tryColStep(col, y1, y2, 2, false, true)) {
            short low;
            short high;
            if (y1 > y2) {
               low = y2;
               high = y1;
            } else {
               low = y1;
               high = y2;
            }

            for(int i = 0; i < pathEffects.size(); ++i) {
               if (((Sprite)pathEffects.elementAt(i)).y > low && ((Sprite)pathEffects.elementAt(i)).y < high) {
                  pathEffects.removeElementAt(i);
                  --i;
               }
            }

            int side = 0;
            if (col == columnPositions[0]) {
               side = -1;
            } else if (col == columnPositions[4]) {
               side = 1;
            }

            Sprite step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(side * 20 + col, y1);
            pathEffects.addElement(step);
            step = new Sprite(null);
            step.setImage(SpriteFactory.load("Effect", 6));
            step.setPosition(side * 20 + col, y2);
            pathEffects.addElement(step);
            int steps = Math.abs(y1 - y2) / 78;

            for(int i = 0; i < steps; ++i) {
               step = new Sprite(null);
               step.setImage(SpriteFactory.load("Effect", 6));
               if (y1 < y2) {
                  step.setPosition(side * 20 + col, y1 + 39 + i * 78);
               } else if (y1 > y2) {
                  step.setPosition(side * 20 + col, y1 - 39 - i * 78);
               }

               pathEffects.addElement(step);
            }
         }

         this.pathFound = true;
      }

      return this.pathFound;
   }

   /**
    * Clears selection, tiles, markers and effects before dealing a new board. gold is kept.
    */
   final void reset() {
      gameOver = false;
      selectCount = 0;
      coinBursts.removeAllElements();

      for(int i = 0; i < this.selected.length; ++i) {
         this.selected[i] = null;
      }

      if (tiles.size() > 0) {
         tiles.removeAllElements();
      }

      if (fadingEffects.size() > 0) {
         fadingEffects.removeAllElements();
         fadeTimers.removeAllElements();
      }

      if (pathEffects != null && pathEffects.size() > 0) {
         pathEffects.removeAllElements();
      }

      if (pathGroups.size() > 0) {
         pathGroups.removeAllElements();
      }

      if (coinEffects.size() > 0) {
         coinEffects.removeAllElements();
         coinEffectTimers.removeAllElements();
      }

      // kinds are written in mirrored pairs so that every kind occurs an even number of times
      byte[] kinds = new byte[30];
      // Each pick is written to a mirrored pair of slots, and later picks overwrite earlier pairs.
      // For example, index 12 rewrites slots 11 and 12. The result is 12 pairs over slots 0..23,
      // each pair one kind, so every kind appears an even number of times.
      this.setColorChoices(0);
      int index;
      for(index = 0; index < 24; ++index) {
         kinds[23 - index] = kinds[index] = this.pickColor();
      }

      // Slots 24..29 form the pairs (24,29), (25,28) and (26,27), filled from kinds 1 and 2.
      this.setColorChoices(1);
      int mirror = 0;
      while (index < 30) {
         kinds[29 - mirror] = kinds[index] = this.pickColor();
         ++index;
         ++mirror;
      }

      // Fifteen random swaps. Swapping keeps each kind's count unchanged, and pairs that are equal
      // or the same slot are skipped.
      for(int i = 0; i < 15; ++i) {
         int from = random.nextInt(30);
         int to = random.nextInt(30);
         if (from != to && kinds[from] != kinds[to]) {
            byte kind = kinds[from];
            kinds[from] = kinds[to];
            kinds[to] = kind;
         }
      }

      // Lays the tiles out row-major: row 1, column 2 takes kinds[7] and sits at (239, 318).
      for(int row = 0; row < 6; ++row) {
         for(int col = 0; col < 5; ++col) {
            tiles.addElement(new TextItem(columnPositions[col], rowPositions[row], "jinbi", kinds[row * 5 + col]));
         }
      }

   }

   public final void selectAt(short x, short y) {
      int tileIndex = indexAt(x, y);
      if (tileIndex != -1) {
         // A tap on the one already-picked tile is ignored. When selectCount is 0,
         // short-circuiting keeps selected[-1] from being read.
         if (selectCount != 1 || !((TextItem)tiles.elementAt(tileIndex)).equals(this.selected[selectCount - 1])) {
            this.selected[selectCount] = (TextItem)tiles.elementAt(tileIndex);
            selected[selectCount].overlay = new Sprite(null);
            selected[selectCount].overlay.setImage(SpriteFactory.load("xuanzhongbg", 0));
            selected[selectCount].overlay.setPosition(selected[selectCount].x, selected[selectCount].y);
            ++selectCount;
            if (selectCount >= 2) {
               // The count resets before the test. After a match, both tiles keep their overlays
               // while they fade, and indexAt no longer returns them.
               selectCount = 0;
               TextItem first = selected[0];
               TextItem second = selected[1];
               // Two picks match only if they are the same kind and sit at different positions.
               if (first.kind == second.kind && (first.x != second.x || first.y != second.y)) {
                  if (connect(first.x, first.y, second.x, second.y)) {
                     first.setState((byte)1);
                     second.setState((byte)1);
                     SoundPlayer.play("yx_clickcoin.mp3", false);
                     int reward;
                     // Kinds 0 and 3 add 1 gold per pair, kinds 1 and 2 add 2. reward carries the
                     // same amount to the counter effect.
                     if (first.kind == 0 || first.kind == 3) {
                        gold += 1L;
                        reward = 1;
                     } else if (first.kind == 1 || first.kind == 2) {
                        gold += 2L;
                        reward = 2;
                     } else {
                        reward = 0;
                     }

                     Sprite ef = new Sprite(null);
                     ef.setImage(SpriteFactory.load("Effect", 7));
                     // The flash appears beside the gold background owned by GoldShop.
                     ef.setPosition(GoldShop.goldBg.x + 15.0F, GoldShop.goldBg.getY() + 0.0F);
                     coinEffects.addElement(ef);
                     coinEffectTimers.addElement(new int[]{0});
                     coinBursts.addElement(new ShopCounter((byte)reward));
                  } else {
                     // No route, so the first pick is dropped and the second becomes the new first
                     // pick.
                     selected[0].overlay = null;
                     selected[0] = selected[1];
                     selected[1] = null;
                     selectCount = 1;
                  }
               } else {
                  // Kinds differ, so the pick moves on the same way as when no route is found.
                  selected[0].overlay = null;
                  selected[0] = selected[1];
                  selected[1] = null;
                  selectCount = 1;
               }
            }
         }
      } else {
         // A tap off every idle tile clears all picks and overlays.
         for(int i = 0; i < selected.length; ++i) {
            if (selected[i] != null) {
               if (selected[i].overlay != null) {
                  selected[i].overlay = null;
               }

               selected[i] = null;
            }
         }

         selectCount = 0;
      }

   }

   /**
    * Drag counterpart of selectAt. It acts only when one pick is held and the release lands on a
    * different idle tile.
    */
   final void releaseAt(short x, short y) {
      if (selectCount == 1) {
         int releasedIndex = indexAt(x, y);
         if (releasedIndex != -1 && !((TextItem)tiles.elementAt(releasedIndex)).equals(this.selected[selectCount - 1])) {
            this.selected[selectCount] = (TextItem)tiles.elementAt(releasedIndex);
            selected[selectCount].overlay = new Sprite(null);
            selected[selectCount].overlay.setImage(SpriteFactory.load("xuanzhongbg", 0));
            selected[selectCount].overlay.setPosition(selected[selectCount].x, selected[selectCount].y);
            ++selectCount;
            if (selectCount >= 2) {
               // Set to 1 first, so that a failed match keeps the first pick. A successful match
               // sets it to 0 below.
               selectCount = 1;
               TextItem first = selected[0];
               TextItem second = selected[1];
               if (first.kind == second.kind && (first.x != second.x || first.y != second.y)) {
                  if (connect(first.x, first.y, second.x, second.y)) {
                     selectCount = 0;
                     first.setState((byte)1);
                     second.setState((byte)1);
                     SoundPlayer.play("yx_clickcoin.mp3", false);
                     int reward;
                     if (first.kind == 0 || first.kind == 3) {
                        gold += 1L;
                        reward = 1;
                     } else if (first.kind == 1 || first.kind == 2) {
                        gold += 2L;
                        reward = 2;
                     } else {
                        reward = 0;
                     }

                     Sprite ef = new Sprite(null);
                     ef.setImage(SpriteFactory.load("Effect", 7));
                     ef.setPosition(GoldShop.goldBg.x + 15.0F, GoldShop.goldBg.getY() + 0.0F);
                     coinEffects.addElement(ef);
                     coinEffectTimers.addElement(new int[]{0});
                     coinBursts.addElement(new ShopCounter((byte)reward));
                  } else {
                     // Unlike selectAt, a failed release drops only the second pick, and the first
                     // stays selected.
                     selected[1].overlay = null;
                     selected[1] = null;
                     selectCount = 1;
                  }
               } else {
                  selected[1].overlay = null;
                  selected[1] = null;
                  selectCount = 1;
               }
            }
         }
      }

   }
}
