/*
 * Runs on its own thread for one download. It makes sure the target directory and file exist, then
 * calls downloadFile. It sends the message obtained at construction with what 0 when bytes
 * arrived, or 1 when none did or anything threw, and each path sends it once.
 */
package com.solleto.market.service;

import android.os.Message;

class DownloadTask implements Runnable {
	
	DownloadService service;
	
	Message message;

	@Override
	public void run() {
		message.what = 0;
		try {
			if (!service.saveDir.exists()) {
				service.saveDir.mkdirs();
			}
			if (!service.apkFile.exists()) {
				service.apkFile.createNewFile();
			}
			long length = service.downloadFile(service.downloadUrl, service.apkFile);
			if (length > 0) {
				service.handler.sendMessage(message);
			} else {
				message.what = 1;
				service.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 1;
			service.handler.sendMessage(message);
		}
	}
	
	DownloadTask(DownloadService service) {
		super();
		this.service = service;
		
		message = service.handler.obtainMessage();
	}
	
}
