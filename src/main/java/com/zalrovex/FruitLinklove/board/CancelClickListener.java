package com.zalrovex.FruitLinklove.board;

import android.content.DialogInterface;

/**
 * Cancel adds no action of its own. Closing is left to the dialog's standard button handling.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final ShowScoreDialogTask parent;

	CancelClickListener(ShowScoreDialogTask parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
	}
}
