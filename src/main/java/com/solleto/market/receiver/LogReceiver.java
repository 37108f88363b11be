/*
 * Turns three broadcast actions into messages on the handler it was built with. An item click
 * becomes code 310 and an ad download becomes 311, both carrying the appId extra. A channel
 * function event becomes 110, carrying the funid extra. LogHandler switches on these same codes,
 * so the two must stay in step; any other action is ignored.
 */
package com.solleto.market.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * 日志记录接收器
 */
public class LogReceiver extends BroadcastReceiver {
	protected final String tag = "LogReceiver";
	private Handler handler;

	/**
	 * Every recognised broadcast is forwarded to this handler, so it must be non-null.
	 */
	public LogReceiver(Handler handler) {
		super();
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.kanshu.market.itemclick".equals(action)) {
			// 推荐位点击事件
			Message msg = handler.obtainMessage();
			String appId = "";
			if (intent != null) {
				appId = intent.getStringExtra("appId");
			}
			msg.what = 310;
			// If the extra is absent, obj is null and the ad record leaves adid out.
			msg.obj = appId;
			handler.sendMessage(msg);
		} else if ("com.solleto.market.action".equals(action)) {
			// 频道的功能事件
			String funid = "";

			if (intent != null) {
				funid = intent.getStringExtra("funid");
			}
			Message msg = handler.obtainMessage();
			msg.what = 110;
			msg.obj = funid;
			handler.sendMessage(msg);
		} else if ("com.kanshu.market.appdownload".equals(action)) {
			// 营销位的下载事件
			Message msg = handler.obtainMessage();

			String appId = "";
			if (intent != null) {
				appId = intent.getStringExtra("appId");
			}

			msg.what = 311;
			msg.obj = appId;
			handler.sendMessage(msg);
		}
	}
}
