/*
 * Handles a finished DownloadTask on the main thread. Code 0 swaps the progress notification for a
 * dismissable tap-to-install one, broadcasts the appId and moves on to the next queued start,
 * stopping the service only when none began. Code 1 marks the notification as failed and moves on
 * without stopping the service. Any other code stops the service.
 */
package com.solleto.market.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.solleto.market.R;

class DownloadHandler extends Handler {
	
	DownloadService service;
	
	DownloadHandler(DownloadService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:// 下载完成
					// Building the install intent also makes the file readable by others; request
					// code 0 is used here, unlike the notificationId used at start.
					Intent onCompletedIntent = service.createInstallIntent(service.apkFile);
					service.contentPendingIntent = PendingIntent.getActivity(
							service, 0, onCompletedIntent, 0);
					service.notification.defaults = Notification.DEFAULT_SOUND;
					service.notification.contentIntent = service.contentPendingIntent;
					service.notification.flags = Notification.FLAG_AUTO_CANCEL;
					service.notification.contentView.setProgressBar(R.id.pb_noti,
							100, 100, false);
					service.notification.contentView.setTextViewText(
							R.id.tv_noti_title, service.appName + " 下载完成,点击安装。");
					service.notificationManager.notify(service.notificationId, service.notification);
					
					Intent downloadCompletedIntent = new Intent();
					downloadCompletedIntent.setAction("com.kanshu.book.addownload");
					downloadCompletedIntent.putExtra("appId", service.appId);
					service.sendBroadcast(downloadCompletedIntent);
	
					// takeNext clears downloading and may start a queued download, which sets it
					// again, so the service is stopped only when nothing restarted.
					service.takeNext();
					if (!service.downloading) {
						service.stopSelf();
					}
					break;
			case 1:// 下载失败
					service.notification.flags = Notification.FLAG_AUTO_CANCEL;
					service.notification.contentView.setTextViewText(R.id.tv_noti_title,
							service.appName + " 下载失败,请检查网络。");
					service.notificationManager.notify(service.notificationId, service.notification);
					service.takeNext();
					break;
			default:
					service.stopSelf();
					break;
			}
	}
	
}
