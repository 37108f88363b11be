/*
 * Records usage events to log files and uploads them on a timer. A LogReceiver registered in
 * onCreate forwards broadcasts to LogHandler, which calls the record methods. These build entries
 * in one shared commonParams map and pass them to SystemInfo.writeLog under the category ad or
 * action. LogUploadTask reads the latest log of each category, and the upload callbacks store
 * server responses here. The delete methods then remove a file only after a status code of 0.
 */
package com.solleto.market.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.solleto.market.config.MarketConstants;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.receiver.LogReceiver;
import com.solleto.market.vo.ResponseInfo;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LogService extends Service {

	public final String tag = "LogService";
	
	protected Map crashData;

	protected Map actionData;
	
	protected Map adData;
	
	/**
	 * Reused for every record. Device info is collected once, when uuid is still missing, and
	 * stays. funid, channel, sid and adid are rewritten per event, so each record method must
	 * clear the keys it does not want.
	 */
	private Map commonParams = new HashMap();

	Map crashResponse;
	
	Map actionResponse;
	
	Map adResponse;
	
	/**
	 * Bound to the main thread's looper, so receiver events and upload results are handled one at
	 * a time there.
	 */
	Handler handler = new LogHandler(this);
	
	HashMap actionParams = new HashMap();
	
	HashMap crashParams = new HashMap();
	
	HashMap adParams = new HashMap();

	private LogReceiver receiver;

	private Timer timer;

	private TimerTask uploadTask = new LogUploadTask(this);
	
	Context context = this;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		// 监听日志记录事件
		receiver = new LogReceiver(handler);
		IntentFilter filter = new IntentFilter();

		// 记录模块点击事件
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("com.kanshu.market.itemclick");

		// 记录广告下载事件
		filter.addAction("com.kanshu.market.appdownload");

		// 频道的功能事件
		filter.addAction("com.solleto.market.action");
		filter.setPriority(Integer.MAX_VALUE);

		registerReceiver(receiver, filter);

		// 每隔10分钟执行一次日志上传
		timer = new Timer();
		// The first upload runs 3000 ms after creation.
		timer.schedule(uploadTask, 3000, 10 * 60 * 1000);

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 解析广告点击事件
	 * 
	 * @param msg
	 */
	final void recordAdClick(Message msg) {
		if (commonParams.get("uuid") == null) {
			SystemInfo.collectDeviceInfo(context, commonParams);
		}
		String channel = SystemInfo.getMetaData(context, "CHANNEL");
		commonParams.put("funid", "click_ad");
		commonParams.put("channel", channel);
		commonParams.put("sid", MarketConstants.cachePath);

		String adId = (String) msg.obj;
		// Removed first, so a click without an id does not inherit the adid of an earlier event.
		commonParams.remove("adid");
		if (adId != null) {
			commonParams.put("adid", adId);
		}

		SystemInfo.writeLog(this, commonParams, "ad");
	}

	protected void deleteAdFile() {
		// Deletes only when a response arrived and its status code is "0"; the path comes from the
		// adData map that LogUploadTask read for this upload.
		if (adResponse != null
				&& "0".equals(((ResponseInfo) adResponse
						.get("status")).getCode())) {
			String filepath = (String) adData.get("filepath");
			File logFile = new File(filepath);
			if (logFile.exists()) {
				logFile.delete();
			}
		}
	}

	/**
	 * 解析用户操作数据并保存
	 * 
	 * @param msg
	 */
	protected void recordAction(Message msg) {
		if (commonParams.get("uuid") == null) {
			SystemInfo.collectDeviceInfo(context, commonParams);
		}

		String funid = (String) msg.obj;
		// Action records carry no channel or adid, so values left by ad events are dropped.
		commonParams.remove("channel");
		commonParams.remove("adid");
		commonParams.put("funid", funid);
		commonParams.put("sid", MarketConstants.cachePath);
		SystemInfo
				.writeLog(this, commonParams, "action");
	}

	protected void deleteActionFile() {
		if (actionResponse != null
				&& "0".equals(((ResponseInfo) actionResponse
						.get("status")).getCode())) {
			String filepath = (String) actionData.get("filepath");
			File logFile = new File(filepath);
			if (logFile.exists()) {
				logFile.delete();
			}
		}
	}

	protected void deleteCrashFile() {
		if (crashResponse != null
				&& "0".equals(((ResponseInfo) crashResponse
						.get("status")).getCode())) {
			String filepath = (String) crashData.get("filepath");
			File logFile = new File(filepath);
			if (logFile.exists()) {
				logFile.delete();
			}
		}
	}
	
	/**
	 * 解析广告下载事件
	 * 
	 * @param msg
	 */
	final void recordAdDownload(Message msg) {
		if (commonParams.get("uuid") == null) {
			SystemInfo.collectDeviceInfo(context, commonParams);
		}
		String channel = SystemInfo.getMetaData(context, "CHANNEL");
		commonParams.put("funid", "download_ad");
		commonParams.put("channel", channel);
		commonParams.put("sid", MarketConstants.cachePath);

		String adId = (String) msg.obj;
		commonParams.remove("adid");
		if (adId != null) {
			commonParams.put("adid", adId);
		}

		SystemInfo.writeLog(this, commonParams, "ad");
	}
	
}
