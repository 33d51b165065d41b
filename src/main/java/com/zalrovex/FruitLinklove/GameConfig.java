package com.zalrovex.FruitLinklove;

/**
 * The mode being played: 0 classic (GameForm), 1 survival (SurvivalForm), 2 collect (CollectForm).
 * The main menu sets both names before it opens the mode's form; the forms read currentLevelType,
 * the menu's handlers gameMode.
 */
public class GameConfig {
	public static byte currentLevelType;
	public static byte gameMode;
}
