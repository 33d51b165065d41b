/*
 * A timed continue prompt shown when a round ends. init starts a TimerService countdown held in
 * the static timerId, gives the revive button a look for each game mode and pulses it. Each
 * onTimer call raises reviveTicks; on the tenth call it takes the same exit as leaveReplay: close
 * form 5, enter the mode's pause page and report state 2. restartLevel rebuilds the board for
 * another attempt, and quitGame closes the prompt and starts billing 6. Every entry point cancels
 * the shared timerId before leaving, and onPause and onResume pause and resume it.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;

import com.zalrovex.FruitLinklove.FruitLinkGame;
import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;
import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.ui.BaseForm;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.SoundPlayer;
import com.zalrovex.lib.ui.Sprite;

public final class ReplayForm extends BaseForm implements TimerListener {

	/**
	 * Shared by the static entry points and the instance; 0 means no countdown is scheduled.
	 */
	static short timerId = 0;
	/**
	 * Counts countdown callbacks since init; the form shows it through attribute 3.
	 */
	short reviveTicks = 0;
	ScaleEffect pulseEffect = null;
	Sprite reviveButton = null;

	public ReplayForm(Sprite sprite) {
		super(sprite);
	}

	/**
	 * Type 0 returns to "pauses", and types 1 and 2 to "scmszanting"; each then calls
	 * onStateChanged(2), the same as countdown expiry.
	 */
	public static void leaveReplay() {
		if (timerId != 0) {
			TimerService.cancel(new short[] { timerId });
			timerId = 0;
		}
		FormManager.closeForm(5);
		if (GameConfig.currentLevelType == 0) {
			GameContext.enterPage("pauses");
			GameManager.onStateChanged((byte) 2);

		} else if (GameConfig.currentLevelType == 2) {
			GameContext.enterPage("scmszanting");
			GameManager.onStateChanged((byte) 2);

		} else if (GameConfig.currentLevelType == 1) {
			GameContext.enterPage("scmszanting");
			GameManager.onStateChanged((byte) 2);
		}
	}

	/**
	 * The countdown is cancelled and the prompt closed before billing starts, so no tick can fire
	 * behind it.
	 */
	public static void quitGame() {
		if (timerId != 0) {
			TimerService.cancel(new short[] { timerId });
			timerId = 0;
		}
		FormManager.closeForm(5);
		((FruitLinkGame) FruitLinkGame.instance).startBilling(6);
	}

	/**
	 * Rebuilds the board for a new attempt in the current mode. Each branch cancels the countdown,
	 * empties every board slot and sprite or effect list, and restarts the combo timer from index
	 * 0. Mode 0 rebuilds only when GameManager.levelMode is 5; otherwise it resets just the
	 * counters.
	 */
	public static void restartLevel() {
		int i;
		if (GameConfig.currentLevelType == 0) {
			if (timerId != 0) {
				TimerService.cancel(new short[] { timerId });
				timerId = 0;
			}

			GameForm.instance.resetTouch();

			GameManager.instance.disableButtons();

			// Mode 0 clears and refills the board only when levelMode is 5; both branches reset
			// counterCap and counters[1] to 60.
			if (GameManager.levelMode == 5) {
				GameForm.counterCap = 60;
				GameForm.counters[1] = 60;

				GameManager.selectionCount = 0;

				// Empties every selection slot so no fruit from the previous board stays selected.
				for (i = 0; i < GameManager.selection.length; i++)
					GameManager.selection[i] = null;

				if (GameManager.fruits.size() > 0)
					GameManager.fruits.removeAllElements();

				// effectSprites and effectTicks are cleared together because they are kept in
				// step.
				if (GameManager.effectSprites.size() > 0) {
					GameManager.effectSprites.removeAllElements();
					GameManager.effectTicks.removeAllElements();
				}

				if (GameManager.effects != null
						&& GameManager.effects.size() > 0)
					GameManager.effects.removeAllElements();

				if (GameManager.chainFruits.size() > 0)
					GameManager.chainFruits.removeAllElements();

				GameManager.chainEffects.removeAllElements();

				if (GameManager.bonusSprites.size() > 0)
					GameManager.bonusSprites.removeAllElements();

				if (GameManager.activeCurves.size() > 0)
					GameManager.activeCurves.removeAllElements();

				if (GameManager.frontSprites.size() > 0)
					GameManager.frontSprites.removeAllElements();

				if (GameForm.promptSprites.size() > 0)
					GameForm.promptSprites.removeAllElements();

				GameForm.instance.clearObstacles();

				GameManager.instance.disableButtons();

				GameManager.comboIndex = 0;

				// The old spawn timer is cancelled so only one spawn id is held; the new one uses
				// comboTimes[0] because comboIndex was just reset.
				if (GameManager.spawnTimerId != 0) {
					TimerService.cancel(new short[] { GameManager.spawnTimerId });
					GameManager.spawnTimerId = 0;
				}

				GameManager.spawnTimerId = TimerService.schedule(GameManager.instance,
						GameManager.comboTimes[GameManager.comboIndex],
						(byte) 2, 0);

				if (GameManager.refreshTimerId != 0) {
					TimerService
							.cancel(new short[] { GameManager.refreshTimerId });
					GameManager.refreshTimerId = 0;
				}

				GameManager.blocked = false;

				// Refills with the same GameManager.level that LevelButton.touchUp stored.
				GameManager.fillLayout(GameManager.level);

				GameManager.animating = false;
			} else {
				GameForm.counterCap = 60;
				GameForm.counters[1] = 60;
			}

			// Restarts the interval measured from the last match, using the monotonic
			// elapsedRealtime clock.
			GameManager.lastMatchTime = SystemClock.elapsedRealtime();

			GameForm.setState((byte) 1);

			GameContext.enterPage("pauses");

		} else if (GameConfig.currentLevelType == 2) {
			if (timerId != 0) {
				TimerService.cancel(new short[] { timerId });
				timerId = 0;
			}

			CollectForm.instance.resetTouch();

			// Collect mode resets its counters to 60, picks a random layout and sets timeLimit to
			// 60000.
			CollectForm.maxCount = 60;
			CollectForm.countdown[1] = 60;

			GameManager.selectionCount = 0;

			for (i = 0; i < GameManager.selection.length; i++)
				GameManager.selection[i] = null;

			if (GameManager.fruits.size() > 0)
				GameManager.fruits.removeAllElements();

			if (GameManager.effectSprites.size() > 0) {
				GameManager.effectSprites.removeAllElements();
				GameManager.effectTicks.removeAllElements();
			}

			if (GameManager.effects != null && GameManager.effects.size() > 0)
				GameManager.effects.removeAllElements();

			if (GameManager.chainFruits.size() > 0)
				GameManager.chainFruits.removeAllElements();

			GameManager.chainEffects.removeAllElements();

			if (GameManager.bonusSprites.size() > 0)
				GameManager.bonusSprites.removeAllElements();

			if (GameManager.activeCurves.size() > 0)
				GameManager.activeCurves.removeAllElements();

			if (GameManager.frontSprites.size() > 0)
				GameManager.frontSprites.removeAllElements();

			if (CollectForm.tips.size() > 0)
				CollectForm.tips.removeAllElements();

			GameManager.instance.disableButtons();

			if (GameManager.refreshTimerId != 0) {
				TimerService.cancel(new short[] { GameManager.refreshTimerId });
				GameManager.refreshTimerId = 0;
			}

			GameManager.blocked = false;

			GameManager.comboIndex = 0;

			if (GameManager.spawnTimerId != 0) {
				TimerService.cancel(new short[] { GameManager.spawnTimerId });
				GameManager.spawnTimerId = 0;
			}

			GameManager.spawnTimerId = TimerService.schedule(GameManager.instance,
					GameManager.comboTimes[GameManager.comboIndex], (byte) 2, 0);

			// The layout index is uniform in 0..length-1; if modeLevelData has 8 entries, 0 to 7
			// can be chosen.
			GameManager.fillLayout((byte) GameManager.random
					.nextInt(GameManager.modeLevelData.length));

			GameManager.timeLimit = 60000;

			GameManager.animating = false;

			GameManager.lastMatchTime = SystemClock.elapsedRealtime();

			CollectForm.setState((byte) 1);

			GameContext.enterPage("scmszanting");

		} else if (GameConfig.currentLevelType == 1) {
			// Survival mode resets touch before cancelling the countdown, draws its layout from
			// layoutB and sets no counters or timeLimit.
			SurvivalForm.instance.resetTouch();

			if (timerId != 0) {
				TimerService.cancel(new short[] { timerId });
				timerId = 0;
			}

			GameManager.selectionCount = 0;

			for (i = 0; i < GameManager.selection.length; i++)
				GameManager.selection[i] = null;

			if (GameManager.fruits.size() > 0)
				GameManager.fruits.removeAllElements();

			if (GameManager.effectSprites.size() > 0) {
				GameManager.effectSprites.removeAllElements();
				GameManager.effectTicks.removeAllElements();
			}

			if (GameManager.effects != null && GameManager.effects.size() > 0)
				GameManager.effects.removeAllElements();

			if (GameManager.chainFruits.size() > 0)
				GameManager.chainFruits.removeAllElements();

			GameManager.chainEffects.removeAllElements();

			if (GameManager.bonusSprites.size() > 0)
				GameManager.bonusSprites.removeAllElements();

			if (GameManager.activeCurves.size() > 0)
				GameManager.activeCurves.removeAllElements();

			if (GameManager.frontSprites.size() > 0)
				GameManager.frontSprites.removeAllElements();

			if (SurvivalForm.hints.size() > 0)
				SurvivalForm.hints.removeAllElements();

			GameManager.instance.disableButtons();

			if (GameManager.refreshTimerId != 0) {
				TimerService.cancel(new short[] { GameManager.refreshTimerId });
				GameManager.refreshTimerId = 0;
			}

			GameManager.blocked = false;

			GameManager.comboIndex = 0;

			if (GameManager.spawnTimerId != 0) {
				TimerService.cancel(new short[] { GameManager.spawnTimerId });
				GameManager.spawnTimerId = 0;
			}

			GameManager.spawnTimerId = TimerService.schedule(GameManager.instance,
					GameManager.comboTimes[GameManager.comboIndex], (byte) 2, 0);

			GameManager.fillLayout((byte) GameManager.random
					.nextInt(GameManager.layoutB.length));

			GameManager.lastMatchTime = SystemClock.elapsedRealtime();

			SurvivalForm.setState((byte) 1);

			GameContext.enterPage("scmszanting");

		}
		// Runs after whichever branch ran and re-applies each remaining fruit cell's own state.
		for (i = 0; i < GameManager.fruits.size(); i++) {
			FruitCell cell = (FruitCell) GameManager.fruits.elementAt(i);
			cell.update(cell.state);
		}
	}

	@Override
	public final void onTimer(short id, int times) {
		// Callbacks from any other timer id are ignored.
		if (id == ReplayForm.timerId) {
			reviveTicks++;
			// Calls 1 to 9 only update the display; the tenth call clamps the shown value to 9,
			// cancels the timer and leaves.
			if (reviveTicks > 9) {
				reviveTicks = 9;

				TimerService.cancel(new short[] { timerId });
				timerId = 0;

				FormManager.closeForm(5);
				if (GameConfig.currentLevelType == 0) {
					GameContext.enterPage("pauses");
					GameManager.onStateChanged((byte) 2);

				} else if (GameConfig.currentLevelType == 2) {
					GameContext.enterPage("scmszanting");
					GameManager.onStateChanged((byte) 2);

				} else if (GameConfig.currentLevelType == 1) {
					GameContext.enterPage("scmszanting");
					GameManager.onStateChanged((byte) 2);
				}
			} else {
				super.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4),
						Short.valueOf(reviveTicks), });
			}
		}

	}

	@Override
	public final void onHide() {
		super.onHide();

		// pulseEffect is created in init; its pending work is cancelled when the form closes.
		pulseEffect.cancelPending();
	}

	@Override
	protected final void init() {
		super.init();
		FormHandler.animateFormIn(this);
		// Modes 0 and 2 stop the heartbeat sound if it is still playing and clear its flag.
		GameContext.reset();
		if (GameConfig.currentLevelType == 0
				|| GameConfig.currentLevelType == 2) {
			if (GameManager.heartbeatPlaying) {
				SoundPlayer.stop("yx_heart.mp3");
				GameManager.heartbeatPlaying = false;
			}
		}
		// The tick count is reset and shown before the timer starts, so the display begins at 0.
		reviveTicks = 0;
		super.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4),
				Short.valueOf(reviveTicks), });

		// Any leftover countdown is cancelled first so its id is not overwritten while still
		// scheduled.
		if (ReplayForm.timerId != 0) {
			TimerService.cancel(new short[] { ReplayForm.timerId });
			ReplayForm.timerId = 0;
		}

		ReplayForm.timerId = TimerService.schedule(this, 1000, (byte) 2, 1);

		reviveButton = findChild("btn_revive");
		// Mode types 0, 1 and 2 give the button values 0, 1 and 2; other types keep its current
		// look.
		switch (GameConfig.currentLevelType) {
		case 0:
			reviveButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4),
					Integer.valueOf(0) });
			break;
		case 1:
			reviveButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4),
					Integer.valueOf(1) });
			break;
		case 2:
			reviveButton.setAttribute((byte) 3, new Object[] { Byte.valueOf((byte) 4),
					Integer.valueOf(2) });
			break;

		}

		// A new pulse effect is created on each init and aimed at the revive button; onHide
		// cancels its pending work.
		pulseEffect = new ScaleEffect();

		pulseEffect.resetDuration();

		pulseEffect.setTarget(reviveButton);

		pulseEffect.pulse();

	}

	@Override
	public final void onResume() {
		super.onResume();
		// Keeps the countdown in step with the form's lifecycle; onPause pauses the same shared
		// id.
		TimerService.resume(timerId);
		System.out.println("run resume in ReplayForm");
	}

	@Override
	public final void onPause() {
		super.onPause();
		TimerService.pause(timerId);
		System.out.println("run pause in ReplayForm");
	}

}
