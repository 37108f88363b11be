/*
 * Applies paged results to EssenceActivity. Message 111 reads "books" from paramMap, appends it to
 * dataList and sets endReached after a short page. It builds the BookListAdapter on the first page
 * and only notifies it afterwards, and it hides the loading layout for page 1. Message 333 sets
 * the bottom-reached label and completes the refresh.
 */
package com.solleto.market.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solleto.market.booklist.BookListAdapter;

import java.util.List;

/**
 * 精品
 */
class EssenceHandler extends Handler {
    final EssenceActivity activity;

    EssenceHandler(EssenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 111:
                if (activity.currentPage == 1) {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
                // The response must contain a "books" list; there is no null check before addAll.
                List tempbooks = (List) activity.paramMap.get("books");
                activity.dataList.addAll(tempbooks);
                // A short page sets endReached, which stops further paging in
                // EssenceRefreshListener.
                if (tempbooks.size() != 10)
                    activity.endReached = true;
                if (null == activity.listAdapter) {
                    initAdapter();
                } else {

                    activity.listAdapter.notifyDataSetChanged();
                }
                break;
            case 333:
                activity.pullListView.setLastUpdatedLabel("已到达底部");
                activity.pullListView.onRefreshComplete();
                break;

        }
    }

    /**
     * The adapter is given dataList itself, so later pages reach it by appending to that list and
     * calling notifyDataSetChanged.
     */
    private void initAdapter() {
        activity.listAdapter = new BookListAdapter(activity,
                activity.dataList, activity.pullListView, "1");
        activity.pullListView.setAdapter(activity.listAdapter);
    }
}
