/*
 * Holds one board fruit: its grid and origin coordinates, a kind that selects its sprite frame, an
 * action marking an attached prop, and a state that drives its animation. update(state) is the
 * state machine. State 2 plays a bounce-in that normally ends in 0, state 3 plays a shake chain
 * that ends in 1, state 1 shows an effect sprite and fades, and state -1 fires special-kind and
 * prop effects into the current mode's form. Each tween started here is appended to
 * GameManager.tweens with a matching flag in GameManager.tweenDone, which its callback sets.
 */
package com.zalrovex.FruitLinklove.board;

import android.util.Log;

import aurelienribon.tweenengine.Timeline;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.g.Fades;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;

public final class FruitCell {
   Sprite sprite = null;
   short gridX = -1;
   short gridY = -1;
   short originX = -1;
   short originY = -1;
   /**
    * Starts at -1, but init sets it to 2. update() reads and writes it, and the refresh shuffle
    * only touches cells in state 0.
    */
   public byte state = -1;
   public byte prevState = -1;
   byte action = -1;
   byte kind = -1;
   String kindName = "";
   byte phase = 0;
   byte counter = -1;
   byte extra = -1;
   /**
    * Guards both effect blocks in update(-1). init clears it, so re-initialising a cell disables
    * its pending prop effect.
    */
   public boolean busy = false;
   byte step = 0;
   public Sprite tempSprite = null;
   final byte tickLimit = 120;
   public Sprite effectSprite = null;

   public FruitCell(short x, short y, String kindName, byte kind) {
      this.init(x, y, kindName, kind);
   }

   /**
    * Shared by the constructor and the kind-24 conversion. It resets position, origin, state 2 and
    * action -1, and builds a new sprite only when kind is not -1; otherwise it keeps the previous
    * sprite, which is null on construction.
    */
   private void init(short x, short y, String kindName, byte kind) {
      this.busy = false;
      this.gridX = x;
      this.gridY = y;
      this.originX = this.gridX;
      this.originY = this.gridY;
      this.state = 2;
      this.action = -1;
      this.kind = kind;
      this.kindName = kindName;
      this.phase = 0;
      this.step = 0;
      if(kind != -1) {
         this.sprite = new Sprite(null);
         this.sprite.setImage(SpriteFactory.load(kindName, kind));
         this.sprite.setPosition(x, y);
         this.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
      }
   }

