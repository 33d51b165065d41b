package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Tween completion for one bought prop. It adds amount to the counter chosen by counterIndex and
 * saves it, then updates the label only while the shop is still active. Finally it drops the sprite
 * from the flying list, so ShopScreen.draw stops drawing it.
 */
final class PropLandedCallback implements TweenCallback {
	final ShopScreen shop;
	final PropSprite prop;
	
	PropLandedCallback(ShopScreen s, PropSprite p) {
		shop = s;
		prop = p;
	}
	
	@Override
	public void onEvent(int type, BaseTween<?> source) {
		switch(prop.counterIndex) {
        case 0:
            SaveData.setPropCount(SaveData.propCount += prop.amount);
            if(shop.active) shop.promptLabel.setAttribute((byte)1, new Object[] {Short.valueOf(SaveData.propCount)});
            break;
        case 1:
            SaveData.setRefreshCount(SaveData.refreshCount += prop.amount);
            if(shop.active) shop.refreshLabel.setAttribute((byte)1, new Object[] {Short.valueOf(SaveData.refreshCount)});
            break;
        case 2:
            SaveData.setBombCount(SaveData.bombCount += prop.amount);
            if(shop.active) shop.bombLabel.setAttribute((byte)1, new Object[] {Short.valueOf(SaveData.bombCount)});
            break;
		}
		shop.flyingSprites.removeElement(prop);
	}
}
