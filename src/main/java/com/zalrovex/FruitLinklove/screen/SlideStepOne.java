package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.g;
import aurelienribon.tweenengine.k;

import com.zalrovex.lib.GameContext;

final class SlideStepOne implements k {
    final SlideInSequenceCallback parent;
    final boolean[] flags;
    SlideStepOne(SlideInSequenceCallback p,boolean[] f){parent=p;flags=f;}
    @Override
    public final void a(a_2 source) {
        // Marks tweenStep1's flag so UpdateTweensTask does not cancel that finished entry.
        flags[0] = true;
        // Panel B drops in the same way as panel A: from one height above zero back to its stored
        // y.
        float panelBY = parent.panelB.y;
        parent.panelB.setPosition(parent.panelB.x, -parent.panelB.height);
        parent.panelB.setVisible(true);
        final boolean[] localFlags = new boolean[1];
        g tweenStep2 = (g) ((g) g.a(parent.panelB, 0, 0.5f)
                .a(aurelienribon.tweenengine.a.a.b)
                .a(parent.panelB.x, panelBY)
                .a(GameContext.tweenManager)).a(new SlideStepTwo(this, localFlags));
        parent.stage.tweens.addElement(tweenStep2);
        localFlags[0] = false;
        parent.stage.tweenFlags.addElement(localFlags);
    }
}
