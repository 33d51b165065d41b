/*
 * Each Timer is a Runnable posted to a main-looper Handler at an uptime deadline. hold() is the
 * only place a timer's posting starts or stops, and it acts when the held mask crosses zero.
 */
package com.zalrovex.FruitLinklove.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Vector;

/**
 * Timers on the main looper. schedule returns a non-zero id; type 1 fires once, type 2 repeats until
 * cancelled, type 3 fires count times. A paused timer keeps the time it had left. Unknown or 0 ids
 * are ignored.
 */
public final class TimerService {

	/** True while any timer is scheduled. */
	public static boolean active;

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Vector<Timer> timers = new Vector<Timer>();
	private static short lastId;

	public static short schedule(TimerListener listener, int interval, byte type, int count) {
		do {
			// Ids cycle through 1 to Short.MAX_VALUE and skip any id still in use, so 0 is never
			// returned.
			lastId = (short) (lastId >= Short.MAX_VALUE ? 1 : lastId + 1);
		} while (find(lastId) != null);
		// Only type 3 uses count. Other types start with left at 1, and type 2 never decrements
		// it.
		Timer timer = new Timer(lastId, listener, interval, type, type == 3 ? count : 1);
		timers.addElement(timer);
		active = true;
		// held starts at -1, so this change to 0 posts the first run at now + interval.
		timer.hold(0);
		return timer.id;
	}

	public static void pause(int id) {
		Timer timer = find(id);
		if (timer != null) {
			// Bits 1 and 2 are separate: a timer held at 3 that is then given resumeAll stays
			// paused at 1 until resume(id) is called.
			timer.hold(timer.held | 1);
		}
	}

	public static void resume(int id) {
		Timer timer = find(id);
		if (timer != null) {
			timer.hold(timer.held & ~1);
		}
	}

	public static void cancel(short[] ids) {
		for (int i = 0; i < ids.length; i++) {
			Timer timer = find(ids[i]);
			if (timer != null) {
				remove(timer);
			}
		}
	}

	public static void pauseAll() {
		for (int i = 0; i < timers.size(); i++) {
			Timer timer = timers.elementAt(i);
			timer.hold(timer.held | 2);
		}
	}

	public static void resumeAll() {
		for (int i = 0; i < timers.size(); i++) {
			Timer timer = timers.elementAt(i);
			timer.hold(timer.held & ~2);
		}
	}

	private static Timer find(int id) {
		for (int i = 0; i < timers.size(); i++) {
			if (timers.elementAt(i).id == id && id != 0) {
				return timers.elementAt(i);
			}
		}
		return null;
	}

	private static void remove(Timer timer) {
		handler.removeCallbacks(timer);
		timers.removeElement(timer);
		active = !timers.isEmpty();
	}

	private static final class Timer implements Runnable {
		final short id;
		final TimerListener listener;
		final int interval;
		final byte type;
		int left;
		/** 1 paused by id, 2 paused by pauseAll; it runs while 0. */
		int held = -1;
		long due;
		long remaining;

		Timer(short id, TimerListener listener, int interval, byte type, int left) {
			this.id = id;
			this.listener = listener;
			this.interval = interval;
			this.type = type;
			this.left = left;
			this.remaining = interval;
		}

		void hold(int held) {
			// Leaving the running state stores the time left; with due at 5000 and now at 3800,
			// remaining becomes 1200. Re-entering it posts at now + 1200.
			if (this.held == 0 && held != 0) {
				handler.removeCallbacks(this);
				remaining = Math.max(0L, due - SystemClock.uptimeMillis());
			} else if (this.held != 0 && held == 0) {
				due = SystemClock.uptimeMillis() + remaining;
				handler.postAtTime(this, due);
			}
			this.held = held;
		}

		@Override
		public void run() {
			// n is read before the decrement, so a type 3 timer with count 3 reports 3, 2, 1.
			int n = left;
			if (type != 2) {
				left--;
			}
			// The next run is posted, or the timer removed, before the listener is called, so a
			// cancel made inside the listener also drops the new post.
			if (type == 2 || left > 0) {
				due = SystemClock.uptimeMillis() + interval;
				handler.postAtTime(this, due);
			} else {
				remove(this);
			}
			listener.onTimer(id, n);
		}
	}
}
