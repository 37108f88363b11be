/*
 * Runs on the main looper and, under toastLock, reuses the single shared ToastUtil.toast, swapping
 * its text and duration so a new message replaces the visible one instead of queuing. The first
 * call creates that toast from this context.
 */
package com.solleto.market.config;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final ToastPoster parent;

	private final String message;

	private final int duration;

	private final Context context;

	ToastRunnable(ToastPoster parent, String message, int duration,
			Context context) {
		this.parent = parent;
		this.message = message;
		this.duration = duration;
		this.context = context;
	}

	public void run() {
		synchronized (ToastUtil.toastLock) {
			if (ToastUtil.toast != null) {
				ToastUtil.toast.setText(this.message);
				ToastUtil.toast.setDuration(this.duration);
			} else {
				ToastUtil.toast = Toast.makeText(this.context, this.message,
						this.duration);
			}

			ToastUtil.toast.show();

		}
	}
}
