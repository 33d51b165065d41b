package com.zalrovex.FruitLinklove.board;

import aurelienribon.tweenengine.a_2;
import aurelienribon.tweenengine.k;

import com.zalrovex.FruitLinklove.GameConfig;

final class PropDialogCompleteListener  implements k
{
	final PropDialog2 dialog;
	PropDialogCompleteListener(PropDialog2 dialog)
	{
		this.dialog = dialog;		
	}

	@Override
	public final void a(a_2 source)
	{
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
