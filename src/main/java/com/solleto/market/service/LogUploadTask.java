/*
 * Runs on the Timer's thread each period and uploads the latest action, crash and ad log, in that
 * order. For each category it stores the read log map on the service, because its filepath is
 * needed later for deletion. It fills that category's reusable params map with the data and its
 * byte length. It then gives a request with a StatusParser to RequestManager along with the
 * matching callback.
 */
package com.solleto.market.service;

import com.solleto.market.R;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.parser.StatusParser;
import com.solleto.netframe.util.RequestManager;
import com.solleto.netframe.vo.RequestVo;

import java.io.UnsupportedEncodingException;
import java.util.TimerTask;

class LogUploadTask extends TimerTask {
	
	LogService service;
	
	LogUploadTask(LogService service) {
		super();
		this.service = service;
	}

	@Override
	public void run() {
		uploadAction();
		uploadCrash();
		uploadAd();
	}

	private void uploadAd() {
		service.adData = SystemInfo.readLatestLog(service,
				"ad");
		// With no log file or no data, nothing is sent and no callback fires for this category.
		if (service.adData != null) {
			String data = (String) service.adData.get("data");
			if (data != null) {
				try {
					// length is the UTF-8 byte count as a string, e.g. "ab" followed by one
					// three-byte character gives "5".
					service.adParams.put("length",
							data.getBytes("utf-8").length + "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				service.adParams.put("data", data);

				// 上传数据到服务器
				RequestVo requestVo = new RequestVo();
				requestVo.requestUrl = service.getString(R.string.adlog_upload);
				requestVo.context = service.context;
				requestVo.jsonParser = new StatusParser();
				// The params map is shared across runs, so its two keys are overwritten each time
				// rather than built fresh.
				requestVo.requestDataMap = service.adParams;
				RequestManager.getInstance().execute(new AdUploadCallback(this, requestVo));
			}
		}
	}

	private void uploadCrash() {
		service.crashData = SystemInfo.readLatestLog(service,
				"crash");
		if (service.crashData != null) {
			String data = (String) service.crashData.get("data");
			if (data != null) {
				try {
					service.crashParams.put("length",
							data.getBytes("utf-8").length + "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				service.crashParams.put("data", data);

				// 上传数据到服务器
				RequestVo requestVo = new RequestVo();
				requestVo.requestUrl = service
						.getString(R.string.crash_upload);
				requestVo.context = service.context;
				requestVo.jsonParser = new StatusParser();
				requestVo.requestDataMap = service.crashParams;
				RequestManager.getInstance().execute(new CrashUploadCallback(this, requestVo));
			}
		}
	}

	private void uploadAction() {
		service.actionData = SystemInfo.readLatestLog(service,
				"action");
		if (service.actionData != null) {
			String data = (String) service.actionData.get("data");
			if (data != null) {
				try {
					service.actionParams.put("length",
							data.getBytes("utf-8").length + "");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				service.actionParams.put("data", data);

				// 上传数据到服务器
				RequestVo requestVo = new RequestVo();
				requestVo.requestUrl = service.getString(R.string.upload);
				requestVo.context = service.context;
				requestVo.jsonParser = new StatusParser();
				requestVo.requestDataMap = service.actionParams;
				RequestManager.getInstance().execute(new ActionUploadCallback(this, requestVo));
			}
		}
		
	}
	
}
