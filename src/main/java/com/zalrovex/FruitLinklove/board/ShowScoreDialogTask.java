/*
 * Runnable that GameOverForm.showSubmitDialog posts to the UI thread. It builds an AlertDialog
 * from DialogFactory and wires a submit button to ScoreSubmitListener and a cancel button to
 * CancelClickListener.
 */
package com.zalrovex.FruitLinklove.board;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalrovex.FruitLinklove.R;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.util.DialogFactory;

final class ShowScoreDialogTask implements Runnable {

	final GameOverForm owner;

	ShowScoreDialogTask(GameOverForm owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// The dialog is final so it can be handed to the submit listener, which reads the name
		// field from it.
		final AlertDialog dialog = DialogFactory.create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, HualeActivity.instance
				.getResources().getString(R.string.submit),
				new ScoreSubmitListener(this, dialog));

		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, HualeActivity.instance
				.getResources().getString(R.string.cancel),
				new CancelClickListener(this));
	}
}