   /**
    * Stores the new state first, so recursive calls and the listeners see it. State 0 and unknown
    * values have no case and only update the field.
    */
   public final void update(byte newState) {
      this.state = newState;
      int effectIndex;
      switch(this.state) {
         case -1:
            // Special kinds trigger their own effect when the cell is removed
            if(this.busy) {
               // For example, kind 24 re-runs init as kind 25, which sets state 2 and clears busy.
               // The recursive call then plays the bounce-in, and the prop block below is skipped.
               switch(this.kind) {
                  case 21:
                     GameForm.instance.autoMatch();
                     break;
                  case 22:
                     GameForm.instance.fillHints();
                     break;
                  case 23:
                     GameForm.instance.awardCoins(this.sprite.x, this.sprite.y);
                     break;
                  case 24:
                     this.init(this.gridX, this.gridY, "shuiguo", (byte)25);
                     this.update(this.state);
               }
            }

            // Prop actions attached to the cell, handled by the form of the current mode
            if(this.busy) {
               // currentLevelType 0, 1 and 2 route to GameForm, SurvivalForm and CollectForm; any
               // other value does nothing.
               switch(GameConfig.currentLevelType) {
                  case 0:
                     switch(this.action) {
                        case 0:
                           GameForm.instance.awardCoins(this.sprite.x, this.sprite.y);
                           break;
                        case 1:
                           // Action 1 runs an auto match when GameManager.active2 is set.
                           // Otherwise it drops the two oldest pending entries, and only if at
                           // least two exist; the same pattern repeats in each mode.
                           if(GameManager.active2) {
                              GameForm.instance.autoMatch();
                           } else if(GameForm.pendingSlots.size() >= 2) {
                              GameForm.pendingSlots.removeElementAt(0);
                              GameForm.pendingSlots.removeElementAt(0);
                           }
                           break;
                        case 2:
                           GameForm.instance.addTimeAt(this.sprite.x, this.sprite.y);
                     }
                     break;
                  case 1:
                     switch(this.action) {
                        case 0:
                           SurvivalForm.awardCoins(this.sprite.x, this.sprite.y);
                           break;
                        case 1:
                           if(GameManager.active2) {
                              SurvivalForm.autoMatch();
                           } else if(SurvivalForm.pendingPairs.size() >= 2) {
                              SurvivalForm.pendingPairs.removeElementAt(0);
                              SurvivalForm.pendingPairs.removeElementAt(0);
                           }
                           break;
                        case 2:
                           SurvivalForm.incrementCounter();
                     }
                     break;
                  case 2:
                     switch(this.action) {
                        case 0:
                           CollectForm.awardCoins(this.sprite.x, this.sprite.y);
                           break;
                        case 1:
                           if(GameManager.active2) {
                              CollectForm.runAutoMatch();
                           } else if(CollectForm.pendingShots.size() >= 2) {
                              CollectForm.pendingShots.removeElementAt(0);
                              CollectForm.pendingShots.removeElementAt(0);
                           }
                           break;
                        case 2:
                           CollectForm.instance.collectAt(this.sprite.x, this.sprite.y);
                     }
               }
            }
            break;
         case 1:
            this.tempSprite = null;
            // Kinds 21 to 24 get no new effect sprite, so effectSprite keeps whatever it held
            // before.
            if(this.kind != 21 && this.kind != 22 && this.kind != 23 && this.kind != 24) {
               this.effectSprite = new Sprite(null);
               // Pick the removal effect frame for the fruit kind
               if(this.kind >= 0 && this.kind <= 3 || this.kind == 16 || this.kind == 20) {
                  effectIndex = 0;
               } else if(this.kind > 3 && this.kind <= 5 || this.kind == 15 || this.kind == 17) {
                  effectIndex = 2;
               } else if(this.kind != 6) {
                  if(this.kind > 6 && this.kind <= 9 || this.kind == 19) {
                     effectIndex = 8;
                  } else if(this.kind == 10) {
                     effectIndex = 3;
                  } else if(this.kind > 10 && this.kind <= 12 || this.kind == 14) {
                     effectIndex = 5;
                  } else if(this.kind != 13 && this.kind != 18) {
                     effectIndex = -1;
                  } else {
                     effectIndex = 4;
                  }
               } else {
                  effectIndex = 1;
               }

               this.effectSprite.setImage(SpriteFactory.load("Effect", effectIndex));
               // The effect is placed at the grid coordinates, not the sprite's current x, which a
               // shake can shift.
               this.effectSprite.setPosition(this.gridX, this.gridY);
            }

            Fades.fadeTo(this.sprite, 0.0F, 0.8125F);
            break;
         case 2:
            // Grow the sprite from half size back to full size
            if(this.sprite.scaleX == 1.0F && this.sprite.scaleY == 1.0F) {
               this.sprite.setScale(0.5F, 0.5F);
               boolean[] done = new boolean[]{false};

               try {
                  // When this bounce to scale 1 completes, ResetStateListener moves the cell to
                  // state 0, provided the state is still 2.
                  Timeline timeline = Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(this.sprite, 1, 1.0F).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(1.0F, 1.0F)).end().start(GameContext.tweenManager).setCallback(new ResetStateListener(this, done));
                  GameManager.tweens.addElement(timeline);
                  done[0] = false;
                  GameManager.tweenDone.addElement(done);
               } catch (Exception e) {
                  Log.e("FruitLinkGame", "fc = " + this.sprite);
                  this.sprite.setScale(1.0F, 1.0F);
                  done[0] = true;
                  if(this.state == 2) {
                     this.state = 0;
                     this.update(this.state);
                  }
               }
            }
            break;
         case 3:
            // Start the shake: move right by 5, the listeners continue the chain
            boolean[] done = new boolean[]{false};

            try {
               // The chain moves +5 here, then -10, +5 and -5, each relative to the x at that
               // moment. A sprite at x=100 passes 105, 95 and 100 and ends at 95, after which
               // ResumeActionListener sets state 1.
               Timeline timeline = Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(this.sprite, 0, 0.05F).target(this.sprite.x + 5.0F, this.sprite.y)).end().start(GameContext.tweenManager).setCallback(new MoveLeftListener(this, done));
               GameManager.tweens.addElement(timeline);
               done[0] = false;
               GameManager.tweenDone.addElement(done);
            } catch (Exception e) {
               Log.e("FruitLinkGame", "setST: ST_LEFT_RIGHT");
               this.state = 1;
               this.update(this.state);
            }
      }

   }

   /**
    * Assigns state 0 directly instead of calling update, so no animation runs. It also forces the
    * scale back to 1 and clears the action, matching the (4, 0) attribute.
    */
   public final void changeKind(byte newKind) {
      this.kind = newKind;
      this.sprite.setImage(SpriteFactory.load(this.kindName, this.kind));
      this.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
      this.state = 0;
      this.sprite.setScale(1.0F, 1.0F);
      this.action = -1;
   }

   /**
    * Actions 0, 1 and 2 set the attribute's second value to 3, 4 and 2. Kinds 24 and 25 refuse
    * these actions, storing -1 and leaving the attribute unchanged. Values outside -1..2 are
    * stored with no visual change.
    */
   public final void setAction(byte newAction) {
      this.action = newAction;
      switch(this.action) {
         case -1:
            this.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(0)});
            break;
         case 0:
            if(this.kind != 25 && this.kind != 24) {
               this.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(3)});
            } else {
               this.action = -1;
            }
            break;
         case 1:
            if(this.kind != 25 && this.kind != 24) {
               this.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(4)});
            } else {
               this.action = -1;
            }
            break;
         case 2:
            if(this.kind != 25 && this.kind != 24) {
               this.sprite.setAttribute((byte)3, new Object[]{Byte.valueOf((byte)4), Integer.valueOf(2)});
            } else {
               this.action = -1;
            }
      }

   }
}
