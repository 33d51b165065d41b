/*
 * Builds the rank submission dialog on the Android UI thread, where showRankSubmit posts it, and
 * attaches Submit and Cancel listeners. Each listener keeps this runnable, through which it
 * reaches the UnlockDialog owner and its total score.
 */
package com.zalrovex.FruitLinklove.board;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrovex.FruitLinklove.R;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.util.DialogFactory;

final class RankSubmitRunnable implements Runnable {

	RankSubmitRunnable(UnlockDialog parent) {
		owner = parent;
	}
	
	final UnlockDialog owner;
	
	@Override
	public final void run() 
	{
		AlertDialog dialog = DialogFactory.create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, HualeActivity.instance.getResources().getString(R.string.submit), new SubmitClickListener(this, dialog));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, HualeActivity.instance.getResources().getString(R.string.cancel), new CancelClickListener(this));
		
	}
}
