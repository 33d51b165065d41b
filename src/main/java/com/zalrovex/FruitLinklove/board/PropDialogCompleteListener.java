/*
 * Tween callback that animateOut attaches. When the slide-out finishes, it returns the current
 * level type's form to state 1 and, for types 0 and 2, clears the shown flag that
 * PropDialog2.show() set.
 */
package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.zalrovex.FruitLinklove.GameConfig;

final class PropDialogCompleteListener  implements TweenCallback
{
	final PropDialog2 dialog;
	PropDialogCompleteListener(PropDialog2 dialog)
	{
		this.dialog = dialog;		
	}

	@Override
	public final void onEvent(int type, BaseTween<?> source)
	{
		// Level type 1 only resets SurvivalForm's state, because show() sets no flag for that
		// type.
		switch(GameConfig.currentLevelType)
		{
           case 0:
        	   GameForm.setState((byte)1);
        	   GameForm.propShown = false;
        	   break;
           case 1:
        	   SurvivalForm.setState((byte)1);
        	   break;
           case 2:
        	   CollectForm.setState((byte)1);
        	   CollectForm.propDialogShown = false;
        	   break;
		}
	}
}
