package com.solleto.market.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

/**
 * Pull-up loads the next page; pull-down does nothing.
 */
class EditorRecommendRefreshListener implements
		OnRefreshListener2<ListView> {

	EditorRecommendRefreshListener(EditorRecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// While endReached is set, the page is not advanced; message 333 is posted after 500 ms
		// instead, so the pull indicator still closes.
		if (!owner.endReached) {
			owner.page++;
			//init phase data here
			owner.requestPage();
		} else {
			owner.handler.sendEmptyMessageDelayed(333, 500);
		}
	}
	
	final EditorRecommendFragment owner;

}
