package com.solleto.market.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.vo.BookInfo;

import java.util.List;

/**
 * Runs on the handler's looper and applies results for RecommendActivity. Message 111 means a page
 * arrived, and 333 means the end of the list was reached.
 */
class RecommendHandler extends Handler {
		final RecommendActivity activity;
		private void setupAdapter() {
			activity.listAdapter = new BookListAdapter(activity,
					activity.bookList, activity.pullListView,"1");
			activity.pullListView.setAdapter(activity.listAdapter);
		}
		
		RecommendHandler(RecommendActivity recommendActivity){
			this.activity = recommendActivity;
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:// 正确传回当前页的数据
				// The loading layout is hidden only for the first page, since later pages load
				// under an already visible list.
				if (activity.pageIndex == 1) {
					activity.loadingLayout.setVisibility(View.GONE);
				}
				// dataMap holds a "books" list: JsonParser fails the request when a reply has
				// none.
				List<BookInfo> booklist = (List<BookInfo>) activity.dataMap
						.get("books");
				activity.bookList.addAll(booklist);
				// A page with a size other than 10 counts as the last one. endReached then blocks
				// any further pull-up loads.
				if (booklist.size() != 10) {// 加载完毕
					activity.endReached = true;
				}
				// The adapter is created once on the first page, then only told that the shared
				// bookList grew.
				if (activity.listAdapter == null) {
					setupAdapter();
				} else
					activity.listAdapter.notifyDataSetChanged();
				break;
			case 333:// 无法加载更多了
				activity.pullListView.setLastUpdatedLabel("已到达底部");
				activity.pullListView.onRefreshComplete();
				break;
			}
		}
		
	}
