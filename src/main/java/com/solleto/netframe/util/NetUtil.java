/*
 * Checks for a connected active network and makes one blocking HTTP call whose UTF-8 body goes to
 * the request's parser. The call builds the URL, sets both timeouts, sends a POST body only when
 * form fields are given, and then reads the reply into memory. The two methods share nothing but
 * the timeout constant.
 */
package com.solleto.netframe.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solleto.netframe.vo.RequestVo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class NetUtil {
	/**
	 * Used for either timeout only when the caller passes -1; every other value, including 0 (no
	 * limit for HttpURLConnection), is passed through as given.
	 */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No connectivity service, no active network, or an active one that is not connected all
		// give false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GETs vo.requestUrl with query appended, or POSTs vo.requestDataMap form-encoded when it is
	 * set, and returns what vo.jsonParser makes of the body. A timeout of -1 means the default.
	 * Any failure, an HTTP error status or a body the parser rejects, returns null.
	 */
	public static Object request(RequestVo vo, String query, int connectMs, int readMs) {
		HttpURLConnection conn = null;
		try {
			String url = vo.requestUrl;
			if (query != null && query.length() > 0) {
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectMs == -1 ? DEFAULT_TIMEOUT : connectMs);
			conn.setReadTimeout(readMs == -1 ? DEFAULT_TIMEOUT : readMs);
			// Any non-null map turns the call into a POST, even an empty one, which sends an empty
			// body.
			if (vo.requestDataMap != null) {
				StringBuilder form = new StringBuilder();
				for (Iterator it = vo.requestDataMap.entrySet().iterator(); it.hasNext();) {
					Map.Entry entry = (Map.Entry) it.next();
					// Only values are encoded; keys go in raw, and a null value becomes "null"
					// through String.valueOf. For example {a="1 2"} gives "a=1+2".
					form.append(form.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
							.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
				}
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.toString().getBytes("utf-8"));
				out.close();
			}
			// Any status other than 200, even another 2xx such as 204, gives null without reading
			// the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			// Decoding as UTF-8 only after the whole body is collected keeps a multi-byte
			// character from being split across two 4096-byte reads.
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return vo.jsonParser.parse(body.toString("utf-8"));
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every exit, including the early null returns; conn is still null if building
			// the URL failed.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
