/*
 * Submit-button listener for the survival dialog. It reads the typed name, logs it, adds the score
 * to the rank list of the current level type, and saves. Unlike ScoreSubmitListener, it opens no
 * ranking form.
 */
package com.zalrovex.FruitLinklove.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.R;
import com.zalrovex.lib.util.DataSaver;

final class SurvivalScoreListener implements DialogInterface.OnClickListener {
	final ShowSurvivalScoreTask parent;
	final AlertDialog dialog;

	SurvivalScoreListener(ShowSurvivalScoreTask parent,
                   AlertDialog dialog) {
		this.parent = parent;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface,
                       int which) {
		String str = ((EditText) this.dialog.findViewById(R.id.editText1))
				.getText().toString();
		// The field is read a second time just for this log line.
		Log.i("onClick", "herehrehrere " + ((EditText) this.dialog.findViewById(R.id.editText1)).getText().toString());
		System.out.println("run submitscore in SurvivalPauseForm:username="+str);
		// An empty name is stored as noname.
		if (str.equals(""))
			str = "noname";
		UnlockDialog.addRankEntry(SaveData.rankList[GameConfig.currentLevelType],
				str, GameManager.score);
		// The list is updated in place and set back before DataSaver.save writes it.
		SaveData.setRankList(SaveData.rankList);
		System.out.println("run submitSocre in SurvivalPauseForm");
		DataSaver.save();
	}
}
