// Stand-in for the ad service: takes the host command codes whose meaning the game never shows (7, 8, 9); it has no ads to show.
package com.zalrovex.stubs;

import android.util.Log;

public final class AdStandIn {
	public static int lastCommand = -1;

	public static void onCommand(int command) {
		lastCommand = command;
		Log.i("AdStandIn", "host command " + command);
	}

	/** Asks for an ad to watch; the stand-in has none, so no ad is shown and nothing is earned. */
	public static boolean show() {
		Log.i("AdStandIn", "no ad to show");
		return false;
	}
}
