/*
 * Renders top-list titles as R.layout.right_row rows and highlights the row at the position stored
 * in MainActivity.tabPositions[1].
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

public class TopListAdapter extends ArrayAdapter<TopItem> {
	final TopListFragment owner;
	private Context context;
	private MainActivity activity;
	
	public TopListAdapter(TopListFragment top, Context context) {
		super(context,0);
		this.owner = top;
		this.context = context;
		// Null when the hosting activity is not a MainActivity or the fragment is detached.
		this.activity = top.getActivity() instanceof MainActivity ? (MainActivity) top.getActivity() : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflation runs only when no recycled row arrives.
		if (view==null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.right_row, null);
		}
		TopItem item = getItem(position);
		
		TextView titleView = (TextView) view.findViewById(R.id.row_title);
		titleView.setText(item.title);
		
		// Slot 1 of tabPositions is this list's selection. Both colors are set on every call, so a
		// reused row drawn selected before is repainted normally.
		if (MainActivity.tabPositions[1]==position) {
			titleView.setTextColor(0xffffffff);
			view.setBackgroundColor(0xff565967);
		}else {
			titleView.setTextColor(0xffb5b8cc);
			view.setBackgroundColor(0xff383c4b);
		}
		
		return view;
		
		
	}
}
