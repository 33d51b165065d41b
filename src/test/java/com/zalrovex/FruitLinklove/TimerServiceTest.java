/*
 * Exercises TimerService on the main looper, with Driver.wait advancing the clock to exact
 * millisecond edges. Each listener logs its name with the second argument it receives, so fired
 * records both the order of firings and, for counted timers, the firings left.
 */
package com.zalrovex.FruitLinklove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.FruitLinklove.timer.TimerService;

/** TimerService on the main looper: once, repeating, counted, pause and resume, cancel. */
@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
	/**
	 * JUnit builds a new instance for each test, so the list starts empty in each one.
	 */
	final List<String> fired = new ArrayList<String>();

	TimerListener log(final String name) {
		return new TimerListener() {
			@Override
			public void onTimer(short id, int n) {
				fired.add(name + n);
			}
		};
	}

	@Test
	public void onceRepeatingCountedAndCancel() {
		// The third argument picks the mode, as the firings show: 1 fires once, 2 repeats, 3 fires
		// as many times as the last argument.
		short once = TimerService.schedule(log("o"), 100, (byte) 1, 0);
		short every = TimerService.schedule(log("r"), 100, (byte) 2, 0);
		short counted = TimerService.schedule(log("c"), 100, (byte) 3, 3);
		assertNotEquals(once, every);
		Driver.wait(99);
		assertEquals(0, fired.size());
		Driver.wait(1);
		// At 100 ms all three fire; the counted timer reports 3 firings left.
		assertEquals("[o1, r1, c3]", fired.toString());
		fired.clear();
		Driver.wait(300);
		// In the next 300 ms the repeating timer fires at 200, 300 and 400 ms, while the counted
		// one fires at 200 and 300, reaches 1 and stops.
		assertEquals("firings left count down", "[r1, c2, r1, c1, r1]", fired.toString());
		TimerService.cancel(new short[] { every, 0, counted });
		fired.clear();
		Driver.wait(500);
		assertEquals(0, fired.size());
	}

	@Test
	public void pauseKeepsTheTimeLeft() {
		short one = TimerService.schedule(log("a"), 1000, (byte) 1, 0);
		short two = TimerService.schedule(log("b"), 1000, (byte) 1, 0);
		Driver.wait(600);
		TimerService.pause(one);
		// One timer is paused by id before pauseAll; both have 400 ms left.
		TimerService.pauseAll();
		Driver.wait(5000);
		TimerService.resumeAll();
		Driver.wait(399);
		assertEquals(0, fired.size());
		// Only b resumes, at 600 + 400 = 1000 ms of running time.
		Driver.wait(1);
		assertEquals("paused by id, it waits for its own resume", "[b1]", fired.toString());
		TimerService.resume(one);
		Driver.wait(400);
		assertEquals("[b1, a1]", fired.toString());
		// An unknown id and a timer that already fired; the test needs only that these calls do
		// not throw.
		TimerService.resume(12345);
		TimerService.pause(two);
	}
}
