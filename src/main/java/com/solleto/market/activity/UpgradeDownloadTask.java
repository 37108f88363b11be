package com.solleto.market.activity;

import android.content.Intent;

import com.solleto.market.R;
import com.solleto.market.config.ToastUtil;
import com.solleto.market.service.DownloadService;

/**
 * Runs on a worker thread, which has no Looper, so the toast goes through ToastUtil to the main
 * thread and the thread returns to the pool when done.
 */
class UpgradeDownloadTask implements Runnable {
    final UpgradeClickListener clickListener;

    UpgradeDownloadTask(UpgradeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        ToastUtil.showToast(clickListener.activity.appContext, "正在为您下载升级包");

        // DownloadService receives the app id, display name and package URL taken from updateInfo.
        Intent i = new Intent(clickListener.activity, DownloadService.class);
        i.putExtra("appId",
                clickListener.activity.updateInfo.getAppid());
        i.putExtra("appName",
                clickListener.activity.getString(R.string.app_name));
        i.putExtra("url",
                clickListener.activity.updateInfo.getUrl());
        clickListener.activity.startService(i);

        // Startup continues right after the download starts, without waiting for it to finish.
        clickListener.activity.initAll();
    }
}
