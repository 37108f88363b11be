package com.solleto.market.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solleto.market.R;
import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.ui.LoadingDrawable;
import com.solleto.netframe.activity.BaseActivity;
import com.solleto.netframe.activity.ResultCallback;
import com.solleto.netframe.parser.JsonParser;
import com.solleto.netframe.util.AlertUtils;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What the essence, free and category tabs share: one list of books in pages of 10, which
 * requestPage asks for in the tab's order or category.
 */
abstract class BookPageActivity extends BaseActivity {

    PullToRefreshListView pullListView;
    protected BookListAdapter listAdapter;
    protected List dataList = new ArrayList();
    LinearLayout loadingLayout;
    /** Set once a short page arrived: a pull-up then only shows the bottom label. */
    protected boolean endReached;
    protected int currentPage = 1;
    protected Map paramMap;

    /** The essence and free tabs' orders: by day, week or month downloads. */
    static final String[] DOWNLOAD_ORDERS = {"day_download_num%20desc", "week_download_num%20desc",
            "month_download_num%20desc"};

    protected abstract void requestPage(int page, int type);

    /**
     * Asks for one page of 10 books from the list resource, narrowed by filter (an order or a
     * category); the reply goes to callback.
     */
    void requestBooks(int listUrl, int page, String filter, ResultCallback callback) {
        RequestVo vo = new RequestVo();
        vo.requestUrl = getString(listUrl) + "&page=" + page + "&num=10" + filter;
        vo.context = appContext;
        vo.jsonParser = new JsonParser();
        requestData(vo, callback);
    }

    @Override
    public void load() {
        if (null != listAdapter) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onViewClicked(View view) {
    }

    @Override
    protected void initData() {
        setContentView(R.layout.activity_essence);
    }

    @Override
    protected void setupViews() {
        pullListView = (PullToRefreshListView) findViewById(R.id.lv_books);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        ((ProgressBar) findViewById(R.id.splash_loading)).setIndeterminateDrawable(new LoadingDrawable(this));
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void refreshView() {
    }

    /**
     * Requests the first page only while no page has arrived yet.
     */
    void loadFirstPage(int type) {
        if (paramMap == null) {
            if (NetUtil.isNetworkAvailable(this)) {
                requestPage(currentPage, type);
            } else {
                AlertUtils.showAlert(this, "提示", "网络连接不可用!");
            }
        }
    }

    /**
     * Starts again at page 1 in the given order or category, so the new rows replace the old ones.
     */
    void restart(int type) {
        loadingLayout.setVisibility(View.VISIBLE);
        dataList.clear();
        endReached = false;
        currentPage = 1;
        requestPage(currentPage, type);
    }
}
