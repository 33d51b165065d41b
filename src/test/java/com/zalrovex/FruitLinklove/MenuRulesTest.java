/*
 * Checks two menu rules by setting SaveData directly and reading back what the game leaves. The
 * daily test runs each case through check(), which sets the clock, the saved last-reward day and
 * the streak before calling checkDailyReward, so each assertion sees one decision and the streak
 * it leaves behind. The lock test taps an UnlockDialog's level buttons and reads UnlockDialog.busy
 * as the sign that a tap started a coin purchase. Billing is switched to paid partway through, so
 * the same buttons are tried under both answers.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.SystemClock;

import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.GoldBonusForm;
import com.zalrovex.FruitLinklove.board.LevelButton;
import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.FruitLinklove.board.UnlockDialog;
import com.zalrovex.FruitLinklove.screen.FormHandler;
import com.zalrovex.lib.form.FormManager;

/** The rules under the menu jobs: the daily reward's days and streak, and the level locks. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest {
	/** Runs the daily check on day `day` since 1970-01-01 after a reward on year day `last` with streak `count`. */
	static boolean check(int day, int last, int count) {
		// One hour past the start of the given epoch day keeps the time inside that day; epoch day
		// 365 is 1 January 1971, since 1970 has 365 days.
		SystemClock.setCurrentTimeMillis(day * 86_400_000L + 3_600_000L);
		SaveData.setLastReward(last);
		SaveData.setDailyRewardCount((byte) count);
		// Form 17 is the GoldBonusForm cast below; closing it first makes the return value show
		// only whether this check opened it.
		FormManager.closeForm(17);
		FormHandler.checkDailyReward();
		return FormManager.getForm((byte) 17) != null;
	}

	@Test
	public void dailyRewardDays() {
		Driver.start();
		assertFalse("same day: nothing", check(9, 9, 2));
		assertEquals(2, SaveData.dailyRewardCount);
		assertTrue("next day", check(10, 9, 1));
		assertEquals(2, SaveData.dailyRewardCount);
		assertTrue("the intro again the same day", check(10, 9, 2));
		assertEquals("counted once a day", 2, SaveData.dailyRewardCount);
		assertTrue(check(11, 10, 3));
		assertEquals("after the top reward the streak starts over", 0, SaveData.dailyRewardCount);
		assertTrue("a day missed", check(20, 12, 2));
		assertEquals(0, SaveData.dailyRewardCount);
		assertTrue("new year (1971), after 31 December of a common year", check(365, 364, 1));
		assertEquals(2, SaveData.dailyRewardCount);
		SaveData.loadSaveData();
		assertEquals("the streak is saved", 2, SaveData.dailyRewardCount);
		GoldBonusForm form = (GoldBonusForm) FormManager.getForm((byte) 17);
		long coins = SaveData.coins;
		// The streak stands at 2 here, so index 1 pays nothing and index 2 pays 200.
		form.grantReward((byte) 1);
		assertEquals("only the streak's reward", coins, SaveData.coins);
		form.grantReward((byte) 2);
		assertEquals(coins + 200, SaveData.coins);
		// The grant came on epoch day 365, 1 January 1971, and stores that as year day 0.
		assertEquals(0, SaveData.lastReward);
	}

	/** Taps level button l as the player would (its centre). */
	static void tap(UnlockDialog select, int l) {
		LevelButton b = select.levelButtons[l];
		// Cleared before every tap so each assertion sees only what this tap set.
		UnlockDialog.busy = false;
		b.touchUp(b.getCenterX() + b.width / 2, b.getCenterY() + b.height / 2);
	}

	@Test
	public void levelLocks() {
		UnlockDialog select = MenuJobsTest.openLevelSelect(500, 3);
		tap(select, 3);
		assertFalse("unpaid level 4 needs stars on level 3", UnlockDialog.busy);
		SaveData.setLevelStars((short) 2, (short) 1);
		tap(select, 3);
		assertTrue("then it can be bought with coins", UnlockDialog.busy);
		SaveData.unlockLevel((short) 3);
		tap(select, 4);
		assertFalse("level 5 is never for coins unpaid", UnlockDialog.busy);
		tap(select, 5);
		assertFalse("the level before is locked", UnlockDialog.busy);
		PaidBilling.paid = true;
		Driver.game.startBilling(0);
		tap(select, 4);
		assertTrue("paid: level 5 for coins", UnlockDialog.busy);
		// Resets button 3 to level index 3 with its last argument true, after which the tap is
		// expected to start that level rather than offer a purchase.
		select.levelButtons[3].setLevel((short) 3, (byte) 0, true);
		tap(select, 3);
		assertEquals("paid: level 4 plays", "gameform", Driver.top().layout);
		assertEquals(3, GameManager.level);
	}
}
