/*
 * Routes UI commands and form life-cycle events for three play modes: classic (gameMode 0,
 * GameForm), survival (1, SurvivalForm) and collect (2, CollectForm). onCommand first serves the
 * commands that mean the same on any form, then dispatches on the active form's id, handing
 * survival, collect and wave-goal commands to helper methods. Prop buttons read their remaining
 * count from label text, spend SaveData coins when it is zero, and then use the prop while raising
 * one of a pair of static flags and waiting on the other. onFormStateChanged fills in and animates
 * each form as it is shown, onFormEvent pauses play for the gold form, and createForm maps layout
 * tokens to form classes. checkDailyReward keeps a four-step daily streak keyed on the day of the
 * year.
 */
package com.zalrovex.FruitLinklove.screen;

import android.os.SystemClock;
import android.text.format.Time;

import aurelienribon.tweenengine.Timeline;

import com.zalrovex.FruitLinklove.FruitLinkGame;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.board.CirculationTranslate;
import com.zalrovex.FruitLinklove.board.CollectForm;
import com.zalrovex.FruitLinklove.board.FruitCell;
import com.zalrovex.FruitLinklove.board.FruitPurchaseForm;
import com.zalrovex.FruitLinklove.board.GameForm;
import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.GameOverForm;
import com.zalrovex.FruitLinklove.board.GameOverScreen;
import com.zalrovex.FruitLinklove.board.PropDialog2;
import com.zalrovex.FruitLinklove.board.GoldBonusForm;
import com.zalrovex.FruitLinklove.board.GoldShop;
import com.zalrovex.FruitLinklove.board.HelpPage;
import com.zalrovex.FruitLinklove.board.ItemScreen;
import com.zalrovex.FruitLinklove.board.LevelButton;
import com.zalrovex.FruitLinklove.board.LevelScreen;
import com.zalrovex.FruitLinklove.board.LevelSummary;
import com.zalrovex.FruitLinklove.board.PagedDialog;
import com.zalrovex.FruitLinklove.board.PropDialog;
import com.zalrovex.FruitLinklove.board.ProgressBar;
import com.zalrovex.FruitLinklove.board.ReplayForm;
import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.FruitLinklove.board.ScaleEffect;
import com.zalrovex.FruitLinklove.board.ScoreBoard;
import com.zalrovex.FruitLinklove.board.ScrollableBar;
import com.zalrovex.FruitLinklove.board.ShopScreen;
import com.zalrovex.FruitLinklove.board.SurvivalForm;
import com.zalrovex.FruitLinklove.board.SurvivalPauseForm;
import com.zalrovex.FruitLinklove.board.UnlockDialog;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.anim.Actions;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.FormLogic;
import com.zalrovex.lib.ui.LabelWidget;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.sprite.SpriteFactory;
import com.zalrovex.lib.util.AppInfo;
import com.zalrovex.lib.util.DataStore;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.util.UrlOpener;

import java.util.Vector;

public class FormHandler extends FormLogic
{
    /**
     * True once command 43 has started "play.mp3" after switching music on. It is kept apart from
     * menuSoundPlayed, which guards the start when form 13 is shown, so each of the two paths
     * starts the track at most once per handler.
     */
    boolean playSoundPlayed;
    boolean menuSoundPlayed;
    public int mode;
    /**
     * Cleared each time form 13 is shown. While true, commands 41 and 43 are taken without
     * toggling anything, and on form 13 only commands 38 and 39 are served while every other
     * command is swallowed.
     */
    boolean isPaused;
    /**
     * The "unlockmode" child of form 13, looked up only while the special or color mode is still
     * locked. Commands 38 and 39 slide it off to x = CONF_SCREEN_WIDTH, so they work on whatever
     * the most recent showing of form 13 stored here.
     */
    Sprite unlockPanel;
    /**
     * Chooses what command 38 does once coins reach 1000: 1 runs UnlockRankCallback and 2 runs
     * UnlockSettingCallback after the panel slides out. Any other value, including the starting 0,
     * makes command 38 do nothing at all.
     */
    byte pendingAction;
    /**
     * The "label_setting" child of form 13. Showing form 13 parks it hidden at y =
     * CONF_SCREEN_HEIGHT, and command 44 slides it up above the settings button or back down to
     * that parked y.
     */
    Sprite settingPanel;
    CirculationTranslate firstScene;
    CirculationTranslate secondScene;
    CirculationTranslate thirdScene;
    /**
     * Written by checkDailyReward: cleared at the start of each call and set true on every path
     * that should open the reward form.
     */
    public static boolean rewardPending = false;
    /**
     * Set by a gold-form event whose first argument is true. While set, command 30 on form 11
     * resumes the current mode after closing the form; showing form 11 clears it again.
     */
    boolean resumeGameOnClose;
    /**
     * Gate for command 44: cleared as a settings-panel tween starts, so presses during the 0.5
     * slide do nothing, and set true each time form 13 is shown.
     */
    boolean settingReady;
    /**
     * The "setting" button of form 13; its height is used to place the opened settings panel
     * directly above it.
     */
    Sprite settingButton;
    /**
     * Static handles to the lock icons of form 13, assigned only while the matching mode is not
     * yet unlocked and otherwise left holding whatever they held before.
     */
    public static Sprite survivalLockButton = null;
    public static Sprite collectLockButton = null;
    /**
     * Filled in step by playMenuIntro: element i of tweens is a shop-button slide tween and
     * element i of tweenFlags is the one-element boolean array handed to that tween's callback.
     */
    Vector tweens;
    Vector tweenFlags;
    public final int defaultDuration;
    public final int timeoutMs;
    int[] bonusValues;
    int[] thresholdSeconds;
    
    /**
     * Starts with the settings gate open, no panels looked up yet and empty tween lists; the panel
     * and button fields are filled when form 13 is shown. timeoutMs is copied from
     * defaultDuration, so both are 1000.
     */
    public FormHandler() {
        this.playSoundPlayed = false;
        this.menuSoundPlayed = false;
        this.mode = 0;
        this.isPaused = false;
        this.unlockPanel = null;
        this.pendingAction = 0;
        this.settingPanel = null;
        this.firstScene = null;
        this.secondScene = null;
        this.thirdScene = null;
        this.resumeGameOnClose = false;
        this.settingReady = true;
        this.settingButton = null;
        this.tweens = new Vector();
        this.tweenFlags = new Vector();
        this.defaultDuration = 1000;
        this.timeoutMs = this.defaultDuration;
        this.bonusValues = new int[] { 10, 20, 30, 40 };
        this.thresholdSeconds = new int[] { 0, 60, 120, 240 };
    }
    
