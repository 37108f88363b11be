package com.solleto.market.service;

import com.solleto.netframe.core.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

class AdUploadCallback implements Runnable {
	
	private final RequestVo request;
	
	LogUploadTask owner;
	
	AdUploadCallback(LogUploadTask logUploadTask, RequestVo request) {
		super();
		owner = logUploadTask;
		this.request = request;
	}

	@Override
	public void run() {
		owner.service.adResponse = (Map) NetUtil.sendRequest(request);
		owner.service.handler.sendEmptyMessage(203);
	}
}
