/*
 * Checks the end-of-game rules by setting GameManager and GameForm statics directly and running
 * the code that scores a win, without playing a board. Each test starts the game first so that
 * forms and SaveData exist. The helpers leave their level, score and seconds in those statics, so
 * later calls in a test see what earlier ones saved.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.board.GameForm;
import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.LevelScreen;
import com.zalrovex.FruitLinklove.board.SaveData;

/** The rules under the end of a classic game: stars, the coin round's threshold, the paid revive. */
@RunWith(RobolectricTestRunner.class)
public class EndgameRulesTest {
	/** Wins level `level` with that score and time left; returns the stars saved. */
	static int stars(int level, long score, int secondsLeft) {
		GameManager.level = (byte) level;
		GameManager.score = score;
		GameForm.counters[1] = secondsLeft;
		// Building a LevelScreen with no parent scores and saves the win; the object itself is
		// dropped.
		new LevelScreen(null);
		return SaveData.levelStatus[level][0];
	}

	@Test
	public void starsFromScoreOrTimeLeft() {
		Driver.start();
		assertEquals(3, stars(0, 3001, 0));
		assertEquals(2, stars(1, 3000, 0));
		assertEquals(1, stars(2, 2000, 20));
		// From index 3 the thresholds rise: 6500 gives 2 stars, where 3001 gave 3 at index 0.
		assertEquals("levels from index 3 need more", 2, stars(3, 6500, 0));
		assertEquals(3, stars(4, 6501, 0));
		assertEquals(2, stars(5, 3000, 21));
		assertEquals(1, stars(6, 3000, 20));
		assertEquals("time alone", 3, stars(7, 0, 46));
		// Replaying index 3 with nothing keeps its 2 stars and its best score of 6500.
		assertEquals("a worse run keeps the best", 2, stars(3, 0, 0));
		assertEquals(6500, SaveData.levelStatus[3][2]);
		assertEquals("the next level opens", 1, SaveData.levelStatus[8][1]);
		// A win at index 107 leaves lastOpenedLevel at 8, opened by the win at index 7.
		stars(107, 10, 0);
		assertEquals("the last level opens none", 8, SaveData.lastOpenedLevel);
	}

	/** Clears the board of level `level` at that score and time left; returns the form that opens. */
	static String win(int level, long score, int secondsLeft) {
		GameManager.level = (byte) level;
		GameManager.score = score;
		GameForm.counters[1] = secondsLeft;
		// State 0 is a cleared board; the time left is added to the score, so 2500 with 5 s left
		// gives 2500 + 5 × 100 = 3000.
		GameManager.onStateChanged((byte) 0);
		return Driver.top().layout;
	}

	@Test
	public void coinRoundForAHighScore() {
		Driver.start();
		assertEquals("shengli", win(1, 2500, 5));
		assertEquals("time left adds 100 a second", 3000, GameManager.score);
		assertEquals("jinbi", win(1, 2501, 5));
		// At index 4 the threshold is 6500: 5900 + 6 × 100 = 6500 stays on shengli, 5901 + 600 =
		// 6501 opens jinbi, and 46 s alone give 4600.
		assertEquals("shengli", win(4, 5900, 6));
		assertEquals("jinbi", win(4, 5901, 6));
		assertEquals("jinbi", win(4, 0, 46));
	}

	@Test
	public void paidReviveGoesOn() {
		EndgameJobsTest.play(3);
		EndgameJobsTest.runOutOfTime();
		// Set after the game has started, since Driver.start puts paid back to false.
		PaidBilling.paid = true;
		Driver.tap("btn_revive");
		assertTrue(SaveData.boughtItems[6]);
		assertEquals("gameform", Driver.top().layout);
		int left = GameForm.counters[1];
		assertTrue(left > 0);
		Driver.wait(2000);
		assertEquals("the clock runs again", left - 2, GameForm.counters[1]);
	}
}
