/*
 * Stage that shows the formatted notice text with the app id only when GameContext flag 128 is
 * set, and exits through HualeActivity.exit.
 */
package com.zalrovex.FruitLinklove.screen;

import com.zalrovex.lib.GameContext;
import com.zalrovex.lib.GameConfig;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.util.AppInfo;
import com.zalrovex.lib.util.GeometryUtil;

public class MainStage extends FormHandler {
    @Override
    public final void showNotice() {
        if (GameContext.hasFlag(128))
            GeometryUtil.show(String.format(GameConfig.textFormat, AppInfo.id));
    }

    @Override
    public final void exitGame()
    {
        HualeActivity.exit();
    }

}
