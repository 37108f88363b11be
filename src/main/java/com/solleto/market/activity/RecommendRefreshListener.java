package com.solleto.market.activity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

/**
 * Pull-up loads the next page. Pull-down does nothing.
 */
class RecommendRefreshListener implements OnRefreshListener2 {
		final RecommendActivity activity;
		
		RecommendRefreshListener(RecommendActivity recommendActivity){
			this.activity = recommendActivity;
		}
		@Override
		public void onPullDownToRefresh(PullToRefreshBase refreshView) {

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase refreshView) {
			// endReached is set once the last page arrives. After that, a pull shows the "reached
			// bottom" label after 500 ms instead of loading.
			if (!activity.endReached) {
				activity.pageIndex = activity.pageIndex + 1;
				activity.loadPage(activity.pageIndex, activity.sortType);
			} else {// 到达底部
				activity.handler.sendEmptyMessageDelayed(333, 500);
			}
		}

	}
