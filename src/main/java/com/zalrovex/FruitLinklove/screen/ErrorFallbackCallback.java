/*
 * Timer listener that ignores its event and value and tries to play the menu intro on the stage
 * and its menu form. If that call throws, it shows the setting panel and sixteen named children of
 * the menu form directly, so the menu appears without animation.
 */
package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.FruitLinklove.timer.TimerListener;
import com.zalrovex.lib.ui.Sprite;

final class ErrorFallbackCallback implements TimerListener {
    final FormHandler stage;
    final Sprite menuForm;
    ErrorFallbackCallback(FormHandler s,Sprite p){stage=s;menuForm=p;}
    @Override
    public final void onTimer(short event, int value) {
        // Only an exception thrown during the playMenuIntro call itself reaches the catch, and any
        // Exception subtype is caught.
        try {
            FormHandler.playMenuIntro(stage, menuForm);
        } catch (Exception e) {
            // animation failed: show every element directly
            stage.settingPanel.setVisible(true);
            // Each name must match a child of the menu form; these calls are independent, so their
            // order does not matter.
            menuForm.findChild("line0").setVisible(true);
            menuForm.findChild("line1").setVisible(true);
            menuForm.findChild("line2").setVisible(true);
            menuForm.findChild("line3").setVisible(true);
            menuForm.findChild("line4").setVisible(true);
            menuForm.findChild("position_btn1").setVisible(true);
            menuForm.findChild("position_btn2").setVisible(true);
            menuForm.findChild("position_btn3").setVisible(true);
            menuForm.findChild("shangdian").setVisible(true);
            menuForm.findChild("position_btn00").setVisible(true);
            menuForm.findChild("position_btn01").setVisible(true);
            menuForm.findChild("position_btn02").setVisible(true);
            menuForm.findChild("position_btn4").setVisible(true);
            menuForm.findChild("position_btn5").setVisible(true);
            menuForm.findChild("rank").setVisible(true);
            menuForm.findChild("setting").setVisible(true);
        }
    }
}
