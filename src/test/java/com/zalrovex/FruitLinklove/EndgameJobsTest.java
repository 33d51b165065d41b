/*
 * Plays the end of a classic game through Driver. Each test starts the game afresh and reaches the
 * board through the level select. It then taps, waits on the looper clock and checks the top
 * form's layout, the saved data and the sounds played. Cell and tile fields are read by
 * reflection, so the helpers depend on the names and types those fields have.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.board.FruitCell;
import com.zalrovex.FruitLinklove.board.GameForm;
import com.zalrovex.FruitLinklove.board.GameManager;
import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.FruitLinklove.board.TileBoard;
import com.zalrovex.lib.util.Prefs;
import com.zalrovex.lib.util.SoundPlayer;

/** The end of a classic game, J10-J13: win, the coin round, lose and continue, pause; from the start, by taps. */
@RunWith(RobolectricTestRunner.class)
public class EndgameJobsTest {
	/**
	 * Looks only at fields declared on the object's own class, not inherited ones, so a renamed
	 * field or one held by a superclass fails with IllegalStateException.
	 */
	static Object get(Object o, String name) {
		try {
			Field field = o.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(o);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps pairs of equal idle pieces (fruits, or the coin round's tiles) at their positions until one pair links. */
	static boolean link(Object[] pieces, String x, String y, String kind) {
		// Every ordered pair is tried, so a pair that did not link is tried again the other way
		// round; a piece counts as idle while its state byte is 0.
		for (Object a : pieces) {
			for (Object b : pieces) {
				// The casts assume a byte state and, below, short coordinates; a field of another
				// type throws ClassCastException.
				if (a != b && get(a, kind).equals(get(b, kind)) && (byte) get(a, "state") == 0 && (byte) get(b, "state") == 0) {
					// The stored coordinates are handed to Driver.tap as layout coordinates (480 x
					// 800, y down).
					Driver.tap((short) get(a, x), (short) get(a, y));
					Driver.tap((short) get(b, x), (short) get(b, y));
					// A changed state on the first piece after both taps is taken as the link;
					// otherwise the search goes on with the next pair.
					if ((byte) get(a, "state") != 0) {
						return true;
					}
				}
			}
		}
		// Also the answer when no equal idle pair is left, for example on a cleared board.
		return false;
	}

	static boolean linkFruits() {
		return link(GameManager.fruits.toArray(), "gridX", "gridY", "kind");
	}

	/** Plays classic level index `level` (bought, all unlocked up to it) from the level select. */
	static void play(int level) {
		// Driver.start reseeds the random generators, so a given level deals the same board on
		// every run.
		Driver.start();
		// Marks item 0 bought, which the level-4 purchase prompt grants in MenuExtrasJobsTest, so
		// play(3) does not stop at that prompt.
		SaveData.markBought((byte) 0);
		MenuJobsTest.openLevelSelect(0, level + 1);
		Driver.tapCell(level);
		// Three seconds let the board's opening run before any tap.
		Driver.wait(3000);
	}

	/** Lets the clock run out, closing the add-time offer, until the continue form shows. */
	static void runOutOfTime() {
		// Waits one second at a time, at most 70 times, so a clock longer than 70 s ends in the
		// failed assertion below rather than an endless loop.
		for (int s = 0; s < 70 && !"gamecontinue".equals(Driver.top().layout); s++) {
			Driver.wait(1000);
			// While the add-time offer shows, it is closed so that the clock can run on to the
			// continue form.
			if (GameForm.propShown) {
				Driver.tap("btn_close");
			}
		}
		assertEquals("gamecontinue", Driver.top().layout);
	}

	/** Wins the tutorial level 0 by linking its one pair: the high score opens the coin round. */
	static void winTutorial() {
		// openLevelSelect calls Driver.start itself, with 0 coins and only level 0 unlocked.
		MenuJobsTest.openLevelSelect(0, 1);
		Driver.tapCell(0);
		Driver.wait(3000);
		assertTrue(linkFruits());
		// One second lets the cleared board hand over to the next form.
		Driver.wait(1000);
	}

	@Test
	public void winALevel() {
		winTutorial();
		assertEquals("jinbi", Driver.top().layout);
		// Eleven untouched seconds let the jinbi form run its course and give way to shengli.
		Driver.wait(11000);
		assertEquals("shengli", Driver.top().layout);
		assertTrue(Driver.played("win.mp3") && Driver.played("3star.mp3"));
		// The fixed seeds make the score repeat, so it is checked exactly.
		assertEquals("6020", Driver.find("score").getText());
		Driver.wait(1000);
		assertNull("the effect over the score has played and hidden", Driver.find("anim"));
		assertEquals(2, Driver.find("star2").getFrame());
		// Each levelStatus row holds stars, open flag and best score, here {3, 1, 6020}.
		assertArrayEquals("three stars, the best score", new int[] { 3, 1, 6020 }, SaveData.levelStatus[0]);
		// The stored copy under p_c_m_l is checked as well as the copy in memory.
		assertEquals("the next level is open", 1, ((int[][]) Prefs.getObject("p_c_m_l"))[1][1]);
		assertEquals(1, Prefs.getShort("p_last_o_l"));
		Driver.tap("nextlevel");
		assertEquals(1, GameManager.level);
		assertEquals("gameform", Driver.top().layout);
		assertEquals("2", Driver.find("level").getText());
		assertEquals("the result forms have gone", 3, Driver.forms().length);
	}

	@Test
	public void coinRound() {
		winTutorial();
		int pairs = 0;
		// Stops after three pairs or at the first search that links none; each search reads
		// TileBoard.tiles afresh through the coin fields x, y and kind.
		while (pairs < 3 && link(TileBoard.tiles.toArray(), "x", "y", "kind")) {
			pairs++;
		}
		assertEquals(3, pairs);
		assertTrue(Driver.played("yx_clickcoin.mp3"));
		long gold = TileBoard.gold;
		// A range rather than a value is checked for the gold the three pairs brought.
		assertTrue(gold >= 3 && gold <= 6);
		Driver.wait(10000);
		assertEquals("shengli", Driver.top().layout);
		// Coins started at 0 in openLevelSelect, so after the round both SaveData and p_g_c hold
		// exactly the round's gold.
		assertEquals(gold, SaveData.coins);
		assertEquals(gold, Prefs.getLong("p_g_c"));
	}

	@Test
	public void loseThenContinueOrNot() {
		// Level index 3 is level 4, the first past the free levels.
		play(3);
		assertTrue(linkFruits());
		Driver.wait(1000);
		long score = GameManager.score;
		// A score above 0 is needed to tell the saved best from an empty one later.
		assertTrue(score > 0);
		runOutOfTime();
		Driver.game.onBackPressed();
		assertEquals("the back key leaves the offer", "gamecontinue", Driver.top().layout);
		// Nine seconds and then 1.5 more bracket the offer's 10 s count: still up at 9 s, gone by
		// 10.5 s.
		Driver.wait(9000);
		assertEquals("the offer counts 10 s", "gamecontinue", Driver.top().layout);
		Driver.wait(1500);
		assertEquals("gameover", Driver.top().layout);
		assertTrue(Driver.played("gameover.mp3"));
		// Index 2 of a levelStatus row is the level's best score.
		assertEquals("best score saved", score, SaveData.levelStatus[3][2]);
		Driver.tap("again");
		assertEquals("gameform", Driver.top().layout);
		runOutOfTime();
		// Billing has answered unpaid since Driver.start, so the revive ends the game and item 6
		// stays unbought.
		Driver.tap("btn_revive");
		assertEquals("revive unpaid: game over", "gameover", Driver.top().layout);
		assertFalse(SaveData.boughtItems[6]);
	}

	@Test
	public void pauseResumeRestart() {
		play(2);
		Driver.tap("pause");
		assertEquals("pauses", Driver.top().layout);
		// counters[1] holds the seconds left; it must not move while paused.
		int left = GameForm.counters[1];
		Driver.wait(5000);
		assertEquals("the clock stops", left, GameForm.counters[1]);
		Driver.tap("snd");
		Driver.tap("music");
		assertFalse(SoundPlayer.soundOn || SoundPlayer.musicOn);
		// Frame 1 is the switch's off look.
		assertEquals(1, Driver.find("music").getFrame());
		Driver.tap("resume");
		assertEquals("gameform", Driver.top().layout);
		Driver.wait(5000);
		// Five seconds of play take exactly 5 off the clock.
		assertEquals(left - 5, GameForm.counters[1]);
		Driver.game.onBackPressed();
		assertEquals("back key", "pauses", Driver.top().layout);
		Driver.tap("restart");
		assertEquals("gameform", Driver.top().layout);
		// indexOf gives -1 once pauses is no longer among the open forms.
		assertEquals(-1, com.zalrovex.lib.form.FormManager.indexOf("pauses"));
		Driver.wait(3000);
		left = GameForm.counters[1];
		// A host pause opens pauses by itself, and after the host resumes, the clock stays stopped
		// because pauses is still on top.
		Driver.controller.pause();
		assertEquals("host pause", "pauses", Driver.top().layout);
		Driver.wait(3000);
		Driver.controller.resume();
		Driver.wait(3000);
		assertEquals(left, GameForm.counters[1]);
		assertEquals("pauses", Driver.top().layout);
	}
}
