/*
 * Handles message 111, which BookDetailRequestCallback posts after storing a response. It reads
 * the "books" list from paramMap into itemList and attaches a new BookTitleAdapter only when that
 * list is present. It then resizes booksListView through setListViewHeight. Other message codes
 * are ignored.
 */
package com.solleto.market.activity;

import android.os.Handler;
import android.os.Message;

import java.util.List;

/**
 * 书籍详情
 */
@SuppressWarnings("rawtypes")
class BookDetailHandler extends Handler {
    final BookDetailActivity activity;

    BookDetailHandler(BookDetailActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111:

                activity.itemList = (List) activity.paramMap.get("books");

                if (activity.itemList != null) {
                    activity.booksListView.setAdapter(new BookTitleAdapter(this));
                }

                activity.setListViewHeight(activity.booksListView);
                break;

            default:
                break;
        }
    }
}
