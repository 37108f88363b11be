/*
 * Run by RequestManager for the crash log. It performs the request synchronously and stores the
 * parsed response in crashResponse. It then posts code 202 so LogHandler deletes the uploaded file
 * if the status allows it.
 */
package com.solleto.market.service;

import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

class CrashUploadCallback implements Runnable {
	
	private final RequestVo request;
	
	LogUploadTask owner;
	
	CrashUploadCallback(LogUploadTask logUploadTask, RequestVo request) {
		super();
		owner = logUploadTask;
		this.request = request;
	}

	@Override
	public void run() {
		owner.service.crashResponse = (Map) NetUtil.request(request, null, -1, -1);
		owner.service.handler.sendEmptyMessage(202);
	}
}
