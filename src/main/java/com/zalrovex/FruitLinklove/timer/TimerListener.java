package com.zalrovex.FruitLinklove.timer;

/**
 * Called by TimerService on the main thread. id is the value schedule returned; n is the number of
 * firings left, this one included (1 on the last firing of a counted timer). TimerService calls
 * onTimer; a listener overrides one of the three names, and the other two lead to it.
 */
public interface TimerListener {
	default void onTimer(short id, int n) {
		onTimesup(id, n);
	}

	default void onTimesup(short id, int n) {
		onComplete(id, n);
	}

	default void onComplete(short id, int n) {
	}
}
