package com.solleto.market.activity;

import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.solleto.market.R;
import com.solleto.market.service.DownloadService;

/**
 * Runs on a worker thread. Looper.prepare lets Toast be created there, and Looper.loop keeps that
 * thread alive afterwards.
 */
class UpgradeDownloadTask implements Runnable {
    final UpgradeClickListener clickListener;

    UpgradeDownloadTask(UpgradeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(clickListener.activity.appContext, "正在为您下载升级包",
                Toast.LENGTH_SHORT).show();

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
        Looper.loop();
    }
}
