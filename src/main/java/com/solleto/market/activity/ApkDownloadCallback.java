/*
 * Drives the download UI of BookDetailActivity by writing straight into its package-visible
 * fields. onStart and onLoading put the percentage into the progress text and bar. onFailure shows
 * a toast and swaps the downloading layout back for the uninstalled one. onSuccess passes the
 * result to onDownloaded, which leaves only the install layout visible, sets the book's state to
 * 2, notifies observers of canGetPackageUri, sets justInstalled and starts the installer for the
 * file at downloadDir/fileName.
 */
package com.solleto.market.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solleto.market.config.InstallHelper;
import com.solleto.market.config.MarketConstants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;

import java.io.File;

/**
 * Download progress and completion for the book's package. A failure says so and brings the
 * download button back.
 */
class ApkDownloadCallback extends RequestCallBack {
    final BookDetailActivity activity;

    ApkDownloadCallback(BookDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(Object t) {
        // The result object is cast to File, so this callback only fits a file download; any other
        // result type throws ClassCastException here.
        onDownloaded((File) t);
    }

    @Override
    public void onStart() {
        activity.progressText.setText("玩命下载中……0%");
    }

    @Override
    public void onLoading(long total, long current) {

        // Percentage of bytes received, for example 512 of 2048 gives 25. An unknown total (0 or
        // less) shows 0.
        float progress = total > 0 ? ((float) current / total) * 100 : 0;
        activity.progressBar.setProgress((int) progress);
        activity.progressText.setText("玩命下载中……"
                + String.format("%.0f", progress) + "%");
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        Toast.makeText(activity, "下载失败,请检查网络。", Toast.LENGTH_SHORT).show();
        activity.downloadingLayout.setVisibility(View.GONE);
        activity.uninstallLayout.setVisibility(View.VISIBLE);
    }

    public void onDownloaded(File t) {
		activity.uninstallLayout.setVisibility(View.GONE);
		activity.downloadingLayout.setVisibility(View.GONE);
		activity.installLayout.setVisibility(View.VISIBLE);
		activity.bookInfo.setState(2);
		// Observers registered for canGetPackageUri are told the package state changed; passing
		// null as the observer means none of them is skipped.
		activity.getContentResolver().notifyChange(
				MarketConstants.canGetPackageUri, null);
		activity.justInstalled = true;

        // The installer file is rebuilt from the activity's downloadDir and fileName rather than
        // taken from the parameter.
        Intent intent = InstallHelper.createInstallIntent(new File(
                activity.downloadDir, activity.fileName));

		activity.appContext.startActivity(intent);
    }
}
