/*
 * Shows toasts from any thread: showToastWithDuration starts a thread running ToastPoster, which
 * posts a ToastRunnable to mainHandler. The fields hold that handler, the shared toast and its
 * lock.
 */
package com.solleto.market.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	static Handler mainHandler = new Handler(Looper.getMainLooper());
	static Toast toast = null;
	static Object toastLock = new Object();

	public static void showToast(Context context, String message) {
		showToastWithDuration(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToastWithDuration(Context context, String message,
			int length) {
		ToastPoster toastPoster = new ToastPoster(message, length, context);
		new Thread(toastPoster).start();
	}

}
