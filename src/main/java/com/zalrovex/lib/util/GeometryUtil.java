/*
 * Tests a point against a rectangle with all four edges included, and shows long toasts on the
 * game's activity.
 */
package com.zalrovex.lib.util;

import android.widget.Toast;

import com.zalrovex.lib.HualeActivity;

public final class GeometryUtil {
	public static boolean inRect(float x, float y, float left, float top, float right, float bottom) {
		return x >= left && x <= right && y >= top && y <= bottom;
	}

	/** Shows a notice to the player. */
	public static void show(String text) {
		Toast.makeText(HualeActivity.instance, text, Toast.LENGTH_LONG).show();
	}
}
