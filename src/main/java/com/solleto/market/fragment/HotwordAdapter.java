/*
 * Feeds SearchFragment's hot-word grid, showing the title of each element in a
 * gridview_hotword_item cell. Items is a raw list whose elements are cast to BookInfo in getView,
 * so any other element type throws ClassCastException.
 */
package com.solleto.market.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solleto.market.R;
import com.solleto.market.vo.BookInfo;

import java.util.ArrayList;

class HotwordAdapter extends BaseAdapter {

	HotwordAdapter(SearchFragment owner, ArrayList items) {
		this.owner = owner;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		HotwordViewHolder holder;

		// A recycled view is reused only when it is a TextView, and its holder comes from its tag.
		// Otherwise a cell is inflated with owner.activity, and a new holder is created and stored
		// as the tag so later reuse can skip findViewById.
		if (convertView != null && convertView instanceof TextView) {
			view = convertView;
			holder = (HotwordViewHolder) view.getTag();
		} else {
			view = View.inflate(owner.activity, R.layout.gridview_hotword_item,
					null);
			holder = new HotwordViewHolder();
			holder.label = (TextView) view.findViewById(R.id.tv_hotword);
			view.setTag(holder);
		}

		holder.label.setText(((BookInfo) items.get(position)).getTitle());
		return view;
	}

	final SearchFragment owner;
	private final ArrayList items;

}
