/*
 * Plays the survival and collect modes end to end through Driver taps, after buying each mode with
 * billing set to paid. Board state is read by reflection from GameManager.fruits: cells()
 * snapshots the live fruits as kind and position, and link() taps same-kind pairs from such a
 * snapshot until the live count drops. waitFor() polls the top form's layout once a second.
 * ModesRulesTest reuses openMode, cells and link, which expect the mode screen that openMode
 * leaves open.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.board.FruitCell;
import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.SurvivalForm;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.util.Prefs;

/** J14 survival and J15 collect, bought (billing 2 / 3) and played from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ModesJobsTest {
	/** Starts the game, claims the daily reward and taps the mode button: paid, the first tap buys, the second opens. */
	static void openMode(String button, boolean paid) throws Exception {
		Driver.start();
		// Waits for the menu and its daily reward form, whose get0 button is tapped to claim it.
		Driver.wait(6000);
		Driver.tap("get0");
		Driver.wait(1000);
		// Set before the taps: when paid, the first tap buys the mode and the second opens it;
		// StorageAndGatesTest shows both taps refused when unpaid.
		PaidBilling.paid = paid;
		Driver.tap(button);
		Driver.tap(button);
		Driver.wait(3000);
	}

	/** The board's live cells as {kind, x, y}. */
	static int[][] cells() throws Exception {
		List<int[]> list = new ArrayList<int[]>();
		Field kind = field("kind"), x = field("gridX"), y = field("gridY");
		for (Object o : GameManager.fruits.toArray()) {
			// State 1 marks a fruit already being cleared; leaving such fruits out lets link() see
			// a match as a drop in the count.
			if (((FruitCell) o).state != 1) {
				// The fields are private to FruitCell, hence the reflective getters; kind is read
				// as a byte and the grid position as shorts.
				list.add(new int[] { kind.getByte(o), x.getShort(o), y.getShort(o) });
			}
		}
		return list.toArray(new int[0][]);
	}

	private static Field field(String name) throws Exception {
		Field f = FruitCell.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/** Taps pairs of that kind (-1: any) until one links; false when none does. */
	static boolean link(int kind) throws Exception {
		int[][] c = cells();
		for (int a = 0; a < c.length; a++) {
			for (int b = a + 1; b < c.length; b++) {
				// With kind -1 any kind qualifies, but the two cells must still share a kind.
				if ((kind < 0 || c[a][0] == kind) && c[b][0] == c[a][0]) {
					// Offset by 30, half the 60-pixel cell spacing that BoardRulesTest builds its
					// boards on.
					Driver.tap(c[a][1] + 30, c[a][2] + 30);
					Driver.tap(c[b][1] + 30, c[b][2] + 30);
					// A pair that cannot link leaves the count unchanged and the search tries the
					// next pair; on success it waits 600 ms before returning.
					if (cells().length < c.length) {
						Driver.wait(600);
						return true;
					}
				}
			}
		}
		return false;
	}

	static void waitFor(String layout, int seconds) {
		// Stops as soon as the layout shows or the seconds run out, then asserts, so a timeout
		// fails with both layout names.
		for (int i = 0; i < seconds && !layout.equals(Driver.top().layout); i++) {
			Driver.wait(1000);
		}
		assertEquals(layout, Driver.top().layout);
	}

	@Test
	public void survivalLinksGrowsPausesAndEndsWithBestSaved() throws Exception {
		openMode("position_btn2", true);
		assertEquals("shengcunmoshi", Driver.top().layout);
		Driver.tap("prompt");
		// The prompt tap fills SurvivalForm.hints with the two sprites of a linkable pair; tapping
		// them makes one match worth 20.
		Sprite a = (Sprite) SurvivalForm.hints.get(0), b = (Sprite) SurvivalForm.hints.get(1);
		Driver.tap(a.x + 30, a.y + 30);
		Driver.tap(b.x + 30, b.y + 30);
		Driver.wait(500);
		assertEquals("20", Driver.find("score").getText());
		assertEquals("4", Driver.find("promptLabel").getText());
		Driver.tap("pause");
		assertEquals("scmszanting", Driver.top().layout);
		int size = GameManager.fruits.size();
		Driver.wait(5000);
		assertEquals("the board does not grow while paused", size, GameManager.fruits.size());
		Driver.tap("resume");
		assertEquals("shengcunmoshi", Driver.top().layout);
		// Allows up to 120 seconds for the board to fill; 70 fruits is the full 7 by 10 grid.
		waitFor("gamecontinue", 120);
		assertEquals(70, GameManager.fruits.size());
		Driver.tap("giveup");
		Driver.wait(500);
		assertEquals("scmsjieshu", Driver.top().layout);
		// The best survival score is both shown and stored under p_s_s.
		assertEquals("20", Driver.find("maxrecord").getText());
		assertEquals(20, Prefs.getLong("p_s_s"));
		assertTrue(Driver.played("gameover.mp3"));
		Driver.tap("again");
		// The replayed survival form is the top of the form stack, at its last index.
		assertEquals("a new game in place of the old", Driver.forms().length - 1, FormManager.indexOf("shengcunmoshi"));
	}

	@Test
	public void collectWaveDoneStartsNextAndGameOverSavesBest() throws Exception {
		openMode("position_btn3", true);
		assertEquals("collecttips", Driver.top().layout);
		assertEquals("1", Driver.find("currentwave").getText());
		Driver.tap("go");
		Driver.wait(2000);
		// Each column type must reach the wave's target, gridPositions[0][1]; when no pair of that
		// kind links, any linkable pair is matched instead, and the assert fails only if neither
		// works.
		for (int i = 0; i < GameManager.columnTypes.length; i++) {
			while (GameManager.matchCounts[i] < GameManager.gridPositions[0][1]) {
				assertTrue(link(GameManager.columnTypes[i]) || link(-1));
			}
		}
		waitFor("collecttips", 3);
		assertEquals("2", Driver.find("currentwave").getText());
		Driver.tap("go");
		// Waits up to 70 seconds for the wave to run out, closing each collectbuy offer so no
		// target fruit is bought.
		for (int i = 0; i < 70 && !"gamecontinue".equals(Driver.top().layout); i++) {
			if ("collectbuy".equals(Driver.top().layout)) {
				Driver.tap("close"); // no target fruit bought
			}
			Driver.wait(1000);
		}
		Driver.tap("giveup");
		Driver.wait(500);
		assertEquals("scmsjieshu", Driver.top().layout);
		assertTrue(GameManager.score > 0);
		// The collect best equals this game's score, both on screen and under p_collect_s.
		assertEquals(String.valueOf(GameManager.score), Driver.find("maxrecord").getText());
		assertEquals(GameManager.score, Prefs.getLong("p_collect_s"));
	}
}
