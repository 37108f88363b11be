/*
 * Handles pull-up on the search results. While endReached is false it loads the next page;
 * otherwise it posts 333 after 500 ms so the handler labels the list end and closes the indicator.
 */
package com.solleto.market.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

class SearchRefreshListener implements
		OnRefreshListener2<ListView> {

	SearchRefreshListener(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载更多显示空结果
		if (!owner.endReached) {
			// The page is advanced before loading, so loadResults receives the new page number.
			owner.page++;
			owner.loadResults(owner.page);
		} else {
			owner.handler.sendEmptyMessageDelayed(333, 500);
		}
	}
	
	final SearchFragment owner;

}
