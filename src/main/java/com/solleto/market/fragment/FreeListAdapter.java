/*
 * Shows free-list titles in R.layout.right_row rows and highlights the position held in
 * MainActivity.tabPositions[2]; unlike the sibling adapters, it keeps no Context field.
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

public class FreeListAdapter extends ArrayAdapter<FreeItem> {
	final FreeListFragment owner;
	private MainActivity activity;
	
	public FreeListAdapter(FreeListFragment free, Context context) {
		super(context,0);
		this.owner = free;
		this.activity = free.getActivity() instanceof MainActivity ? (MainActivity) free.getActivity() : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates a row only when the list has none to recycle.
		if (view==null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.right_row, null);
		}
		FreeItem item = getItem(position);
		
		TextView titleView = (TextView) view.findViewById(R.id.row_title);
		titleView.setText(item.title);
		
		// Each branch sets both colors, so reused rows lose a stale highlight. The selected row is
		// white on 0xff565967, and every other row is 0xffb5b8cc on 0xff383c4b.
		if (MainActivity.tabPositions[2]==position) {
			titleView.setTextColor(0xffffffff);
			view.setBackgroundColor(0xff565967);
		}else {
			titleView.setTextColor(0xffb5b8cc);
			view.setBackgroundColor(0xff383c4b);
		}
		
		return view;
		
		
	}
}
