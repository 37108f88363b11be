/*
 * Opens the book detail screen when a list row is tapped. It passes the row's BookInfo under
 * "bookinfo" and the fixed origin tag "hotbook" under "comfromid", and starts the activity from
 * the adapter's context.
 */
package com.solleto.market.booklist;

import android.content.Intent;
import android.view.View;

import com.solleto.market.activity.BookDetailActivity;
import com.solleto.market.vo.BookInfo;

class BookClickListener implements View.OnClickListener {
    private final BookInfo bookInfo;
    final BookListAdapter adapter;

    BookClickListener(BookListAdapter adapter, BookInfo bookInfo) {
        this.adapter = adapter;
        this.bookInfo = bookInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, BookDetailActivity.class);
        intent.putExtra("bookinfo", bookInfo);
        intent.putExtra("comfromid", "hotbook");
        adapter.context.startActivity(intent);
    }
}
