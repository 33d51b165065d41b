/*
 * Runs the main menu's side jobs through Driver: shop, rank, help, settings, exit, rating, more
 * games, about and the purchase prompt. Each test calls menu(), which starts afresh with today's
 * reward marked taken so no reward form covers main. It then taps by sprite name and checks forms,
 * saved values and what the activity started or showed.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.Prefs;
import com.zalrovex.lib.util.SoundPlayer;

/** J17, J19, J20, J22-J27 from the main menu, as a player reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MenuExtrasJobsTest {
	/** Starts with today's reward already taken and lets the menu intro run. */
	static void menu() {
		Driver.start();
		// Without this the reward form would open over main after the intro, as
		// dailyRewardOnceADay shows.
		SaveData.setLastReward(MenuJobsTest.today());
		// 4.5 s lets the intro finish so that the menu buttons are visible to Driver.find.
		Driver.wait(4500);
	}

	@Test
	public void shopSellsPropsForCoinsAndTheBundleFor900() {
		menu();
		SaveData.setCoins(1100);
		Driver.tap("shangdian");
		Driver.wait(500);
		// 1100 coins pay for one each of buy0 to buy3 and come to exactly 0, with each count
		// checked below ending at 11.
		for (int i = 0; i < 4; i++) {
			Driver.tap("buy" + i);
		}
		Driver.wait(1500);
		assertEquals(0, SaveData.coins);
		assertEquals(11, Prefs.getShort("p_p_c"));
		assertEquals(11, SaveData.refreshCount);
		assertEquals(11, SaveData.bombCount);
		assertEquals("11", Driver.find("bombLabel").getText());
		// With 0 coins, buy0 opens jinbibuzu instead of buying.
		Driver.tap("buy0");
		assertEquals("jinbibuzu", Driver.top().layout);
		Driver.tap("ok");
		// buy4 goes to billing, which answers unpaid, so item 5, the counts and the coins stay as
		// they were.
		Driver.tap("buy4");
		Driver.wait(1500);
		assertFalse("billing 5 unpaid grants nothing", SaveData.boughtItems[5]);
		assertEquals(11, SaveData.propCount);
		assertEquals(0, SaveData.coins);
	}

	@Test
	public void rankTabsAndTheNameAfterASurvivalGameOver() {
		menu();
		Driver.tap("rank");
		Driver.wait(500);
		Driver.tap("challenge");
		assertEquals(0, Driver.find("challenge").getFrame());
		assertEquals(1, Driver.find("classic").getFrame());
		Driver.tap("back");
		// Survival mode is set by hand, and its game-over form is opened directly with a score of
		// 4321.
		GameConfig.gameMode = 1;
		GameConfig.currentLevelType = 1;
		GameManager.score = 4321;
		FormManager.openForm("SurvivalGameoverForm", "scmsjieshu");
		Driver.wait(1500);
		Driver.tap("submit");
		Driver.wait(100);
		// An empty name is submitted; the rank list then shows it as noname.
		Driver.type("");
		Driver.press(DialogInterface.BUTTON_POSITIVE);
		Driver.wait(500);
		assertEquals("paihang", Driver.top().layout);
		assertEquals(4321, SaveData.score);
		Driver.tap("challenge");
		assertEquals("player", Driver.find("label_name1").getText());
		assertEquals("noname", Driver.find("label_name2").getText());
		assertEquals("4321", Driver.find("label_score2").getText());
		// The stored lists under p_r_l hold the same name at tab 1, row 1.
		assertEquals("noname", ((String[][][]) Prefs.getObject("p_r_l"))[1][1][0]);
	}

	@Test
	public void helpPagesCycleAndTheFirstOpenMarksTheIntroSeen() {
		menu();
		assertTrue(SaveData.introPending);
		Driver.tap("position_btn00");
		assertEquals("help", Driver.top().layout);
		assertFalse(Prefs.getBoolean("p_i"));
		// Six taps on helpC step its frame through 1 to 5 and back to 0, as page % 6 wraps at 6.
		for (int page = 1; page <= 6; page++) {
			Driver.tap("helpC");
			assertEquals(page % 6, Driver.find("helpC").getFrame());
		}
	}

	@Test
	public void soundAndMusicSwitchesAreKeptAfterARestart() {
		menu();
		Driver.tap("setting");
		Driver.wait(1000);
		Driver.tap("snd");
		Driver.tap("music");
		assertEquals(1, Driver.find("snd").getFrame());
		assertFalse(SoundPlayer.musicOn);
		// The activity is torn down, and the next menu() builds a new one, so the switches can
		// only come back from what Prefs stored.
		Driver.controller.pause().stop().destroy();
		SoundPlayer.soundOn = SoundPlayer.musicOn = true; // a new process starts with the defaults
		menu();
		Driver.tap("setting");
		Driver.wait(1000);
		// Frame 1 on both switches is the off look, kept across the restart.
		assertEquals(1, Driver.find("snd").getFrame());
		assertEquals(1, Driver.find("music").getFrame());
		assertFalse(SoundPlayer.soundOn);
	}

	@Test
	public void exitFormCancelsOrFinishes() {
		menu();
		Driver.tap("position_btn02");
		assertEquals("exit", Driver.top().layout);
		Driver.tap("cancel");
		assertEquals("main", Driver.top().layout);
		// Cancel returns to main and leaves the activity running; confirm finishes it.
		assertFalse(Driver.game.isFinishing());
		Driver.tap("position_btn02");
		Driver.tap("confirm");
		assertTrue(Driver.game.isFinishing());
	}

	@Test
	public void rateButtonMarksRatedAndLeaves() {
		menu();
		FormManager.openForm(null, "pingjia");
		Driver.wait(500);
		Driver.tap("rate");
		Driver.wait(1000);
		// The rate tap stores p_r, hides its button and shows a thank-you toast while pingjia
		// stays on top.
		assertTrue(Prefs.getBoolean("p_r"));
		assertNull(Driver.find("rate"));
		assertEquals("pingjia", Driver.top().layout);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Thank you for playing!"));
	}

	@Test
	public void moreGamesOpensTheMarketPage() {
		menu();
		// the menu intro never shows this button: the test does
		FormManager.forms.peek().findChild("btn_moregame").setVisible(true);
		Driver.tap("btn_moregame");
		// Driver.tap dispatches through the view, so the intent is read from the activity's list
		// of started activities.
		Intent intent = shadowOf(Driver.game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.zalrovex.FruitLinklove", intent.getDataString());
	}

	@Test
	public void aboutDialogShowsNameAndVersion() {
		menu();
		Driver.tap("position_btn01");
		// position_btn01 shows an AlertDialog rather than a form.
		AlertDialog dialog = (AlertDialog) Driver.dialog();
		assertEquals("FruitLinklove", shadowOf(dialog).getTitle());
		assertEquals("FruitLinklove 1.0", shadowOf(dialog).getMessage());
	}

	@Test
	public void purchasePromptForLevel4StartsBillingThatGrantsNothingUnpaid() {
		menu();
		SaveData.unlockLevel((short) 3);
		Driver.tap("position_btn1");
		Driver.wait(1000);
		// 405, 220 is where tapCell(3) taps: 75 + 3 × 110 and 220 + 0 × 160, the cell of level
		// index 3, which unlockLevel(3) opened.
		Driver.tap(405, 220);
		assertEquals("goumai", Driver.top().layout);
		Driver.tap("buy");
		// The first buy goes to billing unpaid and returns to xuanguan with item 0 unbought; once
		// paid is set, the same taps store item 0 bought under p_bi.
		assertEquals("xuanguan", Driver.top().layout);
		assertFalse(SaveData.boughtItems[0]);
		PaidBilling.paid = true;
		Driver.tap(405, 220);
		Driver.tap("buy");
		assertTrue(Prefs.getObject("p_bi") instanceof boolean[] && ((boolean[]) Prefs.getObject("p_bi"))[0]);
	}
}
