package com.solleto.market.fragment;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.solleto.market.R;
import com.solleto.market.service.DownloadService;

/**
 * Runs on a RequestManager thread, which has no Looper of its own.
 */
class UpgradeDownloadTask implements Runnable {

	final UpgradeClickListener listener;

	UpgradeDownloadTask(UpgradeClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// 此处需要创建一个loop looper 因为toast内部需要一个runnable looper
		// 不创建会抛出异常
		Looper.prepare();
		// 此处下载应用更新程序
		Toast.makeText(this.listener.owner.activity, "正在为您下载升级包", Toast.LENGTH_SHORT).show();
		
		Intent intent = new Intent(this.listener.owner.activity, DownloadService.class);
		// Reads updateInfo as it stands now, so AboutUpdateLoader must have filled it before the
		// upgrade button is offered.
		intent.putExtra("appId", this.listener.owner.updateInfo.getAppid());
		intent.putExtra("appName", this.listener.owner.getString(R.string.app_name));
		intent.putExtra("url", this.listener.owner.updateInfo.getUrl());
		this.listener.owner.activity.startService(intent);
		// Blocks this worker thread in a message loop after the service starts, so the toast can
		// be shown; the loop is never quit here.
		Looper.loop();
	}

}
