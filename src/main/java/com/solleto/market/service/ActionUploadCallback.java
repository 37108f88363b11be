/*
 * Run by RequestManager for the action log. It performs the request synchronously and stores the
 * parsed response map on the service. It then posts code 200 so LogHandler deletes the uploaded
 * file if the server accepted it.
 */
package com.solleto.market.service;

import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

class ActionUploadCallback implements Runnable {
	
	private final RequestVo request;
	
	LogUploadTask owner;
	
	ActionUploadCallback(LogUploadTask logUploadTask, RequestVo request) {
		super();
		owner = logUploadTask;
		this.request = request;
	}

	@Override
	public void run() {
		owner.service.actionResponse = (Map) NetUtil.request(request, null, -1, -1);
		owner.service.handler.sendEmptyMessage(200);
	}
}
