/*
 * Shows the book ranking list, loaded 10 books per page and sorted by day, week or month download
 * count. loadPage builds the request URL and sends it with TopRequestCallback. TopRequestCallback
 * stores the map in result and posts message 111, and TopHandler then appends the page to books
 * and sets endReached after a page that is not full. Pulling up runs TopRefreshListener, which
 * asks for the next page until endReached is set. reloadByOrder resets page, books and endReached
 * to start a new ordering.
 */
package com.solleto.market.activity;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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
 * 排行榜
 */
public class TopActivity extends BaseActivity {

    PullToRefreshListView listView;

    protected BookListAdapter adapter;

    /**
     * Holds every page loaded so far and is shared with the adapter; only reloadByOrder clears it.
     */
    protected List books = new ArrayList();

    LinearLayout loadingLayout;
    private ProgressBar progressBar;
    /**
     * TopHandler sets this after a page whose size is not 10; only reloadByOrder resets it.
     */
    protected boolean endReached;
    protected int orderType; // 0是日排行，1是周排行，2是月排行

    protected Handler handler = new TopHandler(this);
    /**
     * Latest response map written by TopRequestCallback; loadIfEmpty treats null as meaning
     * nothing has loaded yet.
     */
    protected Map result;
    private ResultCallback callback = new TopRequestCallback(this);




    @Override
    public void load() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onViewClicked(View view) {
    }

    @Override
    protected void setupViews() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_books);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        progressBar = (ProgressBar) findViewById(R.id.splash_loading);
        progressBar.setIndeterminateDrawable(new LoadingDrawable(this));

    }

    @Override
    protected void initData() {
        // The essence layout is reused here; setupViews looks up lv_books, ll_loading and
        // splash_loading in it.
        setContentView(R.layout.activity_essence);

    }

    @Override
    protected void bindEvents() {
    }


    @Override
    protected void refreshView() {

    }

    /**
     * 1-based page number sent in the request. TopRefreshListener increments it before each
     * further load, and reloadByOrder resets it to 1.
     */
    protected int page = 1;

    /**
     * Loads the current page with the current orderType only when NetUtil reports a network;
     * otherwise it shows an alert and sends no request.
     */
    private void checkNetworkAndLoad() {
        if (NetUtil.isNetworkAvailable(this)) {
            loadPage(page,orderType);
        } else {
            AlertUtils.showAlert(this, "提示", "网络连接不可用!");
        }
    }
    @Override
    protected void loadCache() {

        // Only pull-up is enabled, which matches TopRefreshListener, whose pull-down handler does
        // nothing.
        listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        listView.setOnRefreshListener(new TopRefreshListener(this));
    }

    protected void loadPage(final int page, final int orderType) {
        // The ordering is kept so that later pull-up loads from TopRefreshListener request the
        // same ranking.
        this.orderType = orderType;
        RequestVo vo = new RequestVo();

        String order_by = null;
        // An orderType outside 0 to 2 leaves order_by null, and string concatenation then puts the
        // text "null" into the URL.
        switch (orderType){
            case 0:
                // %20 is an already URL-encoded space, so the server receives "day_download_num
                // desc".
                order_by = "day_download_num%20desc";
                break;
            case 1:
                order_by = "week_download_num%20desc";
                break;
            case 2:
                order_by = "month_download_num%20desc";
                break;
        }
        // Example: page 2 with orderType 1 appends
        // "&page=2&num=10&order_by=week_download_num%20desc" to the top_list base string.
        vo.requestUrl = getString(R.string.top_list) + "&page=" + page + "&num=10" + "&order_by=" + order_by;
        vo.context = appContext;
        vo.jsonParser = new JsonParser();
        requestData(vo, callback);
    }

    public void initAll() {

    }

    /**
     * Requests data only before any response has been stored, so calling this again after a load
     * sends nothing.
     */
    public void loadIfEmpty() {
        if (result == null) {
            checkNetworkAndLoad();
        }
    }


    /**
     * BACK is consumed here and every other key goes on to the system. A second BACK within
     * 2000 ms finishes the activity; otherwise the time is recorded and a hint is shown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - lastTime) > 2000) {
                lastTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts over with a new ordering. The loading layout shows again until TopHandler receives
     * page 1, books is emptied, and clearing endReached lets paging run again.
     */
    public void reloadByOrder(int orderType) {
        loadingLayout.setVisibility(View.VISIBLE);
        books.clear();
        endReached = false;
        page = 1;
        loadPage(page, orderType);
    }
}