    /**
     * Handles a command raised by a form, with args holding any string arguments. A first switch
     * serves commands that mean the same on every form; if none matches, a second switch on
     * activeForm.id picks the form's own handling. Returns true when the command was taken,
     * including when the form is known but has no case for this command, and false only for a form
     * id this method does not serve.
     */
    @Override
    protected final boolean onCommand(final byte command, final String[] args) {
        // pressedButton is set only for button presses, so only those play the click sound and
        // restart GameManager.elapsedTime from the uptime clock.
        if (pressedButton != null) {
            SoundPlayer.play("yx_click.mp3", false);
            GameManager.elapsedTime = SystemClock.elapsedRealtime();
        }
        // Used as a flag: 1 once the shared switch matched, 0 otherwise.
        int handled;
        switch (command) {
            case 11: {
                // Command 11 works only while GameContext flag 128 is on. The rated mark is
                // committed to the store before the "rate" button slides away, and a form without
                // that button still records the mark.
                if (GameContext.hasFlag(128)) {
                    SaveData.markRated();
                    DataStore.commit();
                    final Sprite rateButton = activeForm.findChild("rate");
                    if (rateButton != null) {
                        // The target x is the button's width plus 100 scaled units past the left
                        // edge. With width 120 and scale 2 that is -(120 + 50) = -170.
                        // DismissCallback runs when the 0.5 move ends.
                        Actions.moveTo(rateButton, -(rateButton.width + 100.0f / GameContext.scale), rateButton.y, 0.5f).setCallback(new DismissCallback(this, rateButton));
                    }
                }
                handled = 1;
                break;
            }
            // Command 15 starts billing for item 1 from whichever form is active.
            case 15: {
                ((FruitLinkGame) FruitLinkGame.instance).startBilling(1);
                handled = 1;
                break;
            }
            case 27: {
                // Command 27 opens the form createForm builds for "XuanguanForm", an UnlockDialog,
                // with layout "xuanguan" and argument 0, without changing gameMode.
                FormManager.openForm("XuanguanForm", "xuanguan", false, new Object[] { 0 });
                handled = 1;
                break;
            }
            case 29: {
                // Command 29 acts only in classic mode, closing form 9 and putting GameForm into
                // state 0; in the other modes it is taken but does nothing.
                if (GameConfig.gameMode == 0) {
                    FormManager.closeForm(9);
                    GameForm.setState((byte)0);
                }
                handled = 1;
                break;
            }
            case 41: {
                // Command 41 flips the sound setting and then reads it back, so the pressed button
                // shows the new value: attribute 3 gets {4, 1} when sound is off and {4, 0} when
                // on, the same pairing onFormStateChanged uses for every "snd" button.
                if (!this.isPaused) {
                    if (SoundPlayer.soundOn) {
                        SoundPlayer.setSoundOn(false);
                    }
                    else {
                        SoundPlayer.setSoundOn(true);
                    }
                    if (!SoundPlayer.soundOn) {
                        pressedButton.setAttribute((byte)3, new Object[] { (byte)4, 1 });
                    }
                    else {
                        pressedButton.setAttribute((byte)3, new Object[] { (byte)4, 0 });
                    }
                }
                handled = 1;
                break;
            }
            case 43: {
                if (!this.isPaused) {
                    // Command 43 does the same for music. The first time music is switched on
                    // through this command it also starts "play.mp3"; later switches only call
                    // setMusicOn and update the button.
                    if (SoundPlayer.musicOn) {
                        SoundPlayer.setMusicOn(false);
                    }
                    else {
                        SoundPlayer.setMusicOn(true);
                        if (!this.playSoundPlayed) {
                            this.playSoundPlayed = true;
                            SoundPlayer.playMusic("play.mp3");
                        }
                    }
                    if (!SoundPlayer.musicOn) {
                        pressedButton.setAttribute((byte)3, new Object[] { (byte)4, 1 });
                    }
                    else {
                        pressedButton.setAttribute((byte)3, new Object[] { (byte)4, 0 });
                    }
                }
                handled = 1;
                break;
            }
            default: {
                handled = 0;
                break;
            }
        }
        // Commands served above never reach the form switch, so no form can give commands 11, 15,
        // 27, 29, 41 or 43 a meaning of its own.
        if (handled != 0) {
            return true;
        }
        switch (activeForm.id) {
            // Form 1: command 13 buys a fruit through FruitPurchaseForm, and command 14 closes the
            // form and sets the current mode's form to state 1 to resume play; with a gameMode
            // outside 0 to 2 it only closes.
            case 1: {
                switch (command) {
                    case 13: {
                        ((FruitPurchaseForm)FormManager.getForm((byte)1)).purchaseFruit();
                        break;
                    }
                    case 14: {
                        FormManager.closeForm(1);
                        switch (GameConfig.gameMode) {
                            case 0: {
                                GameForm.setState((byte)1);
                                break;
                            }
                            case 1: {
                                SurvivalForm.setState((byte)1);
                                break;
                            }
                            case 2: {
                                CollectForm.setState((byte)1);
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Form 2 is the collect-mode board (handleCollectPurchase casts form 2 to CollectForm)
            // and form 3 is the wave-goal form; each has its own helper below.
            case 2: {
                handleCollectPurchase(command);
                break;
            }
            case 3: {
                handleCollectTipsAction(command);
                break;
            }
            case 5: {
                switch (command) {
                    case 24: {
                        // The looked-up form is not used; leaveReplay and quitGame are static and
                        // do the work on their own.
                        FormManager.getForm((byte)5);
                        ReplayForm.leaveReplay();
                        break;
                    }
                    case 25: {
                        FormManager.getForm((byte)5);
                        ReplayForm.quitGame();
                        break;
                    }
                }
                break;
            }
            case 6: {
                switch (command) {
                    case 17: {
                        // Command 17 is the classic prompt button and is ignored while the
                        // tutorial shows. The remaining count comes from parsing the text of the
                        // button's "promptLabel" child, so that text must parse as an integer or
                        // parseInt throws NumberFormatException.
                        if (!GameForm.tutorialShown) {
                            final int count = Integer.parseInt(((LabelWidget)pressedButton.findChild("promptLabel").widget).getText());
                            // A count of 0 drops any prompt sprites still on screen before the buy
                            // path below produces a new prompt.
                            if (count == 0 && GameForm.promptSprites.size() > 0) {
                                GameForm.promptSprites.removeAllElements();
                            }
                            // propSlots rows are prompt (0), refresh (1) and bomb (2), matching
                            // the ShopScreen.prices indexes, and column 1 is nonzero while that
                            // prop is active. A prop is used only when its slot is idle and the
                            // board still holds fruits.
                            if (count != 0 && GameManager.fruits.size() > 0 && GameForm.propSlots[0][1] == 0) {
                                // Exceptions from usePropPrompt are caught and printed, so a
                                // failed prompt still lets the command return true.
                                try {
                                    // Every prop use in this class restarts lastMatchTime from the
                                    // uptime clock and hides clickPropLabel before the prop runs.
                                    GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                    GameForm.instance.clickPropLabel.setVisible(false);
                                    GameForm.instance.usePropPrompt();
                                }
                                catch (Exception e) {
                                    System.out.println("run f.prompt in gameform_logic:exception is " + e.getMessage());
                                }
                            }
                            else if (count == 0 && GameForm.propSlots[0][1] == 0) {
                                // With no prompts left the coins pay for one: too few coins opens
                                // "jinbibuzu" with true, otherwise the price is taken, propCount
                                // rises by one and the prop buttons are redrawn before the prompt
                                // is used.
                                if (SaveData.coins < ShopScreen.prices[0]) {
                                    FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                                }
                                else {
                                    // The compound assignment lowers SaveData.coins first and then
                                    // passes the new value to setCoins, so field and store agree;
                                    // for example 500 coins and a price of 100 leave 400 in both.
                                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[0]);
                                    // The pre-increment works the same way: propCount is raised in
                                    // the field and the raised value is stored, then
                                    // resetPropButtons redraws the counts.
                                    SaveData.setPropCount(++SaveData.propCount);
                                    ((GameForm)FormManager.getForm((byte)6)).resetPropButtons();
                                    if (GameForm.promptSprites.size() > 0) {
                                        GameForm.promptSprites.removeAllElements();
                                    }
                                    if (GameManager.fruits.size() > 0) {
                                        try {
                                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                            GameForm.instance.clickPropLabel.setVisible(false);
                                            GameForm.instance.usePropPrompt();
                                        }
                                        catch (Exception e) {
                                            System.out.println("run f.prompt in gameform_logic:exception is " + e.getMessage());
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // Command 18 refreshes the classic board only while GameManager.active2 is set
                    // and no tutorial shows. It takes one refresh from the label count, stores the
                    // new count as a short in SaveData and rewrites the label with the new count,
                    // schedules a GameForm timer and marks the refresh slot active.
                    case 18: {
                        if (GameManager.active2 && !GameForm.tutorialShown) {
                            final Sprite refreshLabel = pressedButton.findChild("refreshLabel");
                            int count = Integer.parseInt(((LabelWidget)refreshLabel.widget).getText());
                            if (count != 0 && GameManager.fruits.size() > 0 && GameForm.propSlots[1][1] == 0) {
                                --count;
                                SaveData.setRefreshCount((short)count);
                                ((LabelWidget)refreshLabel.widget).setText("{i:daojunumber:0:8}" + count);
                                // The timer id is kept in propSlots[1][0]; command 21 cancels a
                                // still-held id there before scheduling its own.
                                GameForm.propSlots[1][0] = TimerService.schedule(GameForm.instance, 100, (byte)3, 50);
                                GameForm.propSlots[1][1] = 1;
                                // Raising paused before the loop holds off a bomb press, whose
                                // loop waits for paused to fall, until this refresh has run. When
                                // matching is already false the loop body runs once.
                                GameForm.paused = true;
                                // wait until no bomb is running, then refresh the board
                                do {
                                    if (!GameForm.matching) {
                                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                        GameForm.instance.clickPropLabel.setVisible(false);
                                        GameForm.instance.refreshBoard();
                                        GameForm.paused = false;
                                    }
                                } while (GameForm.paused);
                            }
                            else if (count == 0 && GameForm.propSlots[1][1] == 0) {
                                // Buying a refresh takes the coins but leaves the stored refresh
                                // count alone, since the bought refresh is used at once; prompt
                                // and bomb purchases add one to their count first. This path does
                                // not check for fruits on the board before refreshing.
                                if (SaveData.coins < ShopScreen.prices[1]) {
                                    FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                                }
                                else {
                                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[1]);
                                    GameForm.propSlots[1][0] = TimerService.schedule(GameForm.instance, 100, (byte)3, 50);
                                    GameForm.propSlots[1][1] = 1;
                                    GameForm.paused = true;
                                    do {
                                        if (!GameForm.matching) {
                                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                            GameForm.instance.clickPropLabel.setVisible(false);
                                            GameForm.instance.refreshBoard();
                                            GameForm.paused = false;
                                        }
                                    } while (GameForm.paused);
                                }
                            }
                        }
                        break;
                    }
                    case 19: {
                        if (!GameForm.tutorialShown) {
                            final int count = Integer.parseInt(((LabelWidget)pressedButton.findChild("bombLabel").widget).getText());
                            // Bombs need a count above 0, so a negative count matches neither
                            // branch and the press does nothing.
                            if (count > 0 && GameManager.fruits.size() > 0 && GameForm.propSlots[2][1] == 0) {
                                // Raising matching holds off a refresh, whose loop waits for
                                // matching to fall, and this loop in turn waits until no refresh
                                // holds paused.
                                GameForm.matching = true;
                                do {
                                    if (!GameForm.paused) {
                                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                        GameForm.instance.clickPropLabel.setVisible(false);
                                        GameForm.instance.useBomb();
                                        GameForm.matching = false;
                                    }
                                } while (GameForm.matching);
                            }
                            else if (count == 0 && GameForm.propSlots[2][1] == 0) {
                                // A bought bomb is added to bombCount and the buttons are redrawn
                                // before it is used, so on an empty board the bomb stays in stock
                                // for later.
                                if (SaveData.coins < ShopScreen.prices[2]) {
                                    FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                                }
                                else {
                                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[2]);
                                    SaveData.setBombCount(++SaveData.bombCount);
                                    ((GameForm)FormManager.getForm((byte)6)).resetPropButtons();
                                    if (GameManager.fruits.size() > 0) {
                                        GameForm.matching = true;
                                        do {
                                            if (!GameForm.paused) {
                                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                                GameForm.instance.clickPropLabel.setVisible(false);
                                                GameForm.instance.useBomb();
                                                GameForm.matching = false;
                                            }
                                        } while (GameForm.matching);
                                    }
                                }
                            }
                        }
                        break;
                    }
                    // The tutorial bomb button reads its count from GameForm.bombLabel rather
                    // than from the pressed button, and acts only while bombReady is set.
                    case 20: {
                        // The count comes from GameForm.bombLabel and no propSlots[2][1] check is
                        // made here, unlike command 19.
                        if (GameForm.bombReady) {
                            final int count = Integer.parseInt(((LabelWidget)GameForm.bombLabel.widget).getText());
                            if (count > 0 && GameManager.fruits.size() > 0) {
                                GameForm.matching = true;
                                do {
                                    if (!GameForm.paused) {
                                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                        GameForm.instance.clickPropLabel.setVisible(false);
                                        GameForm.instance.useBomb();
                                        GameForm.matching = false;
                                    }
                                } while (GameForm.matching);
                            }
                            else if (count == 0) {
                                // When coins run short while the tutorial shows, a bomb is granted
                                // without taking coins so the tutorial step can finish; outside
                                // the tutorial the "jinbibuzu" form opens instead.
                                if (SaveData.coins < ShopScreen.prices[2]) {
                                    if (!GameForm.tutorialShown) {
                                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                                    }
                                    else {
                                        SaveData.setBombCount(++SaveData.bombCount);
                                        ((GameForm)FormManager.getForm((byte)6)).resetPropButtons();
                                        if (GameManager.fruits.size() > 0) {
                                            GameForm.matching = true;
                                            do {
                                                if (!GameForm.paused) {
                                                    GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                                    GameForm.instance.clickPropLabel.setVisible(false);
                                                    GameForm.instance.useBomb();
                                                    GameForm.matching = false;
                                                }
                                            } while (GameForm.matching);
                                        }
                                    }
                                }
                                else {
                                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[2]);
                                    SaveData.setBombCount(++SaveData.bombCount);
                                    ((GameForm)FormManager.getForm((byte)6)).resetPropButtons();
                                    if (GameManager.fruits.size() > 0) {
                                        GameForm.matching = true;
                                        do {
                                            if (!GameForm.paused) {
                                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                                GameForm.instance.clickPropLabel.setVisible(false);
                                                GameForm.instance.useBomb();
                                                GameForm.matching = false;
                                            }
                                        } while (GameForm.matching);
                                    }
                                }
                            }
                            // hideProp runs after whichever branch ran, as long as bombReady was
                            // set on entry.
                            GameForm.instance.hideProp();
                            // This is the last step of the tutorial sequence of commands 21, 22
                            // and 20. Command 21 moves the hint to the prompt button and clears
                            // refreshReady. Command 22, seeing refreshReady clear, moves it to the
                            // bomb button and sets bombReady. This step drops the hint and clears
                            // bombReady.
                            if (GameManager.level == 1 && !SaveData.shownHints[1] && GameForm.bombReady) {
                                GameForm.hintSprite = null;
                                GameForm.bombReady = false;
                                GameForm.promptSprites.removeAllElements();
                            }
                        }
                        break;
                    }
                    // Command 21 is the tutorial refresh, counted from GameForm.refreshLabel and
                    // active only while active2 and refreshReady are both set. Unlike command 18
                    // it does not check that the refresh slot is idle; instead it cancels any
                    // timer still held in propSlots[1][0] before scheduling a new one and resets
                    // propSlots[1][2] to 0.
                    case 21: {
                        if (GameManager.active2 && GameForm.refreshReady) {
                            final Sprite refreshLabel = GameForm.refreshLabel;
                            int count = Integer.parseInt(((LabelWidget)refreshLabel.widget).getText());
                            if (count != 0 && GameManager.fruits.size() > 0) {
                                --count;
                                SaveData.setRefreshCount((short)count);
                                ((LabelWidget)refreshLabel.widget).setText("{i:daojunumber:0:8}" + count);
                                if (GameForm.propSlots[1][0] != 0) {
                                    // TimerService.cancel takes an array of short ids, so the
                                    // stored id is narrowed to short.
                                    TimerService.cancel(new short[] { (short)GameForm.propSlots[1][0] });
                                    GameForm.propSlots[1][0] = 0;
                                }
                                GameForm.propSlots[1][0] = TimerService.schedule(GameForm.instance, 100, (byte)3, 50);
                                GameForm.propSlots[1][1] = 1;
                                GameForm.propSlots[1][2] = 0;
                                GameForm.paused = true;
                                do {
                                    if (!GameForm.matching) {
                                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                        GameForm.instance.clickPropLabel.setVisible(false);
                                        GameForm.instance.refreshBoard();
                                        GameForm.paused = false;
                                    }
                                } while (GameForm.paused);
                            }
                            else if (count == 0) {
                                // As in command 20, short coins while the tutorial shows give a
                                // free refresh; outside the tutorial "jinbibuzu" opens.
                                if (SaveData.coins < ShopScreen.prices[1]) {
                                    if (!GameForm.tutorialShown) {
                                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                                    }
                                    else {
                                        if (GameForm.propSlots[1][0] != 0) {
                                            TimerService.cancel(new short[] { (short)GameForm.propSlots[1][0] });
                                            GameForm.propSlots[1][0] = 0;
                                        }
                                        GameForm.propSlots[1][0] = TimerService.schedule(GameForm.instance, 100, (byte)3, 50);
                                        GameForm.propSlots[1][1] = 1;
                                        GameForm.propSlots[1][2] = 0;
                                        GameForm.paused = true;
                                        do {
                                            if (!GameForm.matching) {
                                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                                GameForm.instance.clickPropLabel.setVisible(false);
                                                GameForm.instance.refreshBoard();
                                                GameForm.paused = false;
                                            }
                                        } while (GameForm.paused);
                                    }
                                }
                                else {
                                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[1]);
                                    if (GameForm.propSlots[1][0] != 0) {
                                        TimerService.cancel(new short[] { (short)GameForm.propSlots[1][0] });
                                        GameForm.propSlots[1][0] = 0;
                                    }
                                    GameForm.propSlots[1][0] = TimerService.schedule(GameForm.instance, 100, (byte)3, 50);
                                    GameForm.propSlots[1][1] = 1;
                                    GameForm.propSlots[1][2] = 0;
                                    GameForm.paused = true;
                                    do {
                                        if (!GameForm.matching) {
                                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                            GameForm.instance.clickPropLabel.setVisible(false);
                                            GameForm.instance.refreshBoard();
                                            GameForm.paused = false;
                                        }
                                    } while (GameForm.paused);
                                }
                            }
                            // When level is 1 the bracketed test can only be true through
                            // tutorialShown, so this branch means level 1 with the tutorial
                            // showing; every other case hides the prop panel.
                            if (GameManager.level == 1 && (GameManager.level != 1 || GameForm.tutorialShown)) {
                                // tutorial: point the hint at the small prompt button next
                                if (!SaveData.shownHints[1] && !GameForm.promptReady) {
                                    // The hint is placed at prompt_small's local position plus
                                    // propLabel's position, turning the child's offset into
                                    // coordinates on the form.
                                    final Sprite promptSmall = GameForm.instance.propLabel.findChild("prompt_small");
                                    GameForm.hintSprite.setPosition(promptSmall.getLocalX() + GameForm.instance.propLabel.x, promptSmall.getLocalY() + GameForm.instance.propLabel.y);
                                    // Clearing refreshReady keeps command 21 from running its
                                    // tutorial step a second time.
                                    GameForm.promptReady = true;
                                    GameForm.refreshReady = false;
                                }
                            }
                            else {
                                GameForm.instance.hideProp();
                            }
                        }
                        break;
                    }
                    case 22: {
                        // This acts only while promptReady is set, which command 21 does when its
                        // tutorial step runs.
                        if (GameForm.promptReady) {
                            // Command 22 reads its count from GameForm.promptLabel rather than the
                            // pressed button and does not check propSlots[0][1].
                            final int count = Integer.parseInt(((LabelWidget)GameForm.promptLabel.widget).getText());
                            if (count == 0 && GameForm.promptSprites.size() > 0) {
                                GameForm.promptSprites.removeAllElements();
                            }
                            if (count != 0 && GameManager.fruits.size() > 0) {
                                try {
                                    GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                    GameForm.instance.clickPropLabel.setVisible(false);
                                    GameForm.instance.usePropPrompt();
                                }
                                catch (Exception e) {
                                    System.out.println("run f.prompt in gameform_logic:exception is " + e.getMessage());
                                }
                            }
                            else if (count == 0) {
                                // Short coins while the tutorial shows add a free prompt to
                                // propCount and use it; outside the tutorial "jinbibuzu" opens.
                                if (SaveData.coins < ShopScreen.prices[0]) {
                                    if (!GameForm.tutorialShown) {
                                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                                    }
                                    else {
                                        SaveData.setPropCount(++SaveData.propCount);
                                        ((GameForm)FormManager.getForm((byte)6)).resetPropButtons();
                                        if (GameForm.promptSprites.size() > 0) {
                                            GameForm.promptSprites.removeAllElements();
                                        }
                                        if (GameManager.fruits.size() > 0) {
                                            try {
                                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                                GameForm.instance.clickPropLabel.setVisible(false);
                                                GameForm.instance.usePropPrompt();
                                            }
                                            catch (Exception e) {
                                                System.out.println("run f.prompt in gameform_logic:exception is " + e.getMessage());
                                            }
                                        }
                                    }
                                }
                                else {
                                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[0]);
                                    SaveData.setPropCount(++SaveData.propCount);
                                    ((GameForm)FormManager.getForm((byte)6)).resetPropButtons();
                                    if (GameForm.promptSprites.size() > 0) {
                                        GameForm.promptSprites.removeAllElements();
                                    }
                                    if (GameManager.fruits.size() > 0) {
                                        try {
                                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                            GameForm.instance.clickPropLabel.setVisible(false);
                                            GameForm.instance.usePropPrompt();
                                        }
                                        catch (Exception e) {
                                            System.out.println("run f.prompt in gameform_logic:exception is " + e.getMessage());
                                        }
                                    }
                                }
                            }
                            // Same condition as in command 21: level 1 with the tutorial showing.
                            if (GameManager.level == 1 && (GameManager.level != 1 || GameForm.tutorialShown)) {
                                // tutorial: point the hint at the small bomb button next
                                if (!SaveData.shownHints[1] && !GameForm.refreshReady) {
                                    final Sprite bombSmall = GameForm.instance.propLabel.findChild("bomb_small");
                                    GameForm.hintSprite.setPosition(bombSmall.getLocalX() + GameForm.instance.propLabel.x, bombSmall.getLocalY() + GameForm.instance.propLabel.y);
                                    GameForm.bombReady = true;
                                    // Clearing promptReady keeps command 22 from running its
                                    // tutorial step again.
                                    GameForm.promptReady = false;
                                }
                            }
                            else {
                                GameForm.instance.hideProp();
                            }
                        }
                        break;
                    }
                    // Command 26 is passed straight to GameContext.performExtraAction.
                    case 26: {
                        GameContext.performExtraAction();
                        break;
                    }
                }
                break;
            }
            case 7: {
                switch (command) {
                    // Form 7: command 28 opens a new GameForm with layout "gameform" and argument
                    // 0.
                    case 28: {
                        FormManager.openForm("GameForm", "gameform", false, new Object[] { 0 });
                        break;
                    }
                }
                break;
            }
            case 11: {
                switch (command) {
                    case 30: {
                        FormManager.closeForm(11);
                        // The game resumes only if a gold event paused it. resumeGameOnClose is
                        // cleared each time this form opens (see onFormStateChanged case 11).
                        if (this.resumeGameOnClose) {
                            switch (GameConfig.gameMode) {
                                case 0: {
                                    GameForm.setState((byte)1);
                                    break;
                                }
                                case 1: {
                                    SurvivalForm.setState((byte)1);
                                    break;
                                }
                                case 2: {
                                    CollectForm.setState((byte)1);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
                break;
            }
            // Form 13 is the main menu whose buttons and settings panel onFormStateChanged sets up
            // when it is shown.
            case 13: {
                if (this.isPaused) {
                    switch (command) {
                        case 38: {
                            // Command 38 needs at least 1000 coins, compared as a long, but takes
                            // none here. It slides the unlock panel to x = CONF_SCREEN_WIDTH over
                            // 1.0, and the callback chosen by pendingAction runs when that move
                            // ends; short coins open "jinbibuzu" without an argument.
                            switch (this.pendingAction) {
                                case 1: {
                                    if (SaveData.coins >= 1000L) {
                                        Actions.moveTo(this.unlockPanel, com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH, this.unlockPanel.y, 1.0f).setCallback(new UnlockRankCallback(this));
                                        break;
                                    }
                                    FormManager.openForm(null, "jinbibuzu");
                                    break;
                                }
                                case 2: {
                                    if (SaveData.coins >= 1000L) {
                                        Actions.moveTo(this.unlockPanel, com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH, this.unlockPanel.y, 1.0f).setCallback(new UnlockSettingCallback(this));
                                        break;
                                    }
                                    FormManager.openForm(null, "jinbibuzu");
                                    break;
                                }
                            }
                            break;
                        }
                        // Command 39 closes the unlock panel the same way whatever the coins,
                        // ending in ClearBusyCallback.
                        case 39: {
                            Actions.moveTo(this.unlockPanel, com.zalrovex.lib.GameConfig.CONF_SCREEN_WIDTH, this.unlockPanel.y, 1.0f).setCallback(new ClearBusyCallback(this));
                            break;
                        }
                    }
                    // While isPaused is set every command on form 13 is reported as taken, even
                    // one with no case above.
                    return true;
                }
                switch (command) {
                    case 31: {
                        // Command 31 runs only with GameContext flag 256 and opens the address
                        // made by formatting GameConfig.urlFormat with the app's package name.
                        if (GameContext.hasFlag(256)) {
                            UrlOpener.open(String.format(com.zalrovex.lib.GameConfig.urlFormat, AppInfo.packageName));
                        }
                        break;
                    }
                    case 32: {
                        FormManager.openForm("PaihangForm", "paihang");
                        break;
                    }
                    case 33: {
                        // Commands 33 to 35 select a mode by setting both gameMode and
                        // currentLevelType to 0, 1 or 2 before opening that mode's form.
                        GameConfig.gameMode = 0;
                        GameConfig.currentLevelType = 0;
                        FormManager.openForm("XuanguanForm", "xuanguan", false, new Object[] { 0 });
                        break;
                    }
                    case 34: {
                        // Survival needs boughtItems[2]; until then the press starts billing for
                        // item 2 and leaves gameMode unchanged.
                        if (!SaveData.boughtItems[2]) {
                            ((FruitLinkGame)FruitLinkGame.instance).startBilling(2);
                            break;
                        }
                        GameConfig.gameMode = 1;
                        GameConfig.currentLevelType = 1;
                        FormManager.openForm("SurvivalForm", "shengcunmoshi", false, new Object[0]);
                        break;
                    }
                    case 35: {
                        // Collect mode needs boughtItems[3] in the same way, starting billing for
                        // item 3 until it is bought.
                        if (!SaveData.boughtItems[3]) {
                            ((FruitLinkGame)FruitLinkGame.instance).startBilling(3);
                            break;
                        }
                        GameConfig.gameMode = 2;
                        GameConfig.currentLevelType = 2;
                        FormManager.openForm("CollectForm", "collectmode", false, new Object[0]);
                        break;
                    }
                    case 36: {
                        // runOnUiThread hands RestartTask to the Android main thread, running it
                        // at once if already on it.
                        HualeActivity.instance.runOnUiThread(new RestartTask(this));
                        break;
                    }
                    case 37: {
                        // The store is committed before "exit" opens, so changes made so far are
                        // written first.
                        DataStore.commit();
                        FormManager.openForm(null, "exit");
                        break;
                    }
                    case 40: {
                        FormManager.openForm("ShopForm", "shangdian");
                        break;
                    }
                    case 42: {
                        FormManager.openForm("HelpForm", "help");
                        break;
                    }
                    case 44: {
                        // Opening moves the panel to y = screen height - button height - panel
                        // height; for example 800 - 80 - 200 = 520, just above the button. Closing
                        // moves it back to y = screen height with HideAndFlagCallback at the end.
                        // Both tweens last 0.5 on the shared tweenManager.
                        if (this.settingReady) {
                            this.settingReady = false;
                            if (!this.settingPanel.isVisible()) {
                                this.settingPanel.setVisible(true);
                                aurelienribon.tweenengine.Tween.to(this.settingPanel, 0, 0.5f)
                                        .target(this.settingPanel.x, com.zalrovex.lib.GameConfig.CONF_SCREEN_HEIGHT - this.settingButton.height - this.settingPanel.height).start(GameContext.tweenManager).setCallback(new FlagDoneCallback(this));
                            }
                            else {
                                aurelienribon.tweenengine.Tween.to(this.settingPanel, 0, 0.5f)
                                        .target(this.settingPanel.x, com.zalrovex.lib.GameConfig.CONF_SCREEN_HEIGHT).start(GameContext.tweenManager).setCallback(new HideAndFlagCallback(this));
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 14: {
                // Form 14's tabs and back button are handled in fillRankLabels.
                fillRankLabels(command);
                break;
            }
            case 15: {
                switch (command) {
                    // Form 15: command 14 closes it and sets GameForm to state 1, and command 28
                    // opens a new GameForm with argument 0.
                    case 14: {
                        FormManager.closeForm(15);
                        GameForm.setState((byte)1);
                        break;
                    }
                    case 28: {
                        FormManager.openForm("GameForm", "gameform", false, new Object[] { 0 });
                        break;
                    }
                }
                break;
            }
            case 17: {
                switch (command) {
                    // Form 17: command 49 grants the reward chosen by args[0], parsed as a byte,
                    // so text outside -128 to 127 or not numeric throws NumberFormatException.
                    case 49: {
                        ((GoldBonusForm)FormManager.getForm((byte)17)).grantReward(Byte.parseByte(args[0]));
                        break;
                    }
                }
                break;
            }
            case 18: {
                switch (command) {
                    // Form 18: command 28 closes it and reopens the survival or collect form; in
                    // classic mode it only closes. Command 50 opens the submit dialog of
                    // GameOverForm.
                    case 28: {
                        FormManager.closeForm(18);
                        switch (GameConfig.gameMode) {
                            case 1: {
                                FormManager.openForm("SurvivalForm", "shengcunmoshi", false, new Object[0]);
                                break;
                            }
                            case 2: {
                                FormManager.openForm("CollectForm", "collectmode", false, new Object[0]);
                                break;
                            }
                        }
                        break;
                    }
                    case 50: {
                        ((GameOverForm)FormManager.getForm((byte)18)).showSubmitDialog();
                        break;
                    }
                }
                break;
            }
            case 19: {
                switch (command) {
                    // Form 19: command 14 closes it and resumes the survival or collect form with
                    // state 1, and command 28 closes it and opens that mode's form anew; in
                    // classic mode both only close it.
                    case 14: {
                        FormManager.closeForm(19);
                        switch (GameConfig.gameMode) {
                            case 1: {
                                SurvivalForm.setState((byte)1);
                                break;
                            }
                            case 2: {
                                CollectForm.setState((byte)1);
                                break;
                            }
                        }
                        break;
                    }
                    case 28: {
                        FormManager.closeForm(19);
                        switch (GameConfig.gameMode) {
                            case 1: {
                                FormManager.openForm("SurvivalForm", "shengcunmoshi", false, new Object[0]);
                                break;
                            }
                            case 2: {
                                FormManager.openForm("CollectForm", "collectmode", false, new Object[0]);
                                break;
                            }
                        }
                        break;
                    }
                    case 50: {
                        // Both modes open the same submit dialog.
                        switch (GameConfig.gameMode) {
                            case 1: {
                                SurvivalPauseForm.showSubmitDialog();
                                break;
                            }
                            case 2: {
                                SurvivalPauseForm.showSubmitDialog();
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
            case 20: {
                switch (command) {
                    // Form 20: command 51 buys the shop entry numbered by args[0].
                    case 51: {
                        ((ShopScreen)FormManager.getForm((byte)20)).buy(Byte.parseByte(args[0]));
                        break;
                    }
                }
                break;
            }
            case 21: {
                handleSurvivalPurchase(command);
                break;
            }
            case 22: {
                // Form 22: command 28 replays the current level by opening a new GameForm, and
                // command 53 raises GameManager.level by one before opening it.
                switch (command) {
                    case 28: {
                        FormManager.openForm("GameForm", "gameform", false, new Object[] { 0 });
                        break;
                    }
                    case 53: {
                        // the level after the third classic level needs the purchase
                        if (GameConfig.gameMode == 0 && GameManager.level == 2) {
                            // Without boughtItems[0], level index 2 does not advance.
                            // startLevelPurchase starts billing item 0 instead.
                            if (!SaveData.boughtItems[0]) {
                                startLevelPurchase();
                                break;
                            }
                            ++GameManager.level;
                            FormManager.openForm("GameForm", "gameform", false, new Object[] { 0 });
                            break;
                        }
                        ++GameManager.level;
                        FormManager.openForm("GameForm", "gameform", false, new Object[] { 0 });
                        break;
                    }
                }
                break;
            }
            case 24: {
                switch (command) {
                    case 14: {
                        FormManager.closeForm(24);
                        switch (GameConfig.gameMode) {
                            case 0: {
                                GameForm.setState((byte)1);
                                break;
                            }
                            case 1: {
                                SurvivalForm.setState((byte)1);
                                break;
                            }
                            case 2: {
                                CollectForm.setState((byte)1);
                                break;
                            }
                        }
                        break;
                    }
                    case 51: {
                        final ItemScreen itemScreen = (ItemScreen)FormManager.getForm((byte)24);
                        // Parsing args[0] still runs although the value is dropped, so a
                        // non-numeric argument throws before buyItem is reached; command 54 does
                        // the same before applyItem.
                        Byte.parseByte(args[0]);
                        itemScreen.buyItem();
                        break;
                    }
                    case 54: {
                        FormManager.getForm((byte)24);
                        Byte.parseByte(args[0]);
                        ItemScreen.applyItem();
                        break;
                    }
                }
                break;
            }
            case 25: {
                switch (command) {
                    case 55: {
                        // Closing form 25 and starting billing for item 0 is the same billing call
                        // that startLevelPurchase makes.
                        FormManager.closeForm(25);
                        ((FruitLinkGame)FruitLinkGame.instance).startBilling(0);
                        break;
                    }
                }
                break;
            }
            case 26: {
                switch (command) {
                    // Form 26 hands close, confirm and watchAd to its UnlockDialog; command 34
                    // opens a new GameForm.
                    case 24: {
                        ((UnlockDialog)FormManager.getForm((byte)26)).close();
                        break;
                    }
                    case 34: {
                        FormManager.openForm("GameForm", "gameform", false, new Object[] { 0 });
                        break;
                    }
                    case 50: {
                        ((UnlockDialog)FormManager.getForm((byte)26)).confirm();
                        break;
                    }
                    case 56: {
                        ((UnlockDialog)FormManager.getForm((byte)26)).watchAd();
                        break;
                    }
                }
                break;
            }
            // Returning false tells the caller this form id has no handling here.
            default: {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Commands 45, 46 and 48 show page 0, 1 or 2 of the score board: ScoreBoard.shownPage is set,
     * the chosen tab gets attribute {4, 0} and the other two {4, 1}, and row i of
     * SaveData.rankList[page] writes entry [i][0] into label_name(i+1) and entry [i][1] into
     * label_score(i+1). Command 47 closes form 14 when "main" is in the form stack and otherwise
     * opens "main".
     */
    private static void fillRankLabels(final byte command) {
        switch (command) {
            case 45: {
                ScoreBoard.shownPage = 0;
                activeForm.findChild("classic").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                activeForm.findChild("challenge").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                activeForm.findChild("collect").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                // For a page of 5 rows this writes label_name1 to label_name5 and label_score1 to
                // label_score5; the form must have a pair of labels for every row of the page.
                for (int i = 0; i < SaveData.rankList[0].length; ++i) {
                    ((LabelWidget)activeForm.findChild("label_name" + (i + 1)).widget).setText(String.valueOf(SaveData.rankList[0][i][0]));
                    ((LabelWidget)activeForm.findChild("label_score" + (i + 1)).widget).setText(String.valueOf(SaveData.rankList[0][i][1]));
                }
                break;
            }
            case 46: {
                ScoreBoard.shownPage = 1;
                activeForm.findChild("classic").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                activeForm.findChild("challenge").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                activeForm.findChild("collect").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                for (int j = 0; j < SaveData.rankList[1].length; ++j) {
                    ((LabelWidget)activeForm.findChild("label_name" + (j + 1)).widget).setText(String.valueOf(SaveData.rankList[1][j][0]));
                    ((LabelWidget)activeForm.findChild("label_score" + (j + 1)).widget).setText(String.valueOf(SaveData.rankList[1][j][1]));
                }
                break;
            }
            case 47: {
                // indexOf returns -1 when "main" is not open, so the else path opens it fresh.
                if (FormManager.indexOf("main") != -1) {
                    FormManager.closeForm(14);
                    break;
                }
                FormManager.openForm(null, "main", false, new Object[0]);
                break;
            }
            case 48: {
                ScoreBoard.shownPage = 2;
                activeForm.findChild("classic").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                activeForm.findChild("challenge").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                activeForm.findChild("collect").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                for (int k = 0; k < SaveData.rankList[2].length; ++k) {
                    ((LabelWidget)activeForm.findChild("label_name" + (k + 1)).widget).setText(String.valueOf(SaveData.rankList[2][k][0]));
                    ((LabelWidget)activeForm.findChild("label_score" + (k + 1)).widget).setText(String.valueOf(SaveData.rankList[2][k][1]));
                }
                break;
            }
        }
    }
    
    /**
     * Resumes from the wave-goal form (collecttips, id 3) in modes 0 and 2. In mode 1, command 23
     * does nothing here.
     */
    private static void handleCollectTipsAction(final byte command) {
        switch (command) {
            case 23: {
                switch (GameConfig.gameMode) {
                    case 0: {
                        FormManager.closeForm(3);
                        // Each mode sets its own pause page again before the board is restored.
                        GameContext.enterPage("pauses");
                        for (int i = 0; i < GameManager.fruits.size(); ++i) {
                            final FruitCell fruitCell = (FruitCell)GameManager.fruits.elementAt(i);
                            // Calling update with the cell's own state redraws each fruit as
                            // it was before the pause.
                            fruitCell.update(fruitCell.state);
                        }
                        // In classic mode resetFruitSlots runs after the cells are redrawn, and
                        // lastMatchTime restarts from now before GameForm resumes with state 1.
                        GameForm.resetFruitSlots();
                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                        GameForm.setState((byte)1);
                        break;
                    }
                    case 2: {
                        FormManager.closeForm(3);
                        // Collect mode enters "scmszanting" and rebuilds with
                        // CollectForm.setupFruits where classic uses resetFruitSlots, then resumes
                        // CollectForm the same way.
                        GameContext.enterPage("scmszanting");
                        for (int j = 0; j < GameManager.fruits.size(); ++j) {
                            final FruitCell fruitCell = (FruitCell)GameManager.fruits.elementAt(j);
                            fruitCell.update(fruitCell.state);
                        }
                        CollectForm.setupFruits();
                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                        CollectForm.setState((byte)1);
                        break;
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Starts billing for item 0, the item command 53 on form 22 checks before level index 2 can
     * advance.
     */
    public static void startLevelPurchase() {
        ((FruitLinkGame)FruitLinkGame.instance).startBilling(0);
    }

    /** Opens the purchase prompt, form 25, whose button starts billing 0. */
    public static void promptPurchase() {
        FormManager.openForm(null, "goumai");
    }
    
    /**
     * Called with a form's root sprite when that form is shown. Each case finds children by name,
     * fills them from saved and game state, and starts animations or listeners; ids without a case
     * are left alone.
     */
    @Override
    public final void onFormStateChanged(final Sprite sprite) {
        switch (sprite.id) {
            case 2: {
                // Form 2 gets a kind-4 listener running ResetTask; forms 6 and 21 get CleanupTask
                // and ReleaseTask in the same way.
                sprite.addListener(4, new ResetTask(this));
                break;
            }
            case 3: {
                // The game is paused before the wave-goal form animates in.
                GameContext.pause();
                animateFormIn(sprite);
                // The heartbeat sound is stopped and its flag cleared so it does not play under
                // the form; forms 15 and 19 (in collect mode) do the same.
                if (GameManager.heartbeatPlaying) {
                    SoundPlayer.stop("yx_heart.mp3");
                    GameManager.heartbeatPlaying = false;
                }
                // The wave-goal form has six fruit slots. A slot count above 6 would index past
                // these arrays.
                final Sprite[] fruitBgs = new Sprite[6];
                final Sprite[] fruitIcons = new Sprite[6];
                final Sprite[] fruitCounts = new Sprite[6];
                for (int i = 0; i < fruitBgs.length; ++i) {
                    fruitBgs[i] = sprite.findChild("fruit_bg" + i);
                    fruitIcons[i] = sprite.findChild("fruit" + i);
                    fruitCounts[i] = sprite.findChild("count" + i);
                }
                switch (GameConfig.gameMode) {
                    case 0: {
                        // Classic mode shows wave 1 with GameManager.bonusTable[1] slots, each
                        // showing fruit type columnTypes[l] and count bonusTable[2]; the remaining
                        // slots are hidden. For bonusTable[1] = 4, slots 0 to 3 show and slots 4
                        // and 5 are hidden.
                        sprite.findChild("currentwave").setAttribute((byte)1, new Object[] { 1 });
                        int l;
                        for (l = 0; l < GameManager.bonusTable[1]; ++l) {
                            fruitIcons[l].setImage(SpriteFactory.getImage("shuiguo", GameManager.columnTypes[l]));
                            fruitIcons[l].setAttribute((byte)3, new Object[] { (byte)4, 1 });
                            fruitCounts[l].setAttribute((byte)1, new Object[] { GameManager.bonusTable[2] });
                        }
                        for (; l < 6; ++l) {
                            fruitBgs[l].setVisible(false);
                            fruitIcons[l].setVisible(false);
                            fruitCounts[l].setVisible(false);
                        }
                        break;
                    }
                    case 2: {
                        // Collect mode shows wave levelIndex + 1, so levelIndex 0 shows 1, with
                        // gridPositions[levelIndex][0] slots and count
                        // gridPositions[levelIndex][1]. In survival mode all six slots stay as the
                        // layout has them.
                        sprite.findChild("currentwave").setAttribute((byte)1, new Object[] { GameManager.levelIndex + 1 });
                        int j;
                        for (j = 0; j < GameManager.gridPositions[GameManager.levelIndex][0]; ++j) {
                            fruitIcons[j].setImage(SpriteFactory.getImage("shuiguo", GameManager.columnTypes[j]));
                            fruitIcons[j].setAttribute((byte)3, new Object[] { (byte)4, 1 });
                            fruitCounts[j].setAttribute((byte)1, new Object[] { GameManager.gridPositions[GameManager.levelIndex][1] });
                        }
                        for (; j < 6; ++j) {
                            fruitBgs[j].setVisible(false);
                            fruitIcons[j].setVisible(false);
                            fruitCounts[j].setVisible(false);
                        }
                        break;
                    }
                }
                break;
            }
            // Form 4 is only animated in.
            case 4: {
                animateFormIn(sprite);
                break;
            }
            case 6: {
                sprite.addListener(4, new CleanupTask(this));
                break;
            }
            case 11: {
                // The gold form shows the current coins and pulses gold_bg. It clears
                // resumeGameOnClose so only an event during this showing can resume the game on
                // close.
                sprite.findChild("label_gold").setAttribute((byte)1, new Object[] { SaveData.coins });
                animateFormIn(sprite);
                final Sprite goldBg = sprite.findChild("gold_bg");
                final ScaleEffect scaler = new ScaleEffect();
                scaler.resetDuration();
                scaler.setTarget(goldBg);
                scaler.pulse();
                this.resumeGameOnClose = false;
                break;
            }
            // Sends activity command 7, clears isPaused, and rebuilds the menu state: lock icons,
            // music start, settings panel, and the elements hidden until the intro brings them in.
            case 13: {
                HualeActivity.sendCommand((byte)7);
                this.isPaused = false;
                // The unlock panel is looked up only while the special or color mode is still
                // locked, and made topmost so it draws over the menu.
                if (!SaveData.specialModeUnlocked || !SaveData.colorModeUnlocked) {
                    this.unlockPanel = sprite.findChild("unlockmode");
                    this.unlockPanel.setTopmost(true);
                    if (!SaveData.specialModeUnlocked) {
                        survivalLockButton = sprite.findChild("position_btn2").findChild("survival_lock");
                    }
                    if (!SaveData.colorModeUnlocked) {
                        collectLockButton = sprite.findChild("position_btn3").findChild("collect_lock");
                    }
                }
                // Music starts the first time this handler shows form 13; later showings do not
                // restart it.
                if (!this.menuSoundPlayed) {
                    SoundPlayer.playMusic("play.mp3");
                    this.menuSoundPlayed = true;
                }
                final Sprite survivalLock = sprite.findChild("position_btn2").findChild("survival_lock");
                // A bought mode hides its lock icon and an unbought one shows it with attribute
                // {4, 0}. These checks use boughtItems, while the lookups above use
                // specialModeUnlocked and colorModeUnlocked.
                if (SaveData.boughtItems[2]) {
                    survivalLock.setVisible(false);
                }
                else {
                    survivalLock.setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                final Sprite collectLock = sprite.findChild("position_btn3").findChild("collect_lock");
                if (SaveData.boughtItems[3]) {
                    collectLock.setVisible(false);
                }
                else {
                    collectLock.setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                this.settingPanel = sprite.findChild("label_setting");
                // Parked at y = CONF_SCREEN_HEIGHT, below the bottom edge, so the first command 44
                // slides it up from there.
                this.settingPanel.setPosition(this.settingPanel.x, com.zalrovex.lib.GameConfig.CONF_SCREEN_HEIGHT);
                this.settingPanel.setVisible(false);
                this.settingPanel.setTopmost(true);
                this.settingReady = true;
                this.settingButton = sprite.findChild("setting");
                if (!SoundPlayer.musicOn) {
                    this.settingPanel.findChild("music").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                }
                else {
                    this.settingPanel.findChild("music").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                if (!SoundPlayer.soundOn) {
                    this.settingPanel.findChild("snd").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                }
                else {
                    this.settingPanel.findChild("snd").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                // hidden until the intro animation brings them in
                sprite.findChild("line0").setVisible(false);
                sprite.findChild("line1").setVisible(false);
                sprite.findChild("line2").setVisible(false);
                sprite.findChild("line3").setVisible(false);
                sprite.findChild("line4").setVisible(false);
                sprite.findChild("position_btn1").setVisible(false);
                sprite.findChild("position_btn2").setVisible(false);
                sprite.findChild("position_btn3").setVisible(false);
                sprite.findChild("shangdian").setVisible(false);
                sprite.findChild("position_btn00").setVisible(false);
                sprite.findChild("position_btn01").setVisible(false);
                sprite.findChild("position_btn02").setVisible(false);
                sprite.findChild("btn_moregame").setVisible(false);
                sprite.findChild("position_btn4").setVisible(false);
                sprite.findChild("position_btn5").setVisible(false);
                sprite.findChild("rank").setVisible(false);
                sprite.findChild("setting").setVisible(false);
                // After setup, ErrorFallbackCallback is scheduled through TimerService with this
                // form, and a kind-4 listener running UpdateTweensTask is added.
                TimerService.schedule(new ErrorFallbackCallback(this, sprite), 500, (byte)1, 1);
                sprite.addListener(4, new UpdateTweensTask(this));
                break;
            }
            // Form 15 sends activity command 7, animates in and stops GameForm with state 2, the
            // same state onFormEvent uses when pausing. Its sound and music buttons mirror the
            // settings with the same {4, 1} and {4, 0} pairing, and GameManager.finished is
            // cleared.
            case 15: {
                HualeActivity.sendCommand((byte)7);
                animateFormIn(sprite);
                if (GameManager.heartbeatPlaying) {
                    SoundPlayer.stop("yx_heart.mp3");
                    GameManager.heartbeatPlaying = false;
                }
                GameForm.setState((byte)2);
                if (!SoundPlayer.soundOn) {
                    sprite.findChild("snd").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                }
                else {
                    sprite.findChild("snd").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                if (!SoundPlayer.musicOn) {
                    sprite.findChild("music").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                }
                else {
                    sprite.findChild("music").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                GameManager.finished = false;
                final Sprite levelLabel = sprite.findChild("level");
                final Sprite maxRecord = sprite.findChild("maxrecord");
                final Sprite maxChain = sprite.findChild("maxchain");
                // level is zero-based, so level 0 shows as 1; the best record is column 2 of that
                // level's SaveData.levelStatus row.
                levelLabel.setAttribute((byte)1, new Object[] { GameManager.level + 1 });
                maxRecord.setAttribute((byte)1, new Object[] { SaveData.levelStatus[GameManager.level][2] });
                maxChain.setAttribute((byte)1, new Object[] { GameManager.maxChain });
                break;
            }
            // Form 19 sets the survival or collect form to state 2, keeps the higher best score,
            // mirrors the sound and music settings, and shows the stored best for the mode with
            // the longest chain.
            case 19: {
                HualeActivity.sendCommand((byte)7);
                animateFormIn(sprite);
                if (GameConfig.gameMode == 1) {
                    SurvivalForm.setState((byte)2);
                    // Best scores only rise. Survival stores GameManager.score in SaveData.score
                    // and collect stores it in SaveData.collectBestScore, each only when it is
                    // greater.
                    if (GameManager.score > SaveData.score) {
                        // For example a score of 1200 over a stored 900 stores 1200, while 800
                        // leaves 900.
                        SaveData.setScore(GameManager.score);
                    }
                }
                else if (GameConfig.gameMode == 2) {
                    CollectForm.setState((byte)2);
                    if (GameManager.heartbeatPlaying) {
                        SoundPlayer.stop("yx_heart.mp3");
                        GameManager.heartbeatPlaying = false;
                    }
                    if (GameManager.score > SaveData.collectBestScore) {
                        SaveData.setCollectBestScore(GameManager.score);
                    }
                }
                if (!SoundPlayer.soundOn) {
                    sprite.findChild("snd").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                }
                else {
                    sprite.findChild("snd").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                if (!SoundPlayer.musicOn) {
                    sprite.findChild("music").setAttribute((byte)3, new Object[] { (byte)4, 1 });
                }
                else {
                    sprite.findChild("music").setAttribute((byte)3, new Object[] { (byte)4, 0 });
                }
                final Sprite maxRecord = sprite.findChild("maxrecord");
                final Sprite maxChain = sprite.findChild("maxchain");
                if (GameConfig.gameMode == 1) {
                    maxRecord.setAttribute((byte)1, new Object[] { SaveData.score });
                }
                else if (GameConfig.gameMode == 2) {
                    maxRecord.setAttribute((byte)1, new Object[] { SaveData.collectBestScore });
                }
                maxChain.setAttribute((byte)1, new Object[] { GameManager.maxChain });
                break;
            }
            // Form 20 only sends activity command 7 when shown, as forms 13, 15 and 19 also do.
            case 20: {
                HualeActivity.sendCommand((byte)7);
                break;
            }
            case 21: {
                sprite.addListener(4, new ReleaseTask(this));
                break;
            }
            // Form 23's "label" child gets attribute 3 set to {2, 1}.
            case 23: {
                sprite.findChild("label").setAttribute((byte)3, new Object[] { (byte)2, 1 });
                break;
            }
        }
    }
    
    /**
     * Only form 11 events are handled. args[0] is unboxed as a boolean, so a null throws
     * NullPointerException and another type ClassCastException. A true value sets
     * resumeGameOnClose; once set, each later event in the same showing also pauses the context
     * and puts the mode form in state 2, even when its own argument is false.
     */
    @Override
    public final void onFormEvent(final Sprite sprite, final Object... args) {
        switch (sprite.id) {
            case 11: {
                if ((boolean)args[0]) {
                    this.resumeGameOnClose = true;
                }
                if (this.resumeGameOnClose) {
                    switch (GameConfig.gameMode) {
                        case 0: {
                            GameContext.pause();
                            GameForm.setState((byte)2);
                            break;
                        }
                        case 1: {
                            GameContext.pause();
                            SurvivalForm.setState((byte)2);
                            break;
                        }
                        case 2: {
                            GameContext.pause();
                            CollectForm.setState((byte)2);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
    
    /**
     * Survival-mode (form 21) versions of prop commands 17 to 22, following the classic ones
     * without tutorial steps: powerSlots takes the place of propSlots, hints of promptSprites and
     * updateButtons of resetPropButtons, and exceptions from usePrompt are dropped without a
     * message. Command 52 goes to GameContext.performExtraAction.
     */
    private static void handleSurvivalPurchase(final byte command) {
        switch (command) {
            case 17: {
                final int count = Integer.parseInt(((LabelWidget)pressedButton.findChild("promptLabel").widget).getText());
                if (count == 0 && SurvivalForm.hints.size() > 0) {
                    SurvivalForm.hints.removeAllElements();
                }
                if (count != 0 && GameManager.fruits.size() > 0 && SurvivalForm.powerSlots[0][1] == 0) {
                    final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                    try {
                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                        SurvivalForm.instance.clickPropLabel.setVisible(false);
                        survivalForm.usePrompt();
                    }
                    catch (Exception e) {}
                    // The break skips the buy path once a prompt has been used.
                    break;
                }
                if (count == 0 && SurvivalForm.powerSlots[0][1] == 0) {
                    if (SaveData.coins < ShopScreen.prices[0]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                        break;
                    }
                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[0]);
                    SaveData.setPropCount(++SaveData.propCount);
                    final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                    survivalForm.updateButtons();
                    if (SurvivalForm.hints.size() > 0) {
                        SurvivalForm.hints.removeAllElements();
                    }
                    if (GameManager.fruits.size() > 0) {
                        try {
                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                            SurvivalForm.instance.clickPropLabel.setVisible(false);
                            survivalForm.usePrompt();
                        }
                        catch (Exception e) {}
                    }
                }
                break;
            }
            case 18: {
                if (GameManager.active2) {
                    final Sprite refreshLabel = pressedButton.findChild("refreshLabel");
                    int count = Integer.parseInt(((LabelWidget)refreshLabel.widget).getText());
                    if (count != 0 && GameManager.fruits.size() > 0 && SurvivalForm.powerSlots[1][1] == 0) {
                        final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                        --count;
                        SaveData.setRefreshCount((short)count);
                        ((LabelWidget)refreshLabel.widget).setText("{i:daojunumber:0:8}" + count);
                        SurvivalForm.powerSlots[1][0] = TimerService.schedule(survivalForm, 100, (byte)3, 50);
                        SurvivalForm.powerSlots[1][1] = 1;
                        // Here a refresh raises SurvivalForm.paused and waits for busy to fall,
                        // while a bomb raises busy and waits for paused, so neither starts while
                        // the other is inside its loop.
                        SurvivalForm.paused = true;
                        do {
                            if (!SurvivalForm.busy) {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                SurvivalForm.instance.clickPropLabel.setVisible(false);
                                survivalForm.refreshBoard();
                                SurvivalForm.paused = false;
                            }
                        } while (SurvivalForm.paused);
                        break;
                    }
                    if (count == 0 && SurvivalForm.powerSlots[1][1] == 0) {
                        if (SaveData.coins < ShopScreen.prices[1]) {
                            FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                            break;
                        }
                        // The coins are taken before the fruit check, so on an empty board the
                        // payment is made but no refresh runs and none is stored.
                        SaveData.setCoins(SaveData.coins -= ShopScreen.prices[1]);
                        if (GameManager.fruits.size() > 0) {
                            SurvivalForm.powerSlots[1][0] = TimerService.schedule(SurvivalForm.instance, 100, (byte)3, 50);
                            SurvivalForm.powerSlots[1][1] = 1;
                            SurvivalForm.paused = true;
                            do {
                                if (!SurvivalForm.busy) {
                                    GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                    SurvivalForm.instance.clickPropLabel.setVisible(false);
                                    SurvivalForm.instance.refreshBoard();
                                    SurvivalForm.paused = false;
                                }
                            } while (SurvivalForm.paused);
                        }
                    }
                }
                break;
            }
            case 19: {
                final int count = Integer.parseInt(((LabelWidget)pressedButton.findChild("bombLabel").widget).getText());
                // A negative count matches neither branch, so nothing happens.
                if (count > 0 && GameManager.fruits.size() > 0 && SurvivalForm.powerSlots[2][1] == 0) {
                    final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                    SurvivalForm.busy = true;
                    do {
                        if (!SurvivalForm.paused) {
                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                            SurvivalForm.instance.clickPropLabel.setVisible(false);
                            survivalForm.useBomb();
                            SurvivalForm.busy = false;
                        }
                    } while (SurvivalForm.busy);
                    break;
                }
                if (count == 0 && SurvivalForm.powerSlots[2][1] == 0) {
                    if (SaveData.coins < ShopScreen.prices[2]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                        break;
                    }
                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[2]);
                    SaveData.setBombCount(++SaveData.bombCount);
                    final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                    survivalForm.updateButtons();
                    if (GameManager.fruits.size() > 0) {
                        SurvivalForm.busy = true;
                        do {
                            if (!SurvivalForm.paused) {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                SurvivalForm.instance.clickPropLabel.setVisible(false);
                                survivalForm.useBomb();
                                SurvivalForm.busy = false;
                            }
                        } while (SurvivalForm.busy);
                    }
                }
                break;
            }
            case 20: {
                // Command 20 reads SurvivalForm.bombLabel and, unlike the classic one, has no
                // bombReady gate and no free tutorial bomb.
                final int count = Integer.parseInt(((LabelWidget)SurvivalForm.bombLabel.widget).getText());
                if (count > 0 && GameManager.fruits.size() > 0) {
                    final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                    SurvivalForm.busy = true;
                    do {
                        if (!SurvivalForm.paused) {
                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                            SurvivalForm.instance.clickPropLabel.setVisible(false);
                            survivalForm.useBomb();
                            SurvivalForm.busy = false;
                        }
                    } while (SurvivalForm.busy);
                }
                else if (count == 0) {
                    if (SaveData.coins < ShopScreen.prices[2]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                    }
                    else {
                        SaveData.setCoins(SaveData.coins -= ShopScreen.prices[2]);
                        SaveData.setBombCount(++SaveData.bombCount);
                        final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                        survivalForm.updateButtons();
                        if (GameManager.fruits.size() > 0) {
                            SurvivalForm.busy = true;
                            do {
                                if (!SurvivalForm.paused) {
                                    GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                    SurvivalForm.instance.clickPropLabel.setVisible(false);
                                    survivalForm.useBomb();
                                    SurvivalForm.busy = false;
                                }
                            } while (SurvivalForm.busy);
                        }
                    }
                }
                // Commands 20 and 22 always hide the prop panel afterwards, whichever branch ran;
                // 21 hides it while active2 is set.
                SurvivalForm.instance.hideProp();
                break;
            }
            case 21: {
                if (GameManager.active2) {
                    // As in the classic command 21, any timer still in powerSlots[1][0] is
                    // cancelled before a new one is scheduled and powerSlots[1][2] is reset; here
                    // only active2 gates the command.
                    int count = Integer.parseInt(((LabelWidget)SurvivalForm.refreshLabel.widget).getText());
                    if (count != 0 && GameManager.fruits.size() > 0) {
                        final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                        --count;
                        SaveData.setRefreshCount((short)count);
                        ((LabelWidget)SurvivalForm.refreshLabel.widget).setText("{i:daojunumber:0:8}" + count);
                        if (SurvivalForm.powerSlots[1][0] != 0) {
                            TimerService.cancel(new short[] { (short)SurvivalForm.powerSlots[1][0] });
                            SurvivalForm.powerSlots[1][0] = 0;
                        }
                        SurvivalForm.powerSlots[1][0] = TimerService.schedule(survivalForm, 100, (byte)3, 50);
                        SurvivalForm.powerSlots[1][1] = 1;
                        SurvivalForm.powerSlots[1][2] = 0;
                        SurvivalForm.paused = true;
                        do {
                            if (!SurvivalForm.busy) {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                SurvivalForm.instance.clickPropLabel.setVisible(false);
                                survivalForm.refreshBoard();
                                SurvivalForm.paused = false;
                            }
                        } while (SurvivalForm.paused);
                    }
                    else if (count == 0) {
                        if (SaveData.coins < ShopScreen.prices[1]) {
                            FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                        }
                        else {
                            // Coins are again taken before the fruit check, so an empty board
                            // costs the price without a refresh.
                            SaveData.setCoins(SaveData.coins -= ShopScreen.prices[1]);
                            if (GameManager.fruits.size() > 0) {
                                if (SurvivalForm.powerSlots[1][0] != 0) {
                                    TimerService.cancel(new short[] { (short)SurvivalForm.powerSlots[1][0] });
                                    SurvivalForm.powerSlots[1][0] = 0;
                                }
                                SurvivalForm.powerSlots[1][0] = TimerService.schedule(SurvivalForm.instance, 100, (byte)3, 50);
                                SurvivalForm.powerSlots[1][1] = 1;
                                SurvivalForm.powerSlots[1][2] = 0;
                                SurvivalForm.paused = true;
                                do {
                                    if (!SurvivalForm.busy) {
                                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                        SurvivalForm.instance.clickPropLabel.setVisible(false);
                                        SurvivalForm.instance.refreshBoard();
                                        SurvivalForm.paused = false;
                                    }
                                } while (SurvivalForm.paused);
                            }
                        }
                    }
                    SurvivalForm.instance.hideProp();
                }
                break;
            }
            case 22: {
                // Command 22 reads SurvivalForm.promptLabel and does not check powerSlots[0][1].
                final int count = Integer.parseInt(((LabelWidget)SurvivalForm.promptLabel.widget).getText());
                if (count == 0 && SurvivalForm.hints.size() > 0) {
                    SurvivalForm.hints.removeAllElements();
                }
                if (count != 0 && GameManager.fruits.size() > 0) {
                    final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                    try {
                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                        SurvivalForm.instance.clickPropLabel.setVisible(false);
                        survivalForm.usePrompt();
                    }
                    catch (Exception e) {}
                }
                else if (count == 0) {
                    if (SaveData.coins < ShopScreen.prices[0]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                    }
                    else {
                        SaveData.setCoins(SaveData.coins -= ShopScreen.prices[0]);
                        SaveData.setPropCount(++SaveData.propCount);
                        final SurvivalForm survivalForm = (SurvivalForm)FormManager.getForm((byte)21);
                        survivalForm.updateButtons();
                        if (SurvivalForm.hints.size() > 0) {
                            SurvivalForm.hints.removeAllElements();
                        }
                        if (GameManager.fruits.size() > 0) {
                            try {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                SurvivalForm.instance.clickPropLabel.setVisible(false);
                                survivalForm.usePrompt();
                            }
                            catch (Exception e) {}
                        }
                    }
                }
                SurvivalForm.instance.hideProp();
                break;
            }
            case 52: {
                GameContext.performExtraAction();
                break;
            }
        }
    }
    
    /**
     * Collect-mode (form 2) versions of prop commands 17 to 22, using CollectForm.propSlots, tips,
     * updatePropPanels, useHintProp, refreshFruits, useBombProp and hidePropPanel; exceptions from
     * useHintProp are dropped without a message. Command 16 goes to
     * GameContext.performExtraAction.
     */
    private static void handleCollectPurchase(final byte command) {
        switch (command) {
            case 16: {
                GameContext.performExtraAction();
                break;
            }
            case 17: {
                final int count = Integer.parseInt(((LabelWidget)pressedButton.findChild("promptLabel").widget).getText());
                if (count == 0 && CollectForm.tips.size() > 0) {
                    CollectForm.tips.removeAllElements();
                }
                if (count != 0 && GameManager.fruits.size() > 0 && CollectForm.propSlots[0][1] == 0) {
                    final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                    try {
                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                        CollectForm.instance.clickPropLabel.setVisible(false);
                        collectForm.useHintProp();
                    }
                    catch (Exception e) {}
                    break;
                }
                if (count == 0 && CollectForm.propSlots[0][1] == 0) {
                    if (SaveData.coins < ShopScreen.prices[0]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                        break;
                    }
                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[0]);
                    SaveData.setPropCount(++SaveData.propCount);
                    final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                    collectForm.updatePropPanels();
                    if (CollectForm.tips.size() > 0) {
                        CollectForm.tips.removeAllElements();
                    }
                    if (GameManager.fruits.size() > 0) {
                        try {
                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                            CollectForm.instance.clickPropLabel.setVisible(false);
                            collectForm.useHintProp();
                        }
                        catch (Exception e) {}
                    }
                }
                break;
            }
            case 18: {
                if (GameManager.active2) {
                    final Sprite refreshLabel = pressedButton.findChild("refreshLabel");
                    int count = Integer.parseInt(((LabelWidget)refreshLabel.widget).getText());
                    if (count != 0 && GameManager.fruits.size() > 0 && CollectForm.propSlots[1][1] == 0) {
                        final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                        --count;
                        SaveData.setRefreshCount((short)count);
                        ((LabelWidget)refreshLabel.widget).setText("{i:daojunumber:0:8}" + count);
                        CollectForm.propSlots[1][0] = TimerService.schedule(collectForm, 100, (byte)3, 50);
                        CollectForm.propSlots[1][1] = 1;
                        // In collect mode a refresh raises locked and waits on matching, while a
                        // bomb raises matching and waits on locked.
                        CollectForm.locked = true;
                        do {
                            if (!CollectForm.matching) {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                CollectForm.instance.clickPropLabel.setVisible(false);
                                collectForm.refreshFruits();
                                CollectForm.locked = false;
                            }
                        } while (CollectForm.locked);
                        break;
                    }
                    if (count == 0 && CollectForm.propSlots[1][1] == 0) {
                        if (SaveData.coins < ShopScreen.prices[1]) {
                            FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                            break;
                        }
                        // Unlike survival, this buy path refreshes without checking for fruits on
                        // the board.
                        SaveData.setCoins(SaveData.coins -= ShopScreen.prices[1]);
                        CollectForm.propSlots[1][0] = TimerService.schedule(CollectForm.instance, 100, (byte)3, 50);
                        CollectForm.propSlots[1][1] = 1;
                        CollectForm.locked = true;
                        do {
                            if (!CollectForm.matching) {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                CollectForm.instance.clickPropLabel.setVisible(false);
                                CollectForm.instance.refreshFruits();
                                CollectForm.locked = false;
                            }
                        } while (CollectForm.locked);
                    }
                }
                break;
            }
            case 19: {
                final int count = Integer.parseInt(((LabelWidget)pressedButton.findChild("bombLabel").widget).getText());
                if (count > 0 && GameManager.fruits.size() > 0 && CollectForm.propSlots[2][1] == 0) {
                    final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                    CollectForm.matching = true;
                    do {
                        if (!CollectForm.locked) {
                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                            CollectForm.instance.clickPropLabel.setVisible(false);
                            collectForm.useBombProp();
                            CollectForm.matching = false;
                        }
                    } while (CollectForm.matching);
                    break;
                }
                if (count == 0 && CollectForm.propSlots[2][1] == 0) {
                    if (SaveData.coins < ShopScreen.prices[2]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                        break;
                    }
                    SaveData.setCoins(SaveData.coins -= ShopScreen.prices[2]);
                    SaveData.setBombCount(++SaveData.bombCount);
                    final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                    collectForm.updatePropPanels();
                    // After the purchase the bomb is used only while the bomb slot is idle;
                    // otherwise it stays in bombCount.
                    if (GameManager.fruits.size() > 0 && CollectForm.propSlots[2][1] == 0) {
                        CollectForm.matching = true;
                        do {
                            if (!CollectForm.locked) {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                CollectForm.instance.clickPropLabel.setVisible(false);
                                collectForm.useBombProp();
                                CollectForm.matching = false;
                            }
                        } while (CollectForm.matching);
                    }
                }
                break;
            }
            case 20: {
                final int count = Integer.parseInt(((LabelWidget)CollectForm.bombLabel.widget).getText());
                if (count > 0 && GameManager.fruits.size() > 0) {
                    final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                    CollectForm.matching = true;
                    do {
                        if (!CollectForm.locked) {
                            GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                            CollectForm.instance.clickPropLabel.setVisible(false);
                            collectForm.useBombProp();
                            CollectForm.matching = false;
                        }
                    } while (CollectForm.matching);
                }
                else if (count == 0) {
                    if (SaveData.coins < ShopScreen.prices[2]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                    }
                    else {
                        SaveData.setCoins(SaveData.coins -= ShopScreen.prices[2]);
                        SaveData.setBombCount(++SaveData.bombCount);
                        final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                        collectForm.updatePropPanels();
                        // Command 20 checks propSlots[2][1] only here, after the coins are spent,
                        // so with the bomb slot active the bought bomb stays in bombCount unused.
                        if (GameManager.fruits.size() > 0 && CollectForm.propSlots[2][1] == 0) {
                            CollectForm.matching = true;
                            do {
                                if (!CollectForm.locked) {
                                    GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                    CollectForm.instance.clickPropLabel.setVisible(false);
                                    collectForm.useBombProp();
                                    CollectForm.matching = false;
                                }
                            } while (CollectForm.matching);
                        }
                    }
                }
                // hidePropPanel runs after whichever branch ran.
                CollectForm.instance.hidePropPanel();
                break;
            }
            case 21: {
                if (GameManager.active2) {
                    final Sprite refreshLabel = CollectForm.refreshLabel;
                    int count = Integer.parseInt(((LabelWidget)refreshLabel.widget).getText());
                    if (count != 0 && GameManager.fruits.size() > 0) {
                        final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                        --count;
                        SaveData.setRefreshCount((short)count);
                        ((LabelWidget)refreshLabel.widget).setText("{i:daojunumber:0:8}" + count);
                        if (CollectForm.propSlots[1][0] != 0) {
                            TimerService.cancel(new short[] { (short)CollectForm.propSlots[1][0] });
                            CollectForm.propSlots[1][0] = 0;
                        }
                        CollectForm.propSlots[1][0] = TimerService.schedule(collectForm, 100, (byte)3, 50);
                        CollectForm.propSlots[1][1] = 1;
                        CollectForm.propSlots[1][2] = 0;
                        CollectForm.locked = true;
                        do {
                            if (!CollectForm.matching) {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                CollectForm.instance.clickPropLabel.setVisible(false);
                                collectForm.refreshFruits();
                                CollectForm.locked = false;
                            }
                        } while (CollectForm.locked);
                    }
                    else if (count == 0) {
                        if (SaveData.coins < ShopScreen.prices[1]) {
                            FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                        }
                        else {
                            SaveData.setCoins(SaveData.coins -= ShopScreen.prices[1]);
                            if (CollectForm.propSlots[1][0] != 0) {
                                TimerService.cancel(new short[] { (short)CollectForm.propSlots[1][0] });
                                CollectForm.propSlots[1][0] = 0;
                            }
                            CollectForm.propSlots[1][0] = TimerService.schedule(CollectForm.instance, 100, (byte)3, 50);
                            CollectForm.propSlots[1][1] = 1;
                            CollectForm.propSlots[1][2] = 0;
                            CollectForm.locked = true;
                            do {
                                if (!CollectForm.matching) {
                                    GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                    CollectForm.instance.clickPropLabel.setVisible(false);
                                    CollectForm.instance.refreshFruits();
                                    CollectForm.locked = false;
                                }
                            } while (CollectForm.locked);
                        }
                    }
                    // hidePropPanel runs only inside the active2 check, so a press without active2
                    // leaves the panel as it was.
                    CollectForm.instance.hidePropPanel();
                }
                break;
            }
            case 22: {
                final int count = Integer.parseInt(((LabelWidget)CollectForm.promptLabel.widget).getText());
                if (count == 0 && CollectForm.tips.size() > 0) {
                    CollectForm.tips.removeAllElements();
                }
                if (count != 0 && GameManager.fruits.size() > 0) {
                    final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                    try {
                        GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                        CollectForm.instance.clickPropLabel.setVisible(false);
                        collectForm.useHintProp();
                    }
                    catch (Exception e) {}
                }
                else if (count == 0) {
                    if (SaveData.coins < ShopScreen.prices[0]) {
                        FormManager.openForm(null, "jinbibuzu", new Object[] { true });
                    }
                    else {
                        SaveData.setCoins(SaveData.coins -= ShopScreen.prices[0]);
                        SaveData.setPropCount(++SaveData.propCount);
                        final CollectForm collectForm = (CollectForm)FormManager.getForm((byte)2);
                        collectForm.updatePropPanels();
                        if (CollectForm.tips.size() > 0) {
                            CollectForm.tips.removeAllElements();
                        }
                        if (GameManager.fruits.size() > 0) {
                            try {
                                GameManager.lastMatchTime = SystemClock.elapsedRealtime();
                                CollectForm.instance.clickPropLabel.setVisible(false);
                                collectForm.useHintProp();
                            }
                            catch (Exception e) {}
                        }
                    }
                }
                CollectForm.instance.hidePropPanel();
                break;
            }
        }
    }
    
    /**
     * Builds the object for a layout token by exact, case-sensitive match. Several tokens build
     * classes under other names, such as "PauseForm" giving a LevelSummary and "XuanguanForm" an
     * UnlockDialog. An unknown token gives null, and a null token throws NullPointerException at
     * the first equals.
     */
    @Override
    public final Sprite createForm(final Sprite parent, final String token) {
        if (token.equals("SelectBar")) {
            return new LevelButton(parent);
        }
        if (token.equals("GameForm")) {
            return new GameForm(parent);
        }
        if (token.equals("PauseForm")) {
            return new LevelSummary(parent);
        }
        if (token.equals("XuanguanForm")) {
            return new UnlockDialog(parent);
        }
        if (token.equals("ShengliForm")) {
            return new LevelScreen(parent);
        }
        if (token.equals("GameoverForm")) {
            return new GameOverScreen(parent);
        }
        if (token.equals("JinbiForm")) {
            return new GoldShop(parent);
        }
        if (token.equals("GameProgressBar")) {
            return new ScrollableBar(parent);
        }
        if (token.equals("GoldProgressBar")) {
            return new ProgressBar(parent);
        }
        if (token.equals("PaihangForm")) {
            return new ScoreBoard(parent);
        }
        if (token.equals("SurvivalForm")) {
            return new SurvivalForm(parent);
        }
        if (token.equals("SurvivalPauseForm")) {
            return new SurvivalPauseForm(parent);
        }
        if (token.equals("SurvivalGameoverForm")) {
            return new GameOverForm(parent);
        }
        if (token.equals("ShopForm")) {
            return new ShopScreen(parent);
        }
        if (token.equals("HelpForm")) {
            return new HelpPage(parent);
        }
        if (token.equals("JiaoXueForm")) {
            return new PagedDialog(parent);
        }
        if (token.equals("CollectForm")) {
            return new CollectForm(parent);
        }
        if (token.equals("RewardForm")) {
            return new GoldBonusForm(parent);
        }
        if (token.equals("ReplayForm")) {
            return new ReplayForm(parent);
        }
        if (token.equals("ShowPropForm")) {
            return new ItemScreen(parent);
        }
        if (token.equals("CollectBuyForm")) {
            return new FruitPurchaseForm(parent);
        }
        if (token.equals("PropDialog")) {
            return new PropDialog2(parent);
        }
        if (token.equals("GiftDialog")) {
            return new PropDialog(parent);
        }
        return null;
    }
    
    /**
     * Scales a form and every descendant from half size to full around each one's centre: the
     * origin is half the width and height by a right shift (a width of 301 gives 150), the scale
     * is set to 0.5, and a 1.0-long Bounce.OUT tween of kind 1 runs on the shared tweenManager.
     * The Timeline wraps that single tween in one parallel block.
     */
    public static void animateFormIn(final Sprite sprite) {
        sprite.setOrigin(sprite.width >> 1, sprite.height >> 1);
        sprite.setScale(0.5f, 0.5f);
        Timeline.createSequence().beginParallel().push(aurelienribon.tweenengine.Tween.to(sprite, 1, 1.0f).ease(aurelienribon.tweenengine.equations.Bounce.OUT).target(1.0f, 1.0f)).end().start(GameContext.tweenManager);
        // Recursion reaches children at every depth, each scaling about its own centre while its
        // parent also scales.
        for (int i = 0; i < sprite.children.size; ++i) {
            animateFormIn(sprite.children.get(i));
        }
    }
    
    // slides the main menu lines and mode buttons in from above; the rest appears when the shop button arrives
    static void playMenuIntro(final FormHandler handler, final Sprite form) {
        // Every named child must exist in the form, since each result is used directly.
        final Sprite line0 = form.findChild("line0");
        final Sprite line1 = form.findChild("line1");
        final Sprite line2 = form.findChild("line2");
        final Sprite line3 = form.findChild("line3");
        final Sprite line4 = form.findChild("line4");
        final Sprite modeButton1 = form.findChild("position_btn1");
        final Sprite modeButton2 = form.findChild("position_btn2");
        final Sprite modeButton3 = form.findChild("position_btn3");
        final Sprite shopButton = form.findChild("shangdian");
        final Sprite button00 = form.findChild("position_btn00");
        // These elements are hidden again here, as onFormStateChanged does for form 13, and are
        // handed to SlideInSequenceCallback below.
        button00.setVisible(false);
        final Sprite button01 = form.findChild("position_btn01");
        button01.setVisible(false);
        final Sprite button02 = form.findChild("position_btn02");
        button02.setVisible(false);
        final Sprite moreGameButton = form.findChild("btn_moregame");
        moreGameButton.setVisible(false);
        final Sprite button4 = form.findChild("position_btn4");
        button4.setVisible(false);
        final Sprite button5 = form.findChild("position_btn5");
        button5.setVisible(false);
        final Sprite rankButton = form.findChild("rank");
        rankButton.setVisible(false);
        final Sprite settingButton = form.findChild("setting");
        settingButton.setVisible(false);
        final Sprite cloud1 = form.findChild("cloud1");
        final Sprite cloud2 = form.findChild("cloud2");
        final Sprite cloud3 = form.findChild("cloud3");
        // Each of the nine sliding elements is handled alike: its y is saved, it is moved to y =
        // -height just above the top, made visible and tweened back to the saved position. For a
        // saved y of 200 and height 60 it starts at -60.
        final float line0Y = line0.y;
        line0.setPosition(line0.x, -line0.height);
        line0.setVisible(true);
        // Back.OUT overshoots slightly past the saved y before settling over the 1.5 length.
        aurelienribon.tweenengine.Tween.to(line0, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(line0.x, line0Y).start(GameContext.tweenManager);
        final float line1Y = line1.y;
        line1.setPosition(line1.x, -line1.height);
        line1.setVisible(true);
        aurelienribon.tweenengine.Tween.to(line1, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(line1.x, line1Y).start(GameContext.tweenManager);
        final float modeButton1Y = modeButton1.y;
        modeButton1.setPosition(modeButton1.x, -modeButton1.height);
        modeButton1.setVisible(true);
        aurelienribon.tweenengine.Tween.to(modeButton1, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(modeButton1.x, modeButton1Y).start(GameContext.tweenManager);
        final float line2Y = line2.y;
        line2.setPosition(line2.x, -line2.height);
        line2.setVisible(true);
        aurelienribon.tweenengine.Tween.to(line2, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(line2.x, line2Y).start(GameContext.tweenManager);
        final float modeButton2Y = modeButton2.y;
        modeButton2.setPosition(modeButton2.x, -modeButton2.height);
        modeButton2.setVisible(true);
        aurelienribon.tweenengine.Tween.to(modeButton2, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(modeButton2.x, modeButton2Y).start(GameContext.tweenManager);
        final float line3Y = line3.y;
        line3.setPosition(line3.x, -line3.height);
        line3.setVisible(true);
        aurelienribon.tweenengine.Tween.to(line3, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(line3.x, line3Y).start(GameContext.tweenManager);
        final float modeButton3Y = modeButton3.y;
        modeButton3.setPosition(modeButton3.x, -modeButton3.height);
        modeButton3.setVisible(true);
        aurelienribon.tweenengine.Tween.to(modeButton3, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(modeButton3.x, modeButton3Y).start(GameContext.tweenManager);
        final float line4Y = line4.y;
        line4.setPosition(line4.x, -line4.height);
        line4.setVisible(true);
        aurelienribon.tweenengine.Tween.to(line4, 0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(line4.x, line4Y).start(GameContext.tweenManager);
        final float shopY = shopButton.y;
        shopButton.setPosition(shopButton.x, -shopButton.height);
        shopButton.setVisible(true);
        // A one-element array lets SlideInSequenceCallback change a flag the handler also holds.
        final boolean[] finished = new boolean[1];
        // Only the shop tween carries a callback; all nine slides start in this call with the same
        // length, so the callback comes as the last of them lands, and it receives the remaining
        // buttons and clouds.
        final aurelienribon.tweenengine.Tween shopTween = aurelienribon.tweenengine.Tween.to(shopButton,
                0, 1.5f).ease(aurelienribon.tweenengine.equations.Back.OUT).target(shopButton.x, shopY).start(GameContext.tweenManager)
                .setCallback(new SlideInSequenceCallback(handler, finished, button00, button01, button02, moreGameButton, button4, button5, rankButton, settingButton, cloud1, cloud2, cloud3));
        // tweens and tweenFlags grow together, so index i of one matches index i of the other;
        // this method only appends.
        handler.tweens.addElement(shopTween);
        // The flag starts false, and the callback holds the same array, so handler.tweenFlags sees
        // any change it makes.
        finished[0] = false;
        handler.tweenFlags.addElement(finished);
    }
    
    /**
     * Decides whether a daily reward is due and keeps the streak counter, using the day of the
     * year from android.text.format.Time, where January 1 is 0. SaveData.lastReward holds the day
     * of the last reward, with -1 meaning none yet; it is read but not written here. The counter
     * is stored and committed on every path, and "RewardForm" opens when a reward is due.
     */
    public static void checkDailyReward() {
        FormHandler.rewardPending = false;
        final Time time = new Time();
        time.setToNow();
        final int yearDay = time.yearDay;
        if (SaveData.lastReward != -1) {
            // Same day as the last reward: no reward and no change to the counter.
            if (yearDay == SaveData.lastReward) {
                FormHandler.rewardPending = false;
            }
            else if (yearDay == 0) {
                // Only the last day of the old year (364, or 365 in a leap year) carries the streak into January 1. Any
                // other stored day restarts the counter at 0, but the reward is still offered.
                if (SaveData.lastReward == (new java.util.GregorianCalendar().isLeapYear(time.year - 1) ? 365 : 364)) {
                    FormHandler.rewardPending = true;
                    // lastAddDay keeps a second call on the same day from counting twice. With
                    // lastReward 40, today 41, count 2 and lastAddDay 40 the count becomes 3 and
                    // lastAddDay 41; another call that day leaves it at 3.
                    if (yearDay != SaveData.lastAddDay) {
                        ++SaveData.dailyRewardCount;
                        SaveData.setLastAddDay(yearDay);
                    }
                    // The counter wraps to 0 on reaching 4, so consecutive days run it 1, 2, 3, 0,
                    // 1 and so on.
                    if (SaveData.dailyRewardCount >= 4) {
                        SaveData.dailyRewardCount = 0;
                    }
                    SaveData.setDailyRewardCount(SaveData.dailyRewardCount);
                }
                else {
                    FormHandler.rewardPending = true;
                    SaveData.dailyRewardCount = 0;
                    SaveData.setDailyRewardCount((byte)0);
                }
            }
            else if (yearDay - SaveData.lastReward == 1) {
                // Only a gap of exactly one day continues the streak; a longer gap, or a stored
                // day later than today, falls to the else below, which restarts the counter at 0
                // but still offers the reward.
                FormHandler.rewardPending = true;
                if (yearDay != SaveData.lastAddDay) {
                    ++SaveData.dailyRewardCount;
                    SaveData.setLastAddDay(yearDay);
                }
                if (SaveData.dailyRewardCount >= 4) {
                    SaveData.dailyRewardCount = 0;
                }
                SaveData.setDailyRewardCount(SaveData.dailyRewardCount);
            }
            else {
                FormHandler.rewardPending = true;
                SaveData.dailyRewardCount = 0;
                SaveData.setDailyRewardCount((byte)0);
            }
        }
        else {
            // With no reward ever recorded the reward is offered and the counter starts at 0.
            FormHandler.rewardPending = true;
            SaveData.dailyRewardCount = 0;
            SaveData.setDailyRewardCount((byte)0);
        }
        // commit runs on every path, including the one where no reward is due.
        DataStore.commit();
        if (FormHandler.rewardPending) {
            FormManager.openForm("RewardForm", "reward");
        }
    }
}
