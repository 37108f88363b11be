package com.solleto.market.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solleto.market.booklist.BookListAdapter;

import java.util.List;

/**
 * 免费
 */
@SuppressWarnings("unchecked")
class FreeHandler extends Handler {
    final FreeActivity activity;

    FreeHandler(FreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {
            case 111:
                // Only the first page hides the full-screen loading view.
                if (activity.currentPage == 1) {
                    activity.loadingLayout.setVisibility(View.GONE);
                }

                List tempbooks = (List) activity.paramMap.get("books");
                // A response without "books" appends nothing and leaves endReached unchanged, but
                // the adapter is still set up or notified.
                if (null != tempbooks) {
                    activity.dataList.addAll(tempbooks);
                    // A page with a size other than 10 sets endReached, which stops further paging
                    // in FreeRefreshListener.
                    if (tempbooks.size() != 10)
                        activity.endReached = true;
                }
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

    private void initAdapter() {
        activity.listAdapter = new BookListAdapter(activity,
                activity.dataList, activity.pullListView, "1");
        activity.pullListView.setAdapter(activity.listAdapter);
    }
}
