package com.zalrovex.FruitLinklove;

/** GameConfig under the name SurvivalForm uses (where GameConfig names the library's class). */
public final class LevelInfo extends GameConfig {
}
