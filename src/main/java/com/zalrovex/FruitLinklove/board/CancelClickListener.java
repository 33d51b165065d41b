/*
 * Negative-button listener for the rank-submit dialogs. It keeps a reference to the task that
 * built it and runs no code on click, so Android's AlertDialog just dismisses.
 */
package com.zalrovex.FruitLinklove.board;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final ShowScoreDialogTask parent;
	final RankSubmitRunnable owner;

	CancelClickListener(ShowScoreDialogTask parent) {
		this.parent = parent;
		this.owner = null;
	}

	CancelClickListener(RankSubmitRunnable parent)
	{
		this.owner = parent;
		this.parent = null;
	}

	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
	}
}
