/*
 * Positive-button listener for the score dialog. It reads the typed name, stores the game score in
 * the rank list of the current level type, saves, and opens the ranking form.
 */
package com.zalrovex.FruitLinklove.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.R;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.DataSaver;

final class ScoreSubmitListener implements DialogInterface.OnClickListener {
	final ShowScoreDialogTask parent;
	final AlertDialog dialog;

	ScoreSubmitListener(ShowScoreDialogTask parent, AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
			int which) {
		// The name comes from the dialog's editText1 field, and an empty entry is stored as
		// noname.
		String str = ((EditText) this.dialog.findViewById(R.id.editText1))
				.getText().toString();
		if (str.equals(""))
			str = "noname";
		UnlockDialog.addRankEntry(SaveData.rankList[GameConfig.currentLevelType], str,
				GameManager.score);
		// The list is changed in place, then set back and saved so the new entry persists.
		SaveData.setRankList(SaveData.rankList);
		DataSaver.save();
		FormManager.openForm("PaihangForm", "paihang", false, new Object[0]);
	}
}
