/*
 * Covers the first menu jobs: the intro, the daily reward, the level select and unlocking a level
 * with coins, each from Driver.start through taps. openLevelSelect is the shared route to the
 * level select that other tests reuse. It sets the coins and unlocked levels before the intro
 * ends, so the select shows them.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.text.format.Time;

import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.FruitLinklove.board.UnlockDialog;
import com.zalrovex.lib.audio.MusicPlayer;
import com.zalrovex.lib.ui.Sprite;

/** The main-menu jobs J1-J4, from the start, through the taps a player makes. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {
	/**
	 * The day of the year, the form in which SaveData keeps the day of the last reward.
	 */
	static int today() {
		Time now = new Time();
		now.setToNow();
		return now.yearDay;
	}

	/** Starts with today's reward already taken and opens the level select after the intro. */
	static UnlockDialog openLevelSelect(long coins, int unlockedLevels) {
		Driver.start();
		SaveData.setLastReward(today());
		SaveData.setCoins(coins);
		// Opens levels 0 to unlockedLevels - 1, so 1 opens only the first.
		for (short l = 0; l < unlockedLevels; l++) {
			SaveData.unlockLevel(l);
		}
		Driver.wait(4500);
		Driver.tap("position_btn1");
		// The cast assumes the tap left the level select on top.
		return (UnlockDialog) Driver.top();
	}

	@Test
	public void startPlaysTheMenuIntro() {
		Driver.start();
		assertEquals("main", Driver.top().layout);
		assertNull("the buttons wait for the intro", Driver.find("position_btn1"));
		assertTrue(MusicPlayer.player.isPlaying());
		Driver.wait(4500);
		// Checks where the intro leaves two buttons, to within half a pixel.
		assertEquals(230, Driver.find("position_btn1").getCenterY(), 0.5f);
		assertEquals(720, Driver.find("setting").getCenterY(), 0.5f);
		assertNotNull("unpaid survival shows its lock", Driver.find("survival_lock"));
		// Stored data outlive Driver.start, so item 2 bought before the second start hides
		// survival_lock.
		SaveData.markBought((byte) 2);
		Driver.start();
		Driver.wait(4500);
		assertNull("bought survival hides its lock", Driver.find("survival_lock"));
		assertNotNull(Driver.find("collect_lock"));
	}

	@Test
	public void dailyRewardOnceADay() {
		Driver.start();
		Driver.wait(4500);
		assertEquals("reward", Driver.top().layout);
		assertNull("only the streak's reward is offered", Driver.find("get1"));
		Driver.tap("get0");
		assertEquals("您获得 100 金币", ShadowToast.getTextOfLatestToast());
		assertEquals("main", Driver.top().layout);
		// Reloading from storage shows that the coins and the day were saved, not only held in
		// memory.
		SaveData.loadSaveData();
		assertEquals(100, SaveData.coins);
		assertEquals(today(), SaveData.lastReward);
		// A second start on the same day finds the stored day and offers nothing.
		Driver.start();
		Driver.wait(4500);
		assertEquals("claimed today: no reward", "main", Driver.top().layout);
	}

	@Test
	public void levelSelectPagesAndLevels() {
		Driver.start();
		// Level index 12 gets 2 stars; with 14 levels unlocked, the last opened one is index 13,
		// on page 13 / 12 = 1.
		SaveData.setLevelStars((short) 12, (short) 2);
		UnlockDialog select = openLevelSelect(0, 14);
		Driver.game.onBackPressed();
		assertEquals("back closes the level select", "main", Driver.top().layout);
		assertNotNull(Driver.find("setting"));
		Driver.tap("position_btn1");
		select = (UnlockDialog) Driver.top();
		assertEquals("the page of the last opened level", 1, Driver.find("label_page").getFrame());
		// levelButtons[12] is level 13, open with frame 0; index 14 was not unlocked and shows
		// frame 1.
		Sprite level13 = select.levelButtons[12];
		assertEquals("13", level13.children.get(0).getText());
		assertEquals(0, level13.getFrame());
		assertEquals("two stars", 2, level13.children.get(2).getFrame());
		assertEquals(1, select.levelButtons[14].getFrame());
		// A swipe to the right goes back to page 0.
		Driver.swipe(100, 400, 400, 400);
		assertEquals(0, Driver.find("label_page").getFrame());
		Driver.tapCell(3);
		assertEquals("level 4 unpaid: purchase prompt", "goumai", Driver.top().layout);
		Driver.tap("close");
		Driver.tapCell(1);
		assertEquals("gameform", Driver.top().layout);
		assertEquals(1, GameManager.level);
	}

	@Test
	public void unlockALevelWithCoins() {
		UnlockDialog select = openLevelSelect(500, 1);
		Driver.tapCell(1);
		// 1.5 s lets the panel open before its buttons are tapped.
		Driver.wait(1500);
		Driver.tap("cancel");
		Driver.wait(1500);
		assertEquals("cancel keeps the coins", "500", Driver.find("label_gold").getText());
		assertFalse("the panel has gone", UnlockDialog.busy);
		Driver.tapCell(1);
		Driver.wait(1500);
		Driver.tap("ok");
		Driver.wait(1500);
		// Unlocking level index 1 cost 400 of the 500 coins, leaving 100.
		assertEquals("100", Driver.find("label_gold").getText());
		assertEquals(0, select.levelButtons[1].getFrame());
		assertFalse(UnlockDialog.busy);
		SaveData.loadSaveData();
		assertEquals(100, SaveData.coins);
		assertEquals(1, SaveData.levelStatus[1][1]);
		// With 100 coins, level index 2 opens jinbibuzu instead of the panel.
		Driver.tapCell(2);
		assertEquals("short of coins", "jinbibuzu", Driver.top().layout);
		assertEquals("100", Driver.find("label_gold").getText());
		Driver.tap("ok");
		assertEquals("xuanguan", Driver.top().layout);
	}
}
