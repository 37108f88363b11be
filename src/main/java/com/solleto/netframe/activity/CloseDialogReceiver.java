package com.solleto.netframe.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Marks the Home key in the "config" prefs; the next onResume sends one update check.
 */
class CloseDialogReceiver extends BroadcastReceiver {
	final BaseActivity activity;

	CloseDialogReceiver(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			SharedPreferences.Editor editor = activity.prefs.edit();
			editor.putBoolean("homekeydown", true);
			editor.commit();
		}
	}
}
