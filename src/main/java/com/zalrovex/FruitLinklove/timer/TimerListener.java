package com.zalrovex.FruitLinklove.timer;

/**
 * Called by TimerService on the main thread. id is the value schedule returned; n is the number of
 * firings left, this one included (1 on the last firing of a counted timer).
 */
public interface TimerListener {
	void onTimer(short id, int n);
}
