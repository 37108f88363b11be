/*
 * Sends the launcher's install-shortcut broadcast, wrapping a launcher-category main intent aimed
 * at target.
 */
package com.solleto.market.config;

import android.app.Activity;
import android.content.Intent;

import com.solleto.market.R;

public class ActivityLauncher {

	/**
	 * Asks the launcher to put a home-screen shortcut, named app_name with ic_launcher, that starts
	 * target.
	 */
	public static void createShortcut(Activity activity, Class target) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(activity, target);

		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		// Setting duplicate to false asks launchers that honour this extra not to add a second
		// shortcut with the same name.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, R.drawable.ic_launcher));
		// Whether a shortcut actually appears is up to the receiving launcher, and nothing is
		// returned to the caller.
		activity.sendBroadcast(shortcut);
	}
}
