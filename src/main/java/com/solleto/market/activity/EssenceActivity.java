package com.solleto.market.activity;

import android.os.Handler;

import com.solleto.market.R;
import com.solleto.netframe.activity.ResultCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 精品: the essence list in pages of 10, ordered by day, week or month downloads.
 */
public class EssenceActivity extends BookPageActivity {

    protected int sortType; // 0日 1周 2月
    protected Handler handler = new EssenceHandler(this);
    private ResultCallback callback = new EssenceRequestCallback(this);

    @Override
    protected void loadCache() {
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(new EssenceRefreshListener(this));
        pullListView.setOnItemClickListener(new EssenceItemClickListener(this));
    }

    /**
     * The first tab loads through here: only while no page has arrived yet.
     */
    public void initAll() {
        loadFirstPage(sortType);
    }

    public void onRefreshData() {
        load();
    }

    @Override
    protected void requestPage(int page, int sortType) {
        this.sortType = sortType;
        requestBooks(R.string.essence_list, page, "&order_by=" + DOWNLOAD_ORDERS[sortType], callback);
    }

    /**
     * Starts again at page 1 in the chosen order.
     */
    public void refreshList(int sortType) {
        restart(sortType);
    }
}
