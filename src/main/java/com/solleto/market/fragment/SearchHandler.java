/*
 * Applies SearchFragment's UI updates on the handler's thread after the loader fills the
 * fragment's fields. Message 111 shows hot words, 222 appends a page of results, and 333 ends the
 * pull-up at the bottom of the list.
 */
package com.solleto.market.fragment;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.widget.LinearLayout;

import com.solleto.market.booklist.BookListAdapter;

class SearchHandler extends Handler {

	SearchHandler(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			owner.showKeywords(owner.keywords);
			break;
		case 222:
			owner.listView.onRefreshComplete();
			// 此判断是为了页面显示totalkeywords时，只会发送一次（第一次请求数据时）
			if (owner.page == 1) {
				// On the first page, the keyword grid is hidden, the summary is rebuilt with the
				// search term and totalNum colored via Html.fromHtml, and old items are cleared.
				owner.keywordsLayout.setVisibility(LinearLayout.GONE);
				owner.resultLayout.setVisibility(LinearLayout.VISIBLE);
				String text = "<font color='#333333'>根据“</font><font color='#295278'>"
						+ owner.searchText
						+ "</font><font color='#333333'>”共有</font><font color='#eb6100'>"
						+ owner.totalNum
						+ "</font><font color='#333333'>条数据</font>";
				Spanned spanned = Html.fromHtml(text);
				owner.resultText.setText(spanned);

				// 当开始加载数据时，清空搜索结果的数据集合
				owner.items.clear();
			}
			// 假如获取到的数据小于10条那么设置endReached为true，上拉的时候有提示
			if (owner.results.size() != 10) {
				owner.endReached = true;
			}
			// 任何时候都需要添加新获取的数据
			owner.items.addAll(owner.results);
			// 若adapter为空，则给他创建一个adapter并赋值给listview
			if (owner.adapter == null) {
				// The adapter is built once, over the same items list, so later pages only need
				// notifyDataSetChanged.
				owner.adapter = new BookListAdapter(owner.activity, owner.items, owner.listView, "search");
				owner.listView.setAdapter(owner.adapter);
			} else {
				owner.adapter.notifyDataSetChanged();
			}
			break;
		// Closes the pull-up indicator with an end-of-list label; this case falls through to
		// default, which only breaks.
		case 333:
			owner.listView.setLastUpdatedLabel("已到达底部");
			owner.listView.onRefreshComplete();
		default:
			break;
		}
	}

	final private SearchFragment owner;

}
