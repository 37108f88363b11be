/*
 * Stores a network result map on BookDetailActivity and posts message 111, so that
 * BookDetailHandler reads it on the handler's thread. The status flag is not consulted.
 */
package com.solleto.market.activity;

import com.solleto.netframe.activity.ResultCallback;

import java.util.Map;

class BookDetailRequestCallback implements ResultCallback {
    final BookDetailActivity activity;

    BookDetailRequestCallback(BookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, boolean status){
        onResult((Map)result,status);
    }

    @SuppressWarnings("unchecked")
    public void onResult(Map paramMap, boolean status) {
        activity.paramMap = paramMap;
        activity.handler.sendEmptyMessage(111);
    }
}
