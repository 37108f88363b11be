/*
 * Passes a page response to EssenceHandler. The map is stored in paramMap, the pull-to-refresh
 * indicator is stopped and message 111 is posted for the handler to append the books. The status
 * flag is not consulted.
 */
package com.solleto.market.activity;

import com.solleto.netframe.activity.ResultCallback;

import java.util.Map;

class EssenceRequestCallback implements ResultCallback {
    final EssenceActivity activity;

    EssenceRequestCallback(EssenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, boolean status) {
        onResult((Map) result, status);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onResult(Map paramMap, boolean status) {
        activity.paramMap = paramMap;
        activity.pullListView.onRefreshComplete();
        activity.handler.sendEmptyMessage(111);
    }

}
