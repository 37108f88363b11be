/*
 * Stand-in for xUtils 2's RequestCallBack (com.lidroid.xutils), which no registry serves. Every
 * call comes on the main thread.
 */
package com.lidroid.xutils.http;

import com.lidroid.xutils.exception.HttpException;

public abstract class RequestCallBack<T> {

	public void onStart() {
	}

	/** total is the whole length in bytes, current how many are there so far. */
	public void onLoading(long total, long current) {
	}

	public abstract void onSuccess(T result);

	public abstract void onFailure(HttpException error, String msg);
}
