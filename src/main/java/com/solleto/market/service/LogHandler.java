/*
 * Dispatches on the main thread. Codes 310, 311 and 110 come from LogReceiver and write ad-click,
 * ad-download and action records. Codes 200, 202 and 203 come from the upload callbacks and delete
 * the uploaded action, crash or ad file. Other codes are ignored.
 */
package com.solleto.market.service;

import android.os.Handler;
import android.os.Message;

class LogHandler extends Handler {
	
	LogService service;
	
	LogHandler(LogService service) {
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 310:
			service.recordAdClick(msg);
			break;
		case 110:
			service.recordAction(msg);
			break;
		case 200:
			service.deleteActionFile();
			break;
		case 202:
			service.deleteCrashFile();
			break;
		case 311:
			service.recordAdDownload(msg);
			break;
		case 203:
			service.deleteAdFile();
			break;
		default:
			break;
		}
	}
}
