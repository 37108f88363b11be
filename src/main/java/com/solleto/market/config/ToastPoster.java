/*
 * Runnable that ToastUtil starts on a new thread; it only posts a ToastRunnable with the same
 * message, duration and context to the main-thread handler.
 */
package com.solleto.market.config;

import android.content.Context;

class ToastPoster implements Runnable {
	private final String message;

	private final int duration;

	private final Context context;

	ToastPoster(String message, int duration, Context context) {
		this.message = message;
		this.duration = duration;
		this.context = context;
	}

	public void run() {
		ToastUtil.mainHandler.post(new ToastRunnable(this, this.message,
				this.duration, this.context));
	}
}
