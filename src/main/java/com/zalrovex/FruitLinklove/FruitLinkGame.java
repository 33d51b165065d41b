package com.zalrovex.FruitLinklove;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.util.Log;

import com.zalrovex.FruitLinklove.board.PropDialog;
import com.zalrovex.FruitLinklove.board.ReplayForm;
import com.zalrovex.FruitLinklove.board.SaveData;
import com.zalrovex.FruitLinklove.screen.MainStage;
import com.zalrovex.lib.HualeActivity;
import com.zalrovex.lib.form.FormManager;
import com.zalrovex.stubs.BillingStandIn;

public class FruitLinkGame extends HualeActivity {
	@Override
	protected void onGameStart() {
		SaveData.loadSaveData();
		new MainStage();
		FormManager.openForm(null, "main");
	}

	/** Buys item code: 0 levels from index 3 on, 2 survival, 3 collect, 6 a revive; 1, 4 and 5 are only recorded. */
	public void startBilling(int code) {
		boolean paid = BillingStandIn.pay(code);
		if (code == 4) {
			// The gift dialog that asked (on the game form on top) slides out, paid or not; its hide listener resumes the game.
			((PropDialog) FormManager.forms.peek().findChild("giftDialog")).hide();
		}
		if (!paid) {
			Log.i("FruitLinkGame", "billing " + code + ": not paid");
			if (code == 6) {
				ReplayForm.leaveReplay();
			}
			return;
		}
		SaveData.markBought((byte) code);
		if (code == 6) {
			ReplayForm.restartLevel();
		}
	}

	public void showAboutDialog() {
		String version;
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			version = "";
		}
		new AlertDialog.Builder(this).setTitle(R.string.app_name)
				.setMessage(getString(R.string.app_name) + " " + version)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
