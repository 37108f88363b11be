/*
 * Turns RequestTask messages into user feedback on this handler's thread: a non-null result goes
 * to the callback with true, while a null result or what 2 shows an alert and the callback is not
 * called.
 */
package com.solleto.netframe.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.solleto.market.R;
import com.solleto.netframe.util.AlertUtils;
import com.solleto.netframe.vo.RequestVo;

class ResultHandler extends Handler {
	private ResultCallback callback;

	private RequestVo request;
	final BaseActivity activity;
	private  Context context;

	public ResultHandler(BaseActivity activity,Context context,ResultCallback callback,RequestVo request){
		this.activity=activity;
		this.context=context;
		this.callback=callback;
		this.request=request;
	}

	@Override
	public void handleMessage(Message msg) {
		// Dismissed first so the dialog closes for every message code.
		activity.dismissProgress();
		if (msg.what == 1) {
			if (msg.obj == null) {
				AlertUtils.alert(this.context, activity.getString(R.string.cannot_loaddata));
			} else {
				this.callback.onResult(msg.obj, true);
			}
		}
		/** Network anomalies */
		else if (msg.what == 2) {
			AlertUtils.alert(this.context, activity.getString(R.string.net_error));
		}
	}

}
