package com.zalrovex.FruitLinklove.board;

import com.zalrovex.lib.ui.Sprite;

/**
 * counterIndex selects the counter credited on landing (0 to 2), and amount is what it adds.
 */
public final class PropSprite extends Sprite {
    public byte counterIndex;
    public byte amount;
    
    public PropSprite(Sprite parent) {
        super(parent);
        counterIndex = 1;
        amount = 0;
    }

}
