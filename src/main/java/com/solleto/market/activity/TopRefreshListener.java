/*
 * Pull-up handler for TopActivity. While endReached is false it increments page and loads that
 * page with the current orderType. Once endReached is true it posts message 333 after 500 ms, so
 * that TopHandler shows the bottom label and ends the refresh. Pull-down does nothing.
 */
package com.solleto.market.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class TopRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final TopActivity activity;

    TopRefreshListener(TopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (!activity.endReached) {
            activity.page++;
            activity.loadPage(activity.page, activity.orderType);
        }else {
            activity.handler.sendEmptyMessageDelayed(333, 500);
        }
    }
}
