/*
 * Stand-in for xUtils 2's HttpHandler (com.lidroid.xutils), which no registry serves: one file
 * download on its own thread, reported to a RequestCallBack on the main thread. With autoResume a
 * partial file is continued with a Range request when the server allows it.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts onStart, onLoading after each read of up to 4096 bytes, then onSuccess or onFailure to the
 * main looper. A 206 reply is appended to the file, and its total counts the bytes already there:
 * 300 on disk plus 700 sent gives 1000. Errors other than a bad status carry code 0.
 */
public class HttpHandler implements Runnable {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack callBack;

	public HttpHandler(String url, String target, boolean autoResume, RequestCallBack callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.callBack = callBack;
	}

	@Override
	public void run() {
		post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		HttpURLConnection conn = null;
		try {
			long existing = autoResume && target.exists() ? target.length() : 0;
			conn = (HttpURLConnection) new URL(url).openConnection();
			if (existing > 0) {
				conn.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
				throw new HttpException(status, conn.getResponseMessage());
			}
			boolean append = status == HttpURLConnection.HTTP_PARTIAL;
			final long total = (append ? existing : 0) + conn.getContentLength();
			long current = append ? existing : 0;
			if (target.getParentFile() != null) {
				target.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(target, append);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
				current += read;
				final long now = current;
				post(new Runnable() {
					public void run() {
						callBack.onLoading(total, now);
					}
				});
			}
			out.close();
			in.close();
			post(new Runnable() {
				public void run() {
					callBack.onSuccess(target);
				}
			});
		} catch (final Exception e) {
			final HttpException error = e instanceof HttpException ? (HttpException) e
					: new HttpException(0, e.toString());
			post(new Runnable() {
				public void run() {
					callBack.onFailure(error, error.getMessage());
				}
			});
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void post(Runnable runnable) {
		mainHandler.post(runnable);
	}
}
