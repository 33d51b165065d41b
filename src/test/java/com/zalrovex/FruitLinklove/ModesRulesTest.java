/*
 * Checks the rules under the two paid modes by sampling the board as time passes. The survival
 * test compares cells() snapshots taken 5 seconds apart and asserts that the board grows by
 * same-kind pairs, only into free grid cells. The collect test meets one column's target, checks
 * that the wave goes on, then meets the second and checks that the wave resets.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.board.CollectForm;
import com.zalrovex.FruitLinklove.board.GameManager;

/** What the modes rest on: the survival board's growth and the collect wave's targets (P1/P2 unpaid: StorageAndGatesTest). */
@RunWith(RobolectricTestRunner.class)
public class ModesRulesTest {
	@Test
	public void survivalBoardGrowsByPairsIntoEmptyCellsAndSpeedsUp() throws Exception {
		ModesJobsTest.openMode("position_btn2", true);
		assertEquals(0, GameManager.comboIndex);
		for (int step = 0; step < 5; step++) {
			int[][] before = ModesJobsTest.cells();
			Set<Integer> taken = new HashSet<Integer>();
			for (int[] c : before) {
				// x * 1000 + y is unique because x stays below 1000 on the grid, at most 6 * 60 +
				// 59 = 419.
				taken.add(c[1] * 1000 + c[2]);
			}
			Driver.wait(5000);
			int[][] after = ModesJobsTest.cells();
			assertEquals(0, after.length % 2);
			assertTrue(after.length > before.length && after.length <= 70);
			int kind = -1, added = 0;
			for (int[] c : after) {
				// add returns false for a position already held, so only new positions are
				// counted.
				if (taken.add(c[1] * 1000 + c[2])) {
					// Grid cells sit at x = 59 + 60c and y = 145 + 60r, so both remainders are 0
					// on the grid.
					assertEquals("on the 7 x 10 grid", 0, (c[1] - 59) % 60 + (c[2] - 145) % 60);
					// Taking the new cells in board order, each second one must match the kind of
					// the one before it.
					assertTrue("both fruits of a new pair are one kind", added++ % 2 == 0 || kind == c[0]);
					kind = c[0];
				}
			}
			assertEquals("new fruits only go into empty cells", after.length - before.length, added);
		}
		// Five steps of 5 s make 25 s, past the 20 s mark.
		assertTrue("after 20 s the pairs come faster", GameManager.comboIndex >= 1);
	}

	@Test
	public void collectWaveEndsOnlyWhenEveryTargetIsMet() throws Exception {
		ModesJobsTest.openMode("position_btn3", true);
		Driver.tap("go");
		int time = CollectForm.countdown[1];
		Driver.wait(5000);
		assertEquals("the wave clock counts down", time - 5, CollectForm.countdown[1]);
		int target = GameManager.gridPositions[0][1];
		for (int i = 0; i < target; i++) {
			assertTrue(ModesJobsTest.link(GameManager.columnTypes[0]));
		}
		Driver.wait(2000);
		assertEquals("one kind met is not enough", 0, GameManager.levelIndex);
		assertEquals("collectmode", Driver.top().layout);
		while (GameManager.matchCounts[1] < target) {
			assertTrue(ModesJobsTest.link(GameManager.columnTypes[1]) || ModesJobsTest.link(-1));
		}
		Driver.wait(2000);
		assertEquals(1, GameManager.levelIndex);
		assertEquals("collecttips", Driver.top().layout);
		assertEquals(0, GameManager.matchCounts[0] + GameManager.matchCounts[1]);
		// The time left after the first wave plus 30 s, capped at 60.
		assertEquals("30 s more, at most 60", 60, CollectForm.countdown[1]);
	}
}
