package com.solleto.market.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alibaba.fastjson.util.SharedPreferenceUtil;

/**
 * Maps the splash screen's message codes to actions. Codes 10 to 17 cover version-check and
 * download results.
 */
class SplashHandler extends Handler {
		final SplashActivity activity;
		
		SplashHandler(SplashActivity splashActivity){
			this.activity = splashActivity;
		}
		@Override
		public void handleMessage(Message msg) {
			// Unknown codes are silently ignored.
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				activity.checkVersion();
				break;
			case 10:
				Toast.makeText(activity.getApplicationContext(), "服务器内部错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(activity.getApplicationContext(), "url路径错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 12:
				Toast.makeText(activity, "服务器url不支持", Toast.LENGTH_SHORT).show();
				break;
			case 13:
				Toast.makeText(activity.getApplicationContext(), "协议不支持错误",
						Toast.LENGTH_SHORT).show();
				break;
			case 14:
				Toast.makeText(activity.getApplicationContext(), "访问网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 15:
				Toast.makeText(activity.getApplicationContext(), "解析xml异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 16:
				activity.showUpgradeDialog();
				break;
			case 17:
				Toast.makeText(activity.getApplicationContext(), "下载文件失败",
						Toast.LENGTH_SHORT).show();
				break;
			// Code 2315 stores the string in msg.obj as the "adcontrolurl" preference. The cast
			// throws if obj is not a String.
			case 2315:
				SharedPreferenceUtil.SharedPreferencePutString(
						activity.prefs2, "adcontrolurl", (String) msg.obj);
				break;
			}
		}
		
	}
