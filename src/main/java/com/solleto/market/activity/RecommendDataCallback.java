/*
 * Receives the recommend list reply and stores the result map on the activity. It ends the
 * pull-to-refresh animation, then posts message 111 so the activity's handler adds the books. The
 * result is cast to Map, so any other type throws here.
 */
package com.solleto.market.activity;

import com.solleto.netframe.activity.ResultCallback;

import java.util.Map;

class RecommendDataCallback implements ResultCallback {
		final RecommendActivity activity;
		
		RecommendDataCallback(RecommendActivity recommendActivity){
			this.activity = recommendActivity;
		}
		@Override
		public void onResult(Object result, boolean isSuccess) {

			onDataLoaded((Map) result, isSuccess);
		}

		public void onDataLoaded(Map map, boolean isSuccess) {
			activity.dataMap = map;
			activity.pullListView.onRefreshComplete();
			activity.handler.sendEmptyMessage(111);// 发送更新数据消息
		}

	}
