/*
 * Handles the Submit button of the rank dialog built by RankSubmitRunnable. It reads the typed
 * name from the dialog's editText1 field, enters that name with the UnlockDialog's total score
 * into the rank list of the current level type, and saves before switching to the ranking form.
 */
package com.zalrovex.FruitLinklove.board;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.zalrovex.FruitLinklove.GameConfig;
import com.zalrovex.FruitLinklove.R;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.lib.util.SaveManager;

final class SubmitClickListener implements DialogInterface.OnClickListener { 
SubmitClickListener(RankSubmitRunnable parent, AlertDialog dialog) 
{
	this.parent = parent;
	this.dialog = dialog;
}
final RankSubmitRunnable parent;
private final AlertDialog dialog;

@Override
public final void onClick(DialogInterface dialogInterface, int which) {
	Log.i("onClick", "herehrehrere "+((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
	String str=((EditText) dialog.findViewById(R.id.editText1)).getText().toString();
	
	System.out.println("run submitScore in Xuanguanform :username="+str);
	// An empty field becomes "noname"; a name made only of spaces is kept as typed, since only the
	// exact empty string is compared.
	String s1 = str.equals("")?"noname":str;
	// Ranks the form's total score in the list for the current level type. It then persists the
	// list before opening the ranking form.
	UnlockDialog.addRankEntry(SaveData.rankList[GameConfig.currentLevelType],s1,parent.owner.totalScore);
	
	SaveData.setRankList(SaveData.rankList);
	SaveManager.save();
	FormManager.openForm("PaihangForm","paihang",false, new Object[0]);
}
}
