/*
 * Builds the essence list rows from R.layout.right_row and marks the row at
 * MainActivity.tabPositions[0] as selected.
 */
package com.solleto.market.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;

public class EssenceListAdapter extends ArrayAdapter<EssenceItem> {
	final EssenceListFragment owner;
	private Context context;
	private MainActivity activity;
	
	public EssenceListAdapter(EssenceListFragment essence, Context context) {
		super(context,0);
		this.owner = essence;
		this.context = context;
		// Null if the fragment's activity is not a MainActivity, including when getActivity
		// returns null.
		this.activity = essence.getActivity() instanceof MainActivity ? (MainActivity) essence.getActivity() : null;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A fresh row is inflated only when no recycled view is passed in.
		if (view==null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.right_row, null);
		}
		EssenceItem item = getItem(position);
		
		TextView titleView = (TextView) view.findViewById(R.id.row_title);
		titleView.setText(item.title);
		
		// Slot 0 of the shared tabPositions array belongs to this list. Colors are ARGB ints, and
		// both cases reset text and background because rows are reused. For example, a row first
		// drawn at the selected position and later reused elsewhere gets its normal colors back.
		if (MainActivity.tabPositions[0]==position) {
			titleView.setTextColor(0xffffffff);
			view.setBackgroundColor(0xff565967);
		}else {
			titleView.setTextColor(0xffb5b8cc);
			view.setBackgroundColor(0xff383c4b);
		}
		
		return view;
		
		
	}
}
