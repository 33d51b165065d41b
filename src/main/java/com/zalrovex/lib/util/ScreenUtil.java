package com.zalrovex.lib.util;

import com.zalrovex.lib.GameConfig;

/** Layout coordinates grow downward; drawing coordinates grow upward. */
public final class ScreenUtil {
	public static float toScreenY(float y, float height) {
		return GameConfig.CONF_SCREEN_HEIGHT - y - height;
	}
}
