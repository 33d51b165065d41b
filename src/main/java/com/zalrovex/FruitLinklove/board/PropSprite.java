package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.ui.Sprite;

/**
 * layer selects the counter credited on landing (0 to 2), and kind is the amount added.
 */
public final class PropSprite extends Sprite {
    public byte layer;
    public byte kind;
    
    public PropSprite(Sprite parent) {
        super(parent);
        layer = 1;
        kind = 0;
    }

}
