/*
 * When the WebView reports a download, this starts DownloadService with the url and a file name
 * guessed from the url, Content-Disposition and MIME type.
 */
package com.solleto.market.fragment;

import android.content.Intent;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.solleto.market.service.DownloadService;

/**
 * A download link in the browser hands its url to DownloadService.
 */
class WebDownloadListener implements DownloadListener {
	final WebViewActivity owner;

	WebDownloadListener(WebViewActivity owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		// owner.getActivity() is used twice, so the fragment must still be attached when a
		// download starts.
		Intent intent = new Intent(owner.getActivity(), DownloadService.class);
		intent.putExtra("url", url);
		intent.putExtra("appName", URLUtil.guessFileName(url, contentDisposition, mimetype));
		owner.getActivity().startService(intent);
	}
}
