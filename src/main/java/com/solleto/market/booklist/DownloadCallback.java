/*
 * Receives download events for one book and turns them into BookInfo state that the adapter
 * redraws. Progress values are stored on the BookInfo before notifyDataSetChanged, so
 * updateButtonState can compute the percentage. A failure shows a toast and sets the paused state
 * 4, so the row offers the download again. Success sets state 2, redraws, and starts the install
 * intent for the file at saveDir/fileName.
 */
package com.solleto.market.booklist;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.solleto.market.config.InstallHelper;
import com.solleto.market.vo.BookInfo;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestCallBack;

import java.io.File;

class DownloadCallback extends RequestCallBack {
    private final BookInfo bookInfo;
    private final String saveDir;
    private final String fileName;
    final DownloadClickListener downloadListener;

    DownloadCallback(DownloadClickListener downloadListener, BookInfo bookInfo, String saveDir, String fileName) {
        this.downloadListener = downloadListener;
        this.bookInfo = bookInfo;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public void onSuccess(Object o) {
        // The raw RequestCallBack type delivers the result as Object. For a file download it is
        // the saved File.
        File file = (File) o;
        onDownloadComplete(file);
    }

    @Override
    public void onFailure(HttpException e, String s) {
        // Paused (4): the row offers the download again.
        Toast.makeText(downloadListener.adapter.context, "下载失败,请检查网络。", Toast.LENGTH_SHORT).show();
        bookInfo.setState(4);
        downloadListener.adapter.notifyDataSetChanged();
    }
    
    @Override
    public void onStart() {
        Log.e("", "onstart");
    }
    
    @Override
    public void onLoading(long total, long current) {
        // Stores current and total on the BookInfo, then redraws the list so the row's bar and
        // percentage reflect them.
        Log.e("", "onloading"+total+":"+current);
        bookInfo.setCurrent(current);
        bookInfo.setTotalsize(total);
        downloadListener.adapter.notifyDataSetChanged();
    }
    
    public void onDownloadComplete(File f) {
        bookInfo.setState(2);
        downloadListener.adapter.notifyDataSetChanged();
        // Rebuilds the path from saveDir and fileName rather than using the File passed in.
        Intent intent = InstallHelper.createInstallIntent(new File(saveDir, fileName));
        downloadListener.adapter.context.startActivity(intent);
    }
}
