/*
 * Cancel-button listener for the survival submit dialog. Its click runs no code, so the dialog
 * closes and nothing is saved.
 */
package com.zalrovex.FruitLinklove.board;

import android.content.DialogInterface;

final class SurvivalCancelListener implements DialogInterface.OnClickListener {
	final ShowSurvivalScoreTask parent;

	SurvivalCancelListener(ShowSurvivalScoreTask parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
                       int which) {
	}
}
