package com.solleto.market.activity;

import android.os.Handler;

import com.solleto.market.R;
import com.solleto.netframe.activity.ResultCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 免费: the free list in pages of 10, ordered by day, week or month downloads.
 */
public class FreeActivity extends BookPageActivity {

    protected int sortType; // 0日 1周 2月
    protected Handler handler = new FreeHandler(this);
    private ResultCallback callback = new FreeRequestCallback(this);

    @Override
    protected void loadCache() {
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(new FreeRefreshListener(this));
    }

    public void loadIfEmpty() {
        loadFirstPage(sortType);
    }

    public void initAll() {

    }

    @Override
    protected void requestPage(int page, int sortType) {
        this.sortType = sortType;
        requestBooks(R.string.free_list, page, "&order_by=" + DOWNLOAD_ORDERS[sortType], callback);
    }

    /**
     * Starts again at page 1 in the chosen order.
     */
    public void refreshList(int sortType) {
        restart(sortType);
    }
}
