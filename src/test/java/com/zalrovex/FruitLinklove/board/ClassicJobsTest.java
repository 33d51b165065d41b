/*
 * Plays classic levels through the menu with Driver, then checks GameManager, GameForm and
 * SaveData. openLevel takes each test from the menu into a running level, tap() touches a cell at
 * its stored position, and pair() asks the board's finder for a linkable pair, so no test has to
 * work one out. Tests change SaveData before openLevel where the level's start depends on it. With
 * hint 0 marked shown, for example, level 0 opens with 6 fruits instead of the 2-fruit tutorial
 * board.
 */
package com.zalrovex.FruitLinklove.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.Driver;
import com.zalrovex.lib.ui.Sprite;

/** Classic levels played from the start as a player does (jobs J5-J9, J21); in package board to read the cells. */
@RunWith(RobolectricTestRunner.class)
public class ClassicJobsTest {
	/** Main menu, daily reward away, level select, tap the level's cell on its page, start banner over. */
	static void openLevel(int level) {
		Driver.wait(6000);
		// The daily reward form is not always up, so get0 is tapped only when it is found.
		if (Driver.find("get0") != null) {
			Driver.tap("get0");
		}
		Driver.tap("position_btn1");
		Driver.wait(1000);
		// Twelve cells per page; level 20, for example, taps cell 8.
		Driver.tapCell(level % 12);
		Driver.wait(3000);
	}

	static void tap(FruitCell c) {
		Driver.tap(c.gridX, c.gridY);
	}

	static FruitCell[] pair() {
		FruitCell[] p = new FruitCell[2];
		// findPair fills the array with the two cells it found.
		assertTrue("a linkable pair", GameManager.instance.findPair(p));
		return p;
	}

	@Test
	public void tutorialLevel0() {
		Driver.start();
		openLevel(0);
		assertEquals("gameform", Driver.top().layout);
		assertEquals(2, GameManager.fruits.size());
		assertNotNull("the hand", GameForm.hintSprite);
		tap((FruitCell) GameManager.fruits.get(0));
		// The hand sprite goes on the first tap, before the pair links.
		assertNull("first tap removes the hand", GameForm.hintSprite);
		tap((FruitCell) GameManager.fruits.get(1));
		assertTrue(Driver.played("yx_fruitboom.mp3"));
		Driver.wait(3000);
		assertTrue("tutorial 0 saved", SaveData.shownHints[0]);
	}

	@Test
	public void playClassicLevel() {
		Driver.start();
		SaveData.setHintShown(0, true);
		openLevel(0);
		assertEquals(6, GameManager.fruits.size());
		int time = GameForm.counters[1];
		Driver.wait(2000);
		assertTrue("countdown " + time + " -> " + GameForm.counters[1], GameForm.counters[1] < time);
		FruitCell a = (FruitCell) GameManager.fruits.get(0), b = (FruitCell) GameManager.fruits.get(1);
		// If the first two fruits match, b's kind is changed, so the taps always fail and play
		// yx_unmove.
		if (a.kind == b.kind) {
			b.changeKind((byte) (a.kind + 1));
		}
		tap(a);
		tap(b);
		assertTrue("a failed link", Driver.played("yx_unmove.mp3"));
		FruitCell[] p = pair();
		tap(p[0]);
		tap(p[1]);
		assertTrue(Driver.played("yx_fruitboom.mp3"));
		Driver.wait(2000);
		assertEquals("20", Driver.find("score").getText());
		// One pair gone from six fruits.
		assertEquals(4, GameManager.fruits.size());
		// Thirteen more seconds with no taps bring up the hint markers.
		Driver.wait(13000);
		assertTrue("hint markers after idling", GameForm.promptSprites.size() > 0);
	}

	@Test
	public void obstaclesComeOnLevel21() {
		Driver.start();
		// Level index 20 is tapped on the level select, so it and level 0 are unlocked first.
		SaveData.unlockLevel((short) 0);
		SaveData.unlockLevel((short) 20);
		openLevel(20);
		assertEquals(20, GameManager.level);
		assertNull(GameForm.obstacles);
		Driver.wait(13000);
		assertNotNull("obstacles after the level's delay", GameForm.obstacles);
	}

