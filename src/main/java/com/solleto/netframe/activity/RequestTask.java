/*
 * Runs one request and reports to the handler: what 1 carries the result, which may be null, when
 * a network is available; what 2 with no object otherwise.
 */
package com.solleto.netframe.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

class RequestTask implements Runnable {

	private RequestVo request;
	final BaseActivity activity;
	private  Context context;
	private Handler handler;
	public RequestTask(BaseActivity activity,Context context,RequestVo request,Handler handler){
		this.activity=activity;
		this.context=context;
		this.request=request;
		this.handler=handler;
	}
	@Override
	public void run() {
		Message msg = new Message();
		if (NetUtil.isNetworkAvailable(this.context)) {
			// The request runs on whatever thread executes this task.
			Object result = NetUtil.request(this.request, "", -1, -1);
			msg.what = 1;
			msg.obj = result;
			this.handler.sendMessage(msg);
		} else {
			msg.what = 2;
			msg.obj = null;
			this.handler.sendMessage(msg);
		}
	}

	
}
