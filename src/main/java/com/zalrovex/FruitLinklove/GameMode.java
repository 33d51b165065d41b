package com.zalrovex.FruitLinklove;

/** GameConfig under the name CollectForm uses (where GameConfig names the library's class). */
public final class GameMode extends GameConfig {
}
