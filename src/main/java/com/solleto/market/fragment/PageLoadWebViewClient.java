/*
 * Mirrors WebView loading in a WebViewActivity. When a page starts, the button switches to
 * btn_cancel_selector and loadState becomes 1. When it finishes, the button returns to
 * btn_flash_selector and loadState becomes 0.
 */
package com.solleto.market.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.solleto.market.R;

public class PageLoadWebViewClient extends WebViewClient {
	private WebViewActivity activity;
	private Context context;
	private Button button;
	
	public PageLoadWebViewClient(WebViewActivity activity,  Context context, Button button) {
		this.activity = activity;
		this.context  = context;
		this.button   = button;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loads each clicked link in this same WebView instead of handing it to another app.
		view.loadUrl(url);
		return false;
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.e("webview", "页面加载完成");
		
		button.setBackgroundResource(R.drawable.btn_flash_selector);
		// Zero marks the idle state, matching the 1 set in onPageStarted.
		activity.loadState = 0;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Log.e("webview", "页面开始加载");
		
		button.setBackgroundResource(R.drawable.btn_cancel_selector);
		activity.loadState = 1;
	}
}
