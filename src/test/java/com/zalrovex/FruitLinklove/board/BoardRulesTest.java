/*
 * Tests the link rules on boards built by hand with cell(), which places a live FruitCell at a
 * grid column and row and appends it to GameManager.fruits. links() clears the board and puts two
 * kind-0 fruits among stones. It then requires findPair, hasLinkablePair and two real touches to
 * agree, so each case checks all three. The other tests open classic level 0, or the collect mode,
 * through the menu and then replace the fruits with a set board to check chain scoring, the bomb's
 * choice and the reshuffle of a board with no link.
 */
package com.zalrovex.FruitLinklove.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.Driver;
import com.zalrovex.FruitLinklove.PaidBilling;

/** The board's rules on boards set up cell by cell: the link path search, scoring with chains, dead boards. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
	/**
	 * No other fruit placed in these tests has this kind, so cells of it only block paths.
	 */
	static final byte STONE = 25;

	/** A cell at column c (0-6) and row r (0-9). */
	static FruitCell cell(int c, int r, int kind) {
		// Column c and row r map to pixels (59 + 60c, 145 + 60r); for example, column 2, row 4 is
		// (179, 385). State 0 is a live fruit.
		FruitCell f = new FruitCell((short) (c * 60 + 59), (short) (r * 60 + 145), "shuiguo", (byte) kind);
		f.state = 0;
		GameManager.fruits.addElement(f);
		return f;
	}

	/** Two fruits of kind 0 at a and b among stones; checks that the finder, the dead-board check and two taps agree. */
	static boolean links(int[] a, int[] b, int[]... stones) {
		GameManager.fruits.removeAllElements();
		FruitCell fa = cell(a[0], a[1], 0), fb = cell(b[0], b[1], 0);
		for (int[] s : stones) {
			cell(s[0], s[1], STONE);
		}
		// A null array asks only whether a pair exists; pair() in ClassicJobsTest passes an array
		// to get the two cells back.
		boolean found = GameManager.instance.findPair(null);
		assertEquals("dead-board check agrees", found, GameManager.instance.hasLinkablePair());
		GameManager.active2 = true;
		GameManager.instance.onTouch(fa.gridX, fa.gridY);
		GameManager.instance.onTouch(fb.gridX, fb.gridY);
		// A link sets both fruits to state 1.
		assertEquals("a tap links what the finder links", found, fa.state == 1 && fb.state == 1);
		return found;
	}

	static void start() {
		Driver.start();
		new GameManager();
	}

	@Test
	public void linkPathSearch() {
		start();
		assertTrue("neighbours", links(new int[] {2, 4}, new int[] {3, 4}));
		assertTrue("straight", links(new int[] {1, 4}, new int[] {5, 4}));
		assertTrue("one bend", links(new int[] {1, 2}, new int[] {4, 6}));
		assertTrue("two bends around a wall", links(new int[] {2, 3}, new int[] {2, 6}, new int[] {2, 4}, new int[] {2, 5}));
		// Rows 3 to 6 of column 0 and the cells (1,2) and (1,7) are stones, so the only path runs
		// left of column 0, outside the grid.
		assertTrue("two bends outside the board", links(new int[] {0, 2}, new int[] {0, 7},
				new int[] {0, 3}, new int[] {0, 4}, new int[] {0, 5}, new int[] {0, 6}, new int[] {1, 2}, new int[] {1, 7}));
		// The fruit at (3,4) has stones on all four sides.
		assertFalse("walled in", links(new int[] {3, 4}, new int[] {1, 1},
				new int[] {2, 4}, new int[] {4, 4}, new int[] {3, 3}, new int[] {3, 5}));
		GameManager.fruits.removeAllElements();
		cell(2, 4, 0);
		// State 1 means this fruit is already being cleared.
		cell(3, 4, 0).state = 1;
		assertFalse("a fruit being cleared is no partner", GameManager.instance.findPair(null));
		// The stones close every path with two or fewer bends between (2,2) and (4,5).
		assertFalse("three bends", links(new int[] {2, 2}, new int[] {4, 5}, new int[] {1, 2}, new int[] {3, 2},
				new int[] {2, 1}, new int[] {3, 5}, new int[] {5, 5}, new int[] {4, 6}, new int[] {3, 3}, new int[] {3, 4}));
	}

	@Test
	public void matchesScoreWithChains() {
		Driver.start();
		SaveData.setHintShown(0, true);
		ClassicJobsTest.openLevel(0);
		GameManager.fruits.removeAllElements();
		FruitCell[] row = new FruitCell[8];
		for (int i = 0; i < 8; i++) {
			// Places four side-by-side pairs: i = 0 and 1 are kind 0 at columns 1 and 2 of row 3,
			// i = 2 and 3 are kind 1 at columns 3 and 4, and i = 4 to 7 repeat this on row 5 with
			// kinds 2 and 3.
			row[i] = cell(i % 4 + 1, i / 4 * 2 + 3, i / 2);
		}
		// A kind-7 pair away from the rows stays on the board after the four row pairs are gone.
		cell(6, 9, 7);
		cell(6, 8, 7);
		for (int i = 0; i < 6; i += 2) {
			ClassicJobsTest.tap(row[i]);
			ClassicJobsTest.tap(row[i + 1]);
			// Matches 500 ms apart count as one chain.
			Driver.wait(500);
		}
		assertTrue(Driver.played("yx_chain.mp3"));
		assertTrue(Driver.played("yx_chain2.mp3"));
		Driver.wait(3000);
		// Each step of the chain adds 20 more: 20, then 40, then 60.
		assertEquals("20 + 40 + 60", 120, GameManager.score);
		ClassicJobsTest.tap(row[6]);
		ClassicJobsTest.tap(row[7]);
		Driver.wait(2000);
		// After the 3 s pause the fourth match scores 20 again: 120 + 20.
		assertEquals("a late match starts a new chain", 140, GameManager.score);
		assertEquals("the score shown", "140", Driver.find("score").getText());
	}

	/** Four lone fruits and one pair, the first random pick on a lone one: the bomb picks again and takes the pair. */
	static void bombLoneFruits() {
		GameManager.fruits.removeAllElements();
		for (int k = 1; k <= 4; k++) {
			cell(k, 2, k);
		}
		FruitCell a = cell(1, 5, 6), b = cell(5, 5, 6);
		// Seeding the shared random fixes the bomb's picks, so its first pick lands on a lone
		// fruit as the case needs.
		GameManager.random.setSeed(1);
		Driver.tap("bomb");
		assertTrue("the pair bombed", a.state != 0 && b.state != 0);
		for (int i = 0; i < 4; i++) {
			// The lone fruits were added first, so indices 0 to 3 are exactly those fruits.
			assertEquals("lone fruits stay", 0, ((FruitCell) GameManager.fruits.get(i)).state);
		}
	}

	@Test
	public void bombPicksAgainPastALoneFruit() {
		Driver.start();
		SaveData.setHintShown(0, true);
		SaveData.setBombCount((short) 1);
		ClassicJobsTest.openLevel(0);
		bombLoneFruits();
		// Restarts the game to repeat the same board in the paid collect mode.
		Driver.start();
		SaveData.setBombCount((short) 1);
		Driver.wait(6000);
		PaidBilling.paid = true;
		Driver.tap("position_btn3");
		Driver.tap("position_btn3");
		Driver.wait(3000);
		Driver.tap("go");
		Driver.wait(2000);
		assertEquals("collectmode", Driver.top().layout);
		bombLoneFruits();
	}

	@Test
	public void deadBoardIsShuffled() {
		Driver.start();
		SaveData.setHintShown(0, true);
		ClassicJobsTest.openLevel(0);
		GameManager.fruits.removeAllElements();
		cell(2, 4, 1);
		cell(3, 4, 2);
		cell(2, 5, 2);
		cell(3, 5, 1);
		// Each fruit's partner is diagonal to it, and the four fill a 2 by 2 block.
		assertFalse("diagonal pairs need three bends", GameManager.instance.hasLinkablePair());
		Driver.wait(3000);
		assertTrue("reshuffled", GameManager.instance.hasLinkablePair());
		byte[] kinds = new byte[4];
		for (int i = 0; i < 4; i++) {
			kinds[i] = ((FruitCell) GameManager.fruits.get(i)).kind;
		}
		Arrays.sort(kinds);
		// Sorting makes the check independent of order: the shuffle keeps the same fruits and only
		// moves them.
		assertEquals("the same fruits", "[1, 1, 2, 2]", Arrays.toString(kinds));
	}
}
