/*
 * Runnable built by checkUpdate that sends the prepared request and query string through
 * NetUtil.request when run.
 */
package com.solleto.market.config;

import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

class UpdateTask implements Runnable {
	private final RequestVo vo;

	private final String params;

	UpdateTask(RequestVo vo, String params) {
		this.vo = vo;
		this.params = params;
	}

	/**
	 * The two -1 arguments are passed to NetUtil.request unchanged.
	 */
	public void run() {
		NetUtil.request(this.vo, this.params, -1, -1);
	}

}
