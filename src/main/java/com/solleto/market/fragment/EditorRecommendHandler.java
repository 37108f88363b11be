package com.solleto.market.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.solleto.market.booklist.BookListAdapter;

import java.util.List;

/**
 * Runs on the UI thread. 111 shows a page of the editor's books, 333 ends a pull when no more
 * pages are left.
 */
class EditorRecommendHandler extends Handler {

	EditorRecommendHandler(EditorRecommendFragment owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 111:
			owner.listView.onRefreshComplete();
			List books = (List) owner.params.get("books");
			if (books != null) {
				owner.items.addAll(books);
				// A page of other than 10 books is the last one.
				if (books.size() != 10) {
					owner.endReached = true;
				}
			}
			if (owner.adapter == null) {
				owner.adapter = new BookListAdapter(owner.activity, owner.items, owner.listView, "editor");
				owner.listView.setAdapter(owner.adapter);
			} else {
				owner.adapter.notifyDataSetChanged();
			}
			owner.loadingLayout.setVisibility(View.GONE);
			owner.listView.setVisibility(View.VISIBLE);
			break;
		case 333:
			owner.listView.setLastUpdatedLabel("已到达底部");
			owner.listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	final private EditorRecommendFragment owner;

}
