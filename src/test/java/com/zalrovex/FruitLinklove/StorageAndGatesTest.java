/*
 * Covers persistence through Prefs and the refusals of the purchase gates. The storage test writes
 * one value of each supported type, commits DataStore, destroys the activity and starts again,
 * then reads each key back with its typed getter. The gate tests keep billing unpaid and check
 * that the mode buttons, the level purchase, level index 4 and the next-level button leave the
 * player where they were with nothing marked bought.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.DataStore;
import com.zalrovex.lib.util.Prefs;

/** Every saved type survives an activity restart; the purchase gates P1-P6 refuse while billing answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class StorageAndGatesTest {
	@Test
	public void everySavedTypeSurvivesARestart() {
		Driver.start();
		// Each value needs its type: -7 is a negative short, 70000 is more than a short holds, and
		// 1 << 40 is more than an int holds.
		Prefs.put("s", (short) -7);
		Prefs.put("b", (byte) 9);
		Prefs.put("i", 70000);
		Prefs.put("l", 1L << 40);
		Prefs.put("z", true);
		Prefs.put("bools", new boolean[] { false, true });
		Prefs.put("ints", new int[] { 3, 4 });
		// A ragged grid, with rows of length 2 and 1, checks that each inner array keeps its own
		// length.
		Prefs.put("grid", new int[][] { { 1, 2 }, { 5 } });
		Prefs.put("names", new String[][][] { { { "ann", "40" } } });
		// Written out before the activity is torn down, so the restart can see the values.
		DataStore.commit();
		Driver.controller.pause().stop().destroy();
		Driver.start();
		assertTrue(Prefs.hasShort("s") && Prefs.hasByte("b") && Prefs.hasInt("i") && Prefs.hasLong("l") && Prefs.hasBoolean("z"));
		// A name stored under one type is absent under another; for example, s was stored as a
		// short, so hasInt("s") is false.
		assertFalse("a key is kept apart by its type", Prefs.hasInt("s") || Prefs.hasObject("z") || Prefs.hasLong("i"));
		assertEquals(-7, Prefs.getShort("s"));
		assertEquals(9, Prefs.getByte("b"));
		assertEquals(70000, Prefs.getInt("i"));
		assertEquals(1L << 40, Prefs.getLong("l"));
		assertTrue(Prefs.getBoolean("z"));
		assertArrayEquals(new boolean[] { false, true }, (boolean[]) Prefs.getObject("bools"));
		assertArrayEquals(new int[] { 3, 4 }, (int[]) Prefs.getObject("ints"));
		assertArrayEquals(new int[][] { { 1, 2 }, { 5 } }, (int[][]) Prefs.getObject("grid"));
		assertEquals("ann", ((String[][][]) Prefs.getObject("names"))[0][0][0]);
	}

	@Test
	public void modeGatesRefuseWhileUnpaid() {
		MenuExtrasJobsTest.menu();
		// Both lock sprites show frame 0 while unpaid.
		assertEquals("P6", 0, Driver.find("survival_lock").getFrame());
		assertEquals("P6", 0, Driver.find("collect_lock").getFrame());
		Driver.tap("position_btn2");
		Driver.tap("position_btn3");
		Driver.wait(500);
		// Both mode taps are refused, so the menu stays on top.
		assertEquals("P1, P2", "main", Driver.top().layout);
		assertFalse(SaveData.boughtItems[2] || SaveData.boughtItems[3]);
	}

	@Test
	public void levelGatesRefuseWhileUnpaid() {
		MenuExtrasJobsTest.menu();
		SaveData.setCoins(1000);
		SaveData.unlockLevel((short) 3);
		Driver.tap("position_btn1");
		Driver.wait(1000);
		Driver.tap(405, 220);
		// Tapping the locked level opens goumai; its buy button returns to xuanguan, and the coins
		// stay at 1000 as asserted below.
		assertEquals("P4", "goumai", Driver.top().layout);
		Driver.tap("buy");
		assertEquals("xuanguan", Driver.top().layout);
		Driver.tap(75, 380);
		Driver.wait(1500);
		assertEquals("P5: level index 4 takes no coins", 480, Math.round(Driver.find("label_confirm").getCenterX()));
		assertEquals(1000, SaveData.coins);
		// Sets classic mode on level index 2 and opens ShengliForm directly, without playing.
		GameConfig.gameMode = 0;
		GameManager.level = 2;
		FormManager.openForm("ShengliForm", "shengli", new Object[] { 0 });
		Driver.wait(3000);
		Driver.tap("nextlevel");
		Driver.wait(500);
		// Unpaid, nextlevel keeps that form on top and the level at 2.
		assertEquals("P3", "shengli", Driver.top().layout);
		assertEquals(2, GameManager.level);
		assertFalse(SaveData.boughtItems[0]);
	}
}
