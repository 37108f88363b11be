/*
 * Shows a dialog whose single 确定 button only closes it. alert passes a null title.
 */
package com.solleto.netframe.util;

import android.app.AlertDialog;
import android.content.Context;

public class AlertUtils {

	public static void alert(Context context, String message) {
		showAlert(context, null, message);
	}

	public static void showAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
