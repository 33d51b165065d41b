package com.zalrovex.FruitLinklove;

/**
 * The mode being played: 0 classic (GameForm), 1 survival (SurvivalForm), 2 collect (CollectForm).
 * The main menu sets it before it opens the mode's form.
 */
public final class GameConfig {
	public static byte currentLevelType;
}
