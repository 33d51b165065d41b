package com.zalrovex.FruitLinklove.board;

import android.content.DialogInterface;

/**
 * Cancel adds no action of its own. Closing is left to the dialog's standard button handling.
 */
final class SurvivalCancelListener implements DialogInterface.OnClickListener {
	final ShowSurvivalScoreTask parent;

	SurvivalCancelListener(ShowSurvivalScoreTask paramShowScoreDialogTask) {
		this.parent = paramShowScoreDialogTask;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
                       int paramInt) {
	}
}
