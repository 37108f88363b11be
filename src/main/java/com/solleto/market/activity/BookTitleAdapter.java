/*
 * Shows the titles in BookDetailActivity's itemList as centred text rows, reaching the activity
 * through the handler that created it. Count, item and id all come from itemList by position, so
 * the list must be set before the adapter is attached, as BookDetailHandler does.
 */
package com.solleto.market.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleto.market.vo.BookInfo;

class BookTitleAdapter extends BaseAdapter {
    final BookDetailHandler handler;

    BookTitleAdapter(BookDetailHandler handler) {
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView textView;

        // A recycled row is reused only if it is a TextView. Otherwise a new one is built with the
        // activity as context, and styling is applied on every call so that new and reused rows
        // look the same.
        if ((convertView != null) && (convertView instanceof TextView)) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(handler.activity);
        }
        textView.setText(((BookInfo) handler.activity.itemList.get(position)).getTitle());
        textView.setTextSize(18);
        textView.setTextColor(0xff295278);
        textView.setGravity(Gravity.CENTER);
        textView.setMinHeight(80);

        return textView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return handler.activity.itemList.get(position);
    }

    @Override
    public int getCount() {
        return handler.activity.itemList.size();
    }
}
