package com.zalrovex.FruitLinklove.board;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener { 
CancelClickListener(RankSubmitRunnable parent) 
{
	this.owner = parent;
}
final RankSubmitRunnable owner;

/**
 * Does nothing itself. AlertDialog buttons still dismiss the dialog.
 */
@Override
public final void onClick(DialogInterface dialogInterface, int which) {
}
}
