package com.zalrovex.lib;

/** The library's settings: the design screen, the feature flags that GameContext.hasFlag reads, and the notice and link formats. */
public final class GameConfig {
	public static final int CONF_SCREEN_WIDTH = 480;
	public static final int CONF_SCREEN_HEIGHT = 800;
	/** 128: rating prompt and notice; 256: more-games link. */
	public static final int CONF_FLAGS = 128 | 256;
	/** Filled in with AppInfo.id. */
	public static final String textFormat = "Thank you for playing! (%s)";
	/** Filled in with AppInfo.packageName. */
	public static final String urlFormat = "https://play.google.com/store/apps/details?id=%s";
}
