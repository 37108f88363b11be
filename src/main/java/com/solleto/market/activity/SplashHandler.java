/*
 * Turns messages posted by the splash screen into actions on the activity. Each failure code shows
 * a short toast, and 101 starts the version check. The upgrade code opens the dialog, and 2315
 * saves the message's string in the activity's config preferences under "adcontrolurl". Codes
 * without a case are ignored.
 */
package com.solleto.market.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.util.SharedPreferenceUtil;

/**
 * Maps the splash screen's message codes to actions: 101 checks the version, 16 offers the
 * upgrade, and the other codes show an error.
 */
class SplashHandler extends Handler {
		final SplashActivity activity;
		
		SplashHandler(SplashActivity splashActivity){
			this.activity = splashActivity;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				activity.checkVersion();
				break;
			// These labels are SplashActivity constants. They must stay distinct from each other
			// and from 101 and 2315, or the switch will not compile.
			case SplashActivity.MSG_SERVER_ERROR:
				Toast.makeText(activity.getApplicationContext(), "服务器内部错误",
						Toast.LENGTH_SHORT).show();
				break;
			case SplashActivity.MSG_URL_ERROR:
				Toast.makeText(activity.getApplicationContext(), "url路径错误",
						Toast.LENGTH_SHORT).show();
				break;
			case SplashActivity.MSG_URL_UNSUPPORTED:
				// This toast uses the activity itself as its context, while the others use the
				// application context.
				Toast.makeText(activity, "服务器url不支持", Toast.LENGTH_SHORT).show();
				break;
			case SplashActivity.MSG_PROTOCOL_UNSUPPORTED:
				Toast.makeText(activity.getApplicationContext(), "协议不支持错误",
						Toast.LENGTH_SHORT).show();
				break;
			case SplashActivity.MSG_NETWORK_ERROR:
				Toast.makeText(activity.getApplicationContext(), "访问网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			case SplashActivity.MSG_PARSE_ERROR:
				Toast.makeText(activity.getApplicationContext(), "解析xml异常",
						Toast.LENGTH_SHORT).show();
				break;
			case SplashActivity.MSG_UPGRADE_PROMPT:
				activity.showUpgradeDialog();
				break;
			case SplashActivity.MSG_DOWNLOAD_FAILED:
				Toast.makeText(activity.getApplicationContext(), "下载文件失败",
						Toast.LENGTH_SHORT).show();
				break;
			// msg.obj is cast to String, so the sender must put the URL string there or this case
			// throws ClassCastException.
			case 2315:
				SharedPreferenceUtil.SharedPreferencePutString(
						activity.configPrefs, "adcontrolurl", (String) msg.obj);
				break;
			}
		}
		
	}
