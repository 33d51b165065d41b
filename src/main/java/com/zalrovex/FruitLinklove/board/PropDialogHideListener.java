/*
 * Runs when PropDialog's hide tween completes. It stamps GameManager.lastMatchTime with the
 * elapsed realtime, then sets the current level type's form to state 1 and clears its gift flag;
 * other level types change only the timestamp.
 */
package com.zalrovex.FruitLinklove.board;

import android.os.SystemClock;

import aurelienribon.tweenengine.BaseTween;

import com.zalrovex.FruitLinklove.GameConfig;

// 道具缓冲界面隐藏的回调函数
final class PropDialogHideListener implements aurelienribon.tweenengine.TweenCallback
{
	final PropDialog owner;
	
	PropDialogHideListener(PropDialog owner) 
	{
		this.owner = owner;
	}
	
	@Override
	public void onEvent(int type, BaseTween<?> tween)
	{
		GameManager.lastMatchTime = SystemClock.elapsedRealtime();

		switch (GameConfig.currentLevelType) {
		// 闯关
		case 0:
			GameForm.setState((byte) 1);
			GameForm.giftShown = false;
			break;

		// 跳舞生存
		case 1:
			SurvivalForm.setState((byte) 1);
			SurvivalForm.giftShowing = false;
			break;

		// 摘果子
		case 2:
			CollectForm.setState((byte) 1);
			CollectForm.giftShown = false;
			break;

		default:
			break;
		}
	}

}
