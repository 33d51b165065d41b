package com.zalrovex.FruitLinklove.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.lib.GameConfig;
import com.zalrovex.lib.ui.Sprite;
import com.zalrovex.lib.util.AppInfo;
import com.zalrovex.lib.util.GeometryUtil;

final class DismissCallback implements TweenCallback {
    final FormHandler stage;
    final Sprite rateButton;
    DismissCallback(FormHandler s,Sprite p){stage=s;rateButton=p;}
    @Override
    public final void onEvent(int type, BaseTween<?> source) {
        // The rate button is removed before the notice shows; unlike MainStage.showNotice, flag 128
        // is not checked.
        FormHandler.root.remove(rateButton);
        GeometryUtil.show(String.format(GameConfig.textFormat, AppInfo.id));
    }
}
