package com.zalrovex.lib.util;

import com.zalrovex.lib.HualeActivity;

/** The running application's id and package name. */
public final class AppInfo {
	public static final String id = HualeActivity.instance.getPackageName();
	public static final String packageName = HualeActivity.instance.getPackageName();
}
