/*
 * Downloads APKs one at a time from the URL in each start intent, showing progress in a
 * notification and ending with a tap-to-install one. onStartCommand fills the per-download fields
 * and starts a DownloadTask thread. That thread calls downloadFile and sends 0 or 1 to
 * DownloadHandler on the main thread, and the handler then calls takeNext. Starts that arrive
 * while downloading is set are queued and replayed in order by takeNext.
 */
package com.solleto.market.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.solleto.market.R;
import com.solleto.market.config.MarketConstants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Random;

public class DownloadService extends Service {

	String appId;
	
	String appName;
	
	/**
	 * Parsed from a numeric appId so each app keeps its own notification; it is also the request
	 * code of the start PendingIntent.
	 */
	int notificationId;

	File saveDir = null;

	File apkFile = null;

	String downloadUrl;

	NotificationManager notificationManager = null;

	Notification notification = null;

	Intent launchIntent = null;

	PendingIntent contentPendingIntent = null;

	/**
	 * Created during construction on the main thread, so DownloadHandler runs there, not on the
	 * download thread.
	 */
	Handler handler = new DownloadHandler(this);

	/** Set while a download runs: the fields above are its own until it ends. */
	boolean downloading;

	/** Starts that came while a download ran, taken up in turn by takeNext. */
	LinkedList<Intent> waiting = new LinkedList<Intent>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent startIntent, int flags, int startId) {
		if (startIntent != null && downloading) {
			waiting.add(startIntent);
			return super.onStartCommand(startIntent, flags, startId);
		}
		if (startIntent != null) {
			String downloadFileName = null;
			appId = startIntent.getStringExtra("appId");
			appName = startIntent.getStringExtra("appName");
			downloadUrl = startIntent.getStringExtra("url");
			
			try {
				// The file name is the text after the last slash, e.g. x/y/app.apk gives app.apk.
				// Without a slash, lastIndexOf gives -1, so the whole URL is used.
				downloadFileName = downloadUrl.substring(downloadUrl
						.lastIndexOf("/") + 1);
			} catch (NullPointerException e) {
				// 没有下载地址时忽略
				return super.onStartCommand(startIntent, flags, startId);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			// A null appId keeps the id of the previous download (0 before the first); a
			// non-numeric one gets a random id from 0 to 9999.
			if (appId != null) {
				try {
					notificationId = Integer.parseInt(appId);
				} catch (NumberFormatException e) {
					// appId不是数字时随机生成一个id
					notificationId = new Random().nextInt(10000);
					e.printStackTrace();
				}
			}

			// 获取sd卡的可供下载的路径
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				saveDir = new File(Environment.getExternalStorageDirectory(),
						MarketConstants.downloadDir);
				apkFile = new File(saveDir.getPath(), downloadFileName);
			} else {
				// 设置apk保存到手机缓存
				saveDir = new File(getCacheDir().getAbsolutePath());
				apkFile = new File(saveDir.getPath(), downloadFileName);
			}

			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// 定义下载通知条
			notification = new Notification();
			launchIntent = new Intent();

			contentPendingIntent = PendingIntent.getActivity(this,
					notificationId, launchIntent, 0);
			notification.contentIntent = contentPendingIntent;
			notification.icon = R.drawable.ic_launcher;
			// Stops the user dismissing the progress notification while downloading;
			// DownloadHandler replaces this with FLAG_AUTO_CANCEL at the end.
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.tickerText = appName + " 开始下载";

			// 下载进度条
			notification.contentView = new RemoteViews(getApplicationContext()
					.getPackageName(), R.layout.notification);
			notification.contentView.setImageViewResource(R.id.iv_noti_icon,
					R.drawable.ic_launcher);
			notification.contentView.setProgressBar(R.id.pb_noti, 100, 0, false);
			notification.contentView.setTextViewText(R.id.tv_noti_title,
					appName);
			notificationManager.notify(notificationId, notification);

			// Set before the thread starts, so any start arriving meanwhile is queued instead of
			// overwriting the fields the task reads.
			downloading = true;
			new Thread(new DownloadTask(this)).start();//开启新的线程下载文件  
		}
		return super.onStartCommand(startIntent, flags, startId);
	}

	/**
	 * Ends the running download and starts the next waiting one, if any.
	 */
	void takeNext() {
		downloading = false;
		// A queued start with no URL returns without setting downloading, so the loop goes on to
		// the next. It stops at the first start that begins a download, or when the queue is
		// empty.
		while (!downloading && !waiting.isEmpty()) {
			onStartCommand(waiting.removeFirst(), 0, 0);
		}
	}

	/**
	 * 创建安装该APK的Intent
	 */
	Intent createInstallIntent(File apkFile) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);

		// 604 keeps the owner read-write and lets other users read the file, so an installer under
		// another uid can open it even in the private cache directory.
		String[] command = { "chmod", "604", apkFile.getAbsolutePath() };
		runCommand(command);

		installIntent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		return installIntent;
	}

	/**
	 * Returns the command's error output, a newline, then its standard output, decoded with the
	 * default charset, and prints it; any exception leaves the empty string.
	 */
	public static String runCommand(String[] command) {
		InputStream in = null;
		InputStream err = null;
		String backMsg = "";
		Process process = null;
		ProcessBuilder pb = new ProcessBuilder(command);
		try {
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			process = pb.start();
			/** 获取错误流 */
			err = process.getErrorStream();
			int data;
			while ((data = err.read()) != -1) {
				byteArrayOutputStream.write(data);
			}
			byteArrayOutputStream.write('\n');
			in = process.getInputStream();
			while ((data = in.read()) != -1) {
				byteArrayOutputStream.write(data);
			}
			backMsg = new String(byteArrayOutputStream.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (err != null)
					err.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null)
				process.destroy();
		}
		System.out.println(backMsg);
		return backMsg;
	}

	/**
	 * 下载文件
	 */
	public long downloadFile(String httpUrl, File saveFile) throws Exception {
		long bytesum = 0;
		int byteread = 0;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		FileOutputStream fs = null;
		int percent = 0;
		int result = 0;
		try {
			URL url = new URL(httpUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestProperty("User-Agent", "PacificHttpClient");
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(20 * 1000);

			int totalLength = conn.getContentLength();
			int responseCode = conn.getResponseCode();
			if (responseCode == 404) {
				throw new Exception("fail!");
			}
			inStream = conn.getInputStream();
			// false truncates a file left by an earlier attempt.
			fs = new FileOutputStream(saveFile, false);

			byte[] buffer = new byte[4096];
			while ((byteread = inStream.read(buffer)) > 0) {
				fs.write(buffer, 0, byteread);
				bytesum += byteread;
				percent = totalLength > 0 ? (int) (bytesum * 100 / totalLength) : 0;
				// Refreshes about every ten points. The first chunk always updates, as result is
				// 0, and sets result to 10; after that percent must exceed result + 10, e.g. 21
				// updates and sets 20, then 31 is needed. With no content length, percent stays 0
				// and only the first update happens.
				if (result == 0 || percent - 10 > result) {
					// 当通知条进度条进度有所增长则重新设置显示内容，重新设置后才会刷新进度显示没有增长时无反应
					result += 10;
					notification.contentView.setTextViewText(R.id.tv_noti_title,
							appName + " 正在下载 ");
					notification.contentView.setProgressBar(R.id.pb_noti, 100,
							percent, false);
					notificationManager.notify(notificationId, notification);
				}
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (inStream != null) {
				inStream.close();
			}
			if (fs != null) {
				fs.close();
			}
		}
		return bytesum;
	}
}
