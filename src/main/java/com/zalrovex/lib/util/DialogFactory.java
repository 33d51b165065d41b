package com.zalrovex.lib.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.zalrovex.FruitLinklove.R;
import com.zalrovex.lib.HualeActivity;

/** The name dialog: an AlertDialog holding the editText1 field. It shows itself once the caller has added its buttons. */
public final class DialogFactory {
	public static AlertDialog create() {
		final AlertDialog dialog = new AlertDialog.Builder(HualeActivity.instance).setView(R.layout.name_dialog).create();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				dialog.show();
			}
		});
		return dialog;
	}
}
