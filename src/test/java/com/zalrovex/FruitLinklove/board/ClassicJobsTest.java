package com.zalrovex.FruitLinklove.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.Driver;

/** Classic levels played from the start as a player does (jobs J5-J9, J21); in package board to read the cells. */
@RunWith(RobolectricTestRunner.class)
public class ClassicJobsTest {
	/** Main menu, daily reward away, level select, tap the level's cell on its page, start banner over. */
	static void openLevel(int level) {
		Driver.wait(6000);
		if (Driver.find("get0") != null) {
			Driver.tap("get0");
		}
		Driver.tap("position_btn1");
		Driver.wait(1000);
		int i = level % 12;
		Driver.tap(75 + 110 * (i % 4), 220 + 160 * (i / 4));
		Driver.wait(3000);
	}

	static void tap(FruitCell c) {
		Driver.tap(c.gridX, c.gridY);
	}

	static FruitCell[] pair() {
		FruitCell[] p = new FruitCell[2];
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
		FruitCell[] p = pair();
		tap(p[0]);
		tap(p[1]);
		assertTrue(Driver.played("yx_fruitboom.mp3"));
		Driver.wait(2000);
		assertEquals("20", Driver.find("score").getText());
		assertEquals(4, GameManager.fruits.size());
		FruitCell a = (FruitCell) GameManager.fruits.get(0), b = null;
		for (Object o : GameManager.fruits) {
			if (((FruitCell) o).kind != a.kind) {
				b = (FruitCell) o;
			}
		}
		tap(a);
		tap(b);
		assertTrue(Driver.played("yx_unmove.mp3"));
		Driver.wait(8000);
		assertTrue("hint markers after idling", GameForm.promptSprites.size() > 0);
	}

	@Test
	public void obstaclesComeOnLevel21() {
		Driver.start();
		SaveData.unlockLevel((short) 20);
		openLevel(20);
		assertEquals(20, GameManager.level);
		assertNull(GameForm.obstacles);
		Driver.wait(13000);
		assertNotNull("obstacles after the level's delay", GameForm.obstacles);
	}
}
