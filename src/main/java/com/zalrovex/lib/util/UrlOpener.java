/*
 * Opens a link by starting an activity that views the parsed URI, launched from the current
 * activity.
 */
package com.zalrovex.lib.util;

import android.content.Intent;
import android.net.Uri;

import com.zalrovex.lib.HualeActivity;

public final class UrlOpener {
	public static void open(String url) {
		HualeActivity.instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
