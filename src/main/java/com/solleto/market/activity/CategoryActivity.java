package com.solleto.market.activity;

import android.os.Handler;

import com.solleto.market.R;
import com.solleto.netframe.activity.ResultCallback;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 找书: one category of books in pages of 10; categoryType is the row of CategoryListFragment.
 */
public class CategoryActivity extends BookPageActivity {

    protected int categoryType;
    protected Handler handler = new CategoryHandler(this);
    private ResultCallback callback = new CategoryRequestCallback(this);

    @Override
    protected void loadCache() {
        pullListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        pullListView.setOnRefreshListener(new CategoryRefreshListener(this));
    }

    public void loadIfEmpty() {
        loadFirstPage(categoryType);
    }

    public void initAll() {

    }

    @Override
    protected void requestPage(int page, int categoryType) {
        this.categoryType = categoryType;
        // 玄幻奇幻, 都市青春, 女生言情, 武侠仙侠, 历史军事, 网游竞技, as BookListAdapter.getCategoryName names them
        String[] categoryIds = {"19", "14", "37", "26", "31", "25"};
        requestBooks(R.string.category_list, page, "&category=" + categoryIds[categoryType], callback);
    }

    /**
     * Starts again at page 1 in the chosen category.
     */
    public void refreshCategory(int categoryType) {
        restart(categoryType);
    }
}
