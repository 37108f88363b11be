package com.solleto.market.config;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final ToastPoster parent;

	private final String message;

	private final int duration;

	private final Context context;

	ToastRunnable(ToastPoster pInParent, String pInMessage, int pInDuration,
			Context pInContext) {
		this.parent = pInParent;
		this.message = pInMessage;
		this.duration = pInDuration;
		this.context = pInContext;
	}

	public void run() {
		// The lock guards the shared toast; the first context given is kept for every later
		// message.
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
