/*
 * Caches the child views of one inflated list row. getView stores it as the row's tag and rebinds
 * recycled rows without repeated findViewById lookups.
 */
package com.solleto.market.booklist;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ViewHolder {
    /**书名*/
    TextView titleView;
    /**作者*/
    TextView authorView;
    /**类别*/
    TextView categoryView;
    /**点击量*/
    TextView readCountView;
    /**封面*/
    ImageView coverView;
    /**已经下载*/
    ImageView downloadedIcon;
    /**要下载的东西的进度*/
    TextView progressText;
    /**免费*/
    TextView freeLabel;
    /**下载按钮*/
    Button actionButton;
    /**进度条*/
    ProgressBar progressBar;
}
