/*
 * Handles the row's action button by branching on the book's installed flag and download state. An
 * installed book's app is launched by its package id. Otherwise state 0 installs an existing local
 * file or starts a download, state 2 installs, and state 4 downloads again; state 1 falls through
 * with no action. startDownload marks the book as downloading and redraws before it issues the
 * request, and DownloadCallback then reports progress, failure and completion back through the
 * adapter.
 */
package com.solleto.market.booklist;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.solleto.market.config.InstallHelper;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.vo.BookInfo;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

class DownloadClickListener implements View.OnClickListener {
    private final BookInfo bookInfo;
    private final File apkFile;
    private final String saveDir;
    private final String fileName;
    private final String downloadUrl;
    private final String filePath;
    final BookListAdapter adapter;

    /**
     * Keeps the handle returned for the running download request.
     */
    private HttpHandler downloadHandler;
    private int state;

    DownloadClickListener(BookListAdapter adapter, BookInfo bookInfo, File apkFile,
            String saveDir, String fileName, String downloadUrl, String filePath) {
        this.adapter = adapter;
        this.bookInfo = bookInfo;
        this.apkFile = apkFile;
        this.saveDir = saveDir;
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.filePath = filePath;
    }

    @Override
    public void onClick(View v) {
        boolean installed = bookInfo.isInstalled();
        if(installed){
            // The cast requires the adapter to have been built with an Activity context; any other
            // context throws ClassCastException here.
            InstallHelper.startAppByPackage((Activity)adapter.context, bookInfo.getApkId());
            
        }else{
            state = bookInfo.getState();
            //如果状态是初始化
            if(state == 0){
                // In the initial state, an APK already on disk is installed straight away instead
                // of being fetched again.
                boolean isDownloaded = apkFile.exists();
                HttpUtils httpUtils = new HttpUtils();
                if(isDownloaded){//如果存在文件
                    //如果本地存在  直接再次安装
                    Intent intent = InstallHelper.createInstallIntent(new File(saveDir, fileName));
                    adapter.context.startActivity(intent);
                }else{
                    //如果本地不存在  则应该重新开始下载
                    startDownload(bookInfo, downloadUrl, filePath, httpUtils);
                }

            }else if(state == 2){//下载完成  直接安装
                Intent intent = InstallHelper.createInstallIntent(new File(saveDir, fileName));
                adapter.context.startActivity(intent);
            }else if(state == 4){//暂停  重新下载
                HttpUtils httpUtils = new HttpUtils();
                startDownload(bookInfo, downloadUrl, filePath, httpUtils);
            }
        }
    }
 
    
    private void startDownload(BookInfo bookInfo, String downloadUrl, String filePath,HttpUtils httpUtils) {
        // Sets state 1 and redraws before the request starts, so the row switches to the progress
        // layout and hides the button. Clicks made while the state is 1 match no branch.
        Toast.makeText(adapter.context, "正在为您下载" + bookInfo.getTitle(), Toast.LENGTH_SHORT).show();
        bookInfo.setState(1);
        adapter.notifyDataSetChanged();
        // The URL gets the value SystemInfo.getMetaData returns for "CHANNEL" and the adapter's
        // comFrom as query parameters. The file is saved to filePath.
        downloadHandler = httpUtils.download(downloadUrl+"?channel="+SystemInfo.getMetaData(adapter.context, "CHANNEL")+"&comfrom="+adapter.comFrom, filePath, false, true,
                new DownloadCallback(this, bookInfo, saveDir, fileName));
    }
}
