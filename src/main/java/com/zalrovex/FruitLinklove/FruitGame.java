package com.zalrovex.FruitLinklove;

/** GameConfig under the name GameForm uses (where GameConfig names the library's class). */
public final class FruitGame extends GameConfig {
}
