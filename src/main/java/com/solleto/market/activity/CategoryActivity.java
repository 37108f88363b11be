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
 * 找书: one category of books in pages of 10; categoryType is the row of CategoryListFragment.
 */
public class CategoryActivity extends BaseActivity {

    PullToRefreshListView pullListView;
    protected BookListAdapter listAdapter;
    protected List dataList = new ArrayList();
    LinearLayout loadingLayout;
    /** Set once a short page arrived: a pull-up then only shows the bottom label. */
    protected boolean hasMore;
    protected int categoryType;
    protected int currentPage = 1;
    protected Map paramMap;
    protected Handler handler = new CategoryHandler(this);
    private ResultCallback callback = new CategoryRequestCallback(this);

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
        pullListView.setOnRefreshListener(new CategoryRefreshListener(this));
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
                requestPage(currentPage, categoryType);
            } else {
                AlertUtils.showAlert(this, "提示", "网络连接不可用!");
            }
        }
    }

    public void initAll() {

    }

    protected void requestPage(int page, int categoryType) {
        this.categoryType = categoryType;
        // 玄幻奇幻, 都市青春, 女生言情, 武侠仙侠, 历史军事, 网游竞技, as BookListAdapter.getCategoryName names them
        String[] categoryIds = {"19", "14", "37", "26", "31", "25"};
        RequestVo vo = new RequestVo();
        vo.requestUrl = getString(R.string.category_list) + "&page=" + page + "&num=10" + "&category=" + categoryIds[categoryType];
        vo.context = appContext;
        vo.jsonParser = new JsonParser();
        requestData(vo, callback);
    }

    /**
     * Starts again at page 1 in the chosen category, so the new rows replace the old ones.
     */
    public void refreshCategory(int categoryType) {
        loadingLayout.setVisibility(View.VISIBLE);
        dataList.clear();
        hasMore = false;
        currentPage = 1;
        requestPage(currentPage, categoryType);
    }
}
