/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves; only the
 * download this app calls. The file keeps the name given (no name is taken from the server).
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;

public class HttpUtils {

	public HttpHandler download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack callBack) {
		HttpHandler handler = new HttpHandler(url, target, autoResume, callBack);
		new Thread(handler).start();
		return handler;
	}
}
