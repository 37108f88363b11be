/*
 * Turns a tapped hot word into a new search: it reads the cell's trimmed text, copies it into the
 * search box, and searches from the first page.
 */
package com.solleto.market.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solleto.market.R;

class HotwordClickListener implements AdapterView.OnItemClickListener {

	HotwordClickListener(SearchFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TextView tv_hotword = (TextView) view.findViewById(R.id.tv_hotword);
		owner.searchText = tv_hotword.getText().toString().trim();
		owner.searchInput.setText(owner.searchText);

		// Page 1 makes SearchHandler's 222 branch clear earlier results and redraw the result
		// summary for the new term.
		owner.page = 1;
		owner.search(owner.page);
	}
	
	final SearchFragment owner;

}
