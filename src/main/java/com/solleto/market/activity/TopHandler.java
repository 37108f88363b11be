/*
 * Applies ranking pages to TopActivity. Message 111 reads "books" from result, appends it to books
 * and sets endReached after a page that is not full. It builds the BookListAdapter on the first
 * page and notifies it afterwards, and it hides the loading layout when page is 1. Message 333
 * sets the bottom-reached label and completes the refresh; other codes are ignored.
 */
package com.solleto.market.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solleto.market.booklist.BookListAdapter;

import java.util.List;

/**
 * 排行榜
 */
@SuppressWarnings("rawtypes")
class TopHandler extends Handler {
    final TopActivity activity;

    TopHandler(TopActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:{
                if (activity.page == 1) {
                    activity.loadingLayout.setVisibility(View.GONE);
                }
                // The response must contain a "books" list; it is passed to addAll without a null
                // check.
                List tempbooks = (List) activity.result.get("books");
                activity.books.addAll(tempbooks);
                // Example: a last page of 4 books ends paging. A full page of 10 leaves paging
                // open, so when the total is an exact multiple of 10 the next, empty page is the
                // one that sets endReached.
                if (tempbooks.size() != 10) {
                    activity.endReached = true;
                }
                if (null == activity.adapter) {
                    initAdapter();
                }else {
                    activity.adapter.notifyDataSetChanged();
                }
            }
                break;
            case 333:
                activity.listView.setLastUpdatedLabel("已到达底部");
                activity.listView.onRefreshComplete();
                break;
            default:
                break;

        }
    }

    private void initAdapter() {
        activity.adapter = new BookListAdapter(activity, activity.books,
                activity.listView,"1");
        activity.listView.setAdapter(activity.adapter);
    }
}
