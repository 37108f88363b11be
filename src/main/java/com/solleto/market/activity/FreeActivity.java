package com.solleto.market.activity;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solleto.market.R;
import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.ui.LoadingDrawable;
import com.solleto.netframe.activity.BaseActivity;
import com.solleto.netframe.activity.ResultCallback;
import com.solleto.netframe.util.AlertUtils;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.parser.JsonParser;
import com.solleto.netframe.vo.RequestVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 免费: the free list in pages of 10, ordered by day, week or month downloads.
 */
public class FreeActivity extends BaseActivity {

    PullToRefreshListView pullListView;
    protected BookListAdapter listAdapter;
    protected List dataList = new ArrayList();
    LinearLayout loadingLayout;
    /** Set once a short page arrived: a pull-up then only shows the bottom label. */
    protected boolean hasMore;
    protected int sortType; // 0日 1周 2月
    protected int currentPage = 1;
    protected Map paramMap;
    protected Handler handler = new FreeHandler(this);
    private ResultCallback callback = new FreeRequestCallback(this);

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
    protected void loadCache() {
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(new FreeRefreshListener(this));
    }

    @Override
    protected void bindEvents() {
    }

    @Override
    protected void refreshView() {
    }

    /**
     * Loads the first page only while no page has arrived yet.
     */
    public void loadIfEmpty() {
        if (paramMap == null) {
            if (NetUtil.isNetworkAvailable(this)) {
                requestPage(currentPage, sortType);
            } else {
                AlertUtils.showAlert(this, "提示", "网络连接不可用!");
            }
        }
    }

    public void initAll() {

    }

    protected void requestPage(int page, int sortType) {
        this.sortType = sortType;
        String[] orders = {"day_download_num%20desc", "week_download_num%20desc", "month_download_num%20desc"};
        RequestVo vo = new RequestVo();
        vo.requestUrl = getString(R.string.free_list) + "&page=" + page + "&num=10" + "&order_by=" + orders[sortType];
        vo.context = appContext;
        vo.jsonParser = new JsonParser();
        requestData(vo, callback);
    }

    /**
     * Starts again at page 1 in the chosen order, so the new rows replace the old ones.
     */
    public void refreshList(int sortType) {
        loadingLayout.setVisibility(View.VISIBLE);
        dataList.clear();
        hasMore = false;
        currentPage = 1;
        requestPage(currentPage, sortType);
    }
}
