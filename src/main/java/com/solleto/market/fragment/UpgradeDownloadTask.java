package com.solleto.market.fragment;

import android.content.Intent;

import com.solleto.market.R;
import com.solleto.market.config.ToastUtil;
import com.solleto.market.service.DownloadService;

/**
 * Runs on a RequestManager thread, which has no Looper of its own, so the toast goes through
 * ToastUtil to the main thread and the thread returns to the pool when done.
 */
class UpgradeDownloadTask implements Runnable {

	final UpgradeClickListener listener;

	UpgradeDownloadTask(UpgradeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// 此处下载应用更新程序
		ToastUtil.showToast(this.listener.owner.activity, "正在为您下载升级包");
		
		Intent intent = new Intent(this.listener.owner.activity, DownloadService.class);
		// Reads updateInfo as it stands now, so AboutUpdateLoader must have filled it before the
		// upgrade button is offered.
		intent.putExtra("appId", this.listener.owner.updateInfo.getAppid());
		intent.putExtra("appName", this.listener.owner.getString(R.string.app_name));
		intent.putExtra("url", this.listener.owner.updateInfo.getUrl());
		this.listener.owner.activity.startService(intent);
	}

}
