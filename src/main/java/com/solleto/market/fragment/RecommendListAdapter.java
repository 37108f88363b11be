/*
 * Lays out recommend-list titles as R.layout.right_row rows, marking the row whose position equals
 * MainActivity.tabPositions[3].
 */
package com.solleto.market.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;

public class RecommendListAdapter extends ArrayAdapter<RecommendItem> {
	final RecommendListFragment owner;
	private Context context;
	private MainActivity activity;
	
	public RecommendListAdapter(RecommendListFragment recommend, Context context) {
		super(context,0);
		this.owner = recommend;
		this.context = context;
		// Stays null unless the fragment is attached to a MainActivity.
		this.activity = recommend.getActivity() instanceof MainActivity ? (MainActivity) recommend.getActivity() : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Rows are inflated only when no recycled view is handed over.
		if (view==null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.right_row, null);
		}
		RecommendItem item = getItem(position);
		
		TextView titleView = (TextView) view.findViewById(R.id.row_title);
		titleView.setText(item.title);
		
		// Slot 3 of tabPositions is read on every call. Both branches assign text and background
		// color, so a reused row cannot keep another position's highlight.
		if (MainActivity.tabPositions[3]==position) {
			titleView.setTextColor(0xffffffff);
			view.setBackgroundColor(0xff565967);
		}else {
			titleView.setTextColor(0xffb5b8cc);
			view.setBackgroundColor(0xff383c4b);
		}
		
		return view;
		
		
	}
}
