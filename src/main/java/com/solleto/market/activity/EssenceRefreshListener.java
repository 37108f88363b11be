package com.solleto.market.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Requests the next page while endReached is false. Once it is true, message 333 is posted after
 * 500 ms.
 */
class EssenceRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final EssenceActivity activity;

    EssenceRefreshListener(EssenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        if (!activity.endReached) {
            activity.currentPage++;
            activity.requestPage(activity.currentPage, activity.sortType);
        } else {
            activity.handler.sendEmptyMessageDelayed(333, 500);
        }
    }
}
