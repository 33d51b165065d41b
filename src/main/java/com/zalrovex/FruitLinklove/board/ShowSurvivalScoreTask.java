/*
 * Runnable that SurvivalPauseForm.showSubmitDialog posts, which builds the survival submit dialog
 * on the UI thread.
 */
package com.zalrovex.FruitLinklove.board;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrovex.FruitLinklove.R;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.util.DialogFactory;

final class ShowSurvivalScoreTask implements Runnable {

	@Override
	public final void run() {
		// The dialog is passed to SurvivalScoreListener so it can read the typed name. Cancel goes
		// to SurvivalCancelListener.
		final AlertDialog dialog = DialogFactory.create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, HualeActivity.instance
				.getResources().getString(R.string.submit),
				new SurvivalScoreListener(this, dialog));

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, HualeActivity.instance
				.getResources().getString(R.string.cancel),
				new SurvivalCancelListener(this));
	}
}