	@Test
	public void propsUsedAndBought() {
		Driver.start();
		SaveData.setHintShown(0, true);
		// One hint, no shuffles and one bomb: the prompt uses the hint, the refresh has to be paid
		// in coins, and the second bomb finds none left.
		SaveData.setPropCount((short) 1);
		SaveData.setRefreshCount((short) 0);
		SaveData.setBombCount((short) 1);
		openLevel(0);
		long coins = SaveData.coins;
		Driver.tap("prompt");
		assertTrue("hint markers", GameForm.promptSprites.size() > 0);
		assertEquals(0, SaveData.propCount);
		Driver.tap("bomb");
		Driver.wait(2000);
		// Six fruits less two pairs.
		assertEquals("the bomb takes two pairs", 2, GameManager.fruits.size());
		assertEquals(0, SaveData.bombCount);
		Driver.tap("refresh");
		assertEquals("a shuffle bought", coins - ShopScreen.prices[1], SaveData.coins);
		Driver.wait(2000);
		Driver.tap("bomb");
		assertEquals("short of coins for a bomb", "jinbibuzu", Driver.top().layout);
		// Only the shuffle took coins, so this holds only when prices[1] is 60 and the refused
		// bomb charged nothing.
		assertEquals(coins - 60, SaveData.coins);
		Driver.tap("ok");
		Driver.game.onBackPressed();
		// The ok tap closes the coin tip, so the back key reaches the game and opens pauses.
		assertEquals("the tip closed, the back key pauses the game", "pauses", Driver.top().layout);
	}

	@Test
	public void addTimeOffer() {
		Driver.start();
		SaveData.markBought((byte) 0);
		SaveData.unlockLevel((short) 3);
		openLevel(3);
		assertEquals(3, GameManager.level);
		SaveData.setCoins(400);
		// Fifty-one seconds reach the offer shown at 10 s left.
		Driver.wait(51000);
		assertTrue("offer at 10 s left", GameForm.propShown);
		Driver.tap("btn_buy_use");
		Driver.wait(2000);
		// The extra time cost 300 coins, from 400 down to 100.
		assertEquals(100, SaveData.coins);
		assertTrue("time added: " + GameForm.counters[1], GameForm.counters[1] > 20);
	}

	@Test
	public void giftPackUnpaidGrantsNothing() {
		Driver.start();
		SaveData.setHintShown(0, true);
		SaveData.setBombCount((short) 0);
		openLevel(0);
		// With no bombs left, the gift pack appears within 7 s.
		Driver.wait(7000);
		assertTrue("gift pack when a prop is out", GameForm.giftShown);
		Driver.tap("btn_buy_use");
		// The unpaid answer shows only in this log line; no bombs are granted and item 4 stays
		// unbought.
		assertTrue(ShadowLog.getLogsForTag("FruitLinkGame").stream().anyMatch(l -> l.msg.equals("billing 4: not paid")));
		assertEquals(0, SaveData.bombCount);
		assertTrue(!SaveData.boughtItems[4]);
		Driver.wait(1500);
		// Slid off to the left: x equals minus the dialog's width.
		assertEquals("the offer slid out", -GameForm.giftDialog.width, GameForm.giftDialog.x, 0.5f);
		int left = GameForm.counters[1];
		Driver.wait(3000);
		assertTrue("the clock runs again", GameForm.counters[1] < left);
		Driver.wait(8000);
		assertTrue("offered again", GameForm.giftShown);
		Driver.tap("btn_close");
		Driver.wait(1500);
		assertFalse("closed", GameForm.giftShown);
	}

	@Test
	public void buyMissingTargetFruit() {
		Driver.start();
		SaveData.unlockLevel((short) 9);
		openLevel(9);
		assertEquals("collecttips", Driver.top().layout);
		Driver.tap("go");
		SaveData.setCoins(2000);
		Driver.wait(32000);
		assertEquals("collectbuy", Driver.top().layout);
		// 40 coins per free cell, read before the buy.
		long cost = 40 * GameManager.freeCells;
		Driver.tap("buy");
		assertEquals(2000 - cost, SaveData.coins);
		// Buying the target fruit sets the first count to bonusTable[2].
		assertEquals(GameManager.bonusTable[2], GameManager.matchCounts[0]);
		assertEquals("gameform", Driver.top().layout);
	}

	@Test
	public void tutorialLevel1() {
		Driver.start();
		SaveData.setHintShown(0, true);
		SaveData.unlockLevel((short) 1);
		openLevel(1);
		assertEquals(6, GameManager.fruits.size());
		Driver.wait(2000);
		assertNotNull(GameForm.hintSprite);
		Driver.tap("refresh_small");
		Driver.wait(2000);
		Driver.tap("prompt_small");
		Driver.wait(1000);
		assertTrue("hint markers", GameForm.promptSprites.size() > 0);
		Driver.tap("bomb_small");
		Driver.wait(2000);
		// Two of the six cells are stones, which the bomb leaves in place.
		assertEquals("the bomb takes the last four fruits, the stones stay", 2, GameManager.fruits.size());
		Driver.wait(3000);
		assertTrue("tutorial 1 saved", SaveData.shownHints[1]);
	}
}
