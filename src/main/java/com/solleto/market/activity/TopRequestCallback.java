/*
 * Passes a ranking response to TopHandler. The map is stored in result, the pull-to-refresh
 * indicator is stopped and message 111 is posted for the handler to append the books. The status
 * flag is not consulted.
 */
package com.solleto.market.activity;

import com.solleto.netframe.activity.ResultCallback;

import java.util.Map;

class TopRequestCallback implements ResultCallback {
    final TopActivity activity;

    TopRequestCallback(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result, boolean status){
        onResult((Map)result,status);
    }

    @SuppressWarnings({"unchecked","rawtypes"})
    public void onResult(final Map result, final boolean status) {
        activity.result = result;
        activity.listView.onRefreshComplete();
        activity.handler.sendEmptyMessage(111);
    }
}
