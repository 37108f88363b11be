/*
 * Renders category titles as R.layout.right_row rows and highlights the row at the position stored
 * in MainActivity.tabPositions[4].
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

public class CategoryListAdapter extends ArrayAdapter<CategoryItem> {
	final CategoryListFragment owner;
	private Context context;
	private MainActivity activity;
	
	public CategoryListAdapter(CategoryListFragment category, Context context) {
		super(context,0);
		this.owner = category;
		this.context = context;
		// Left null when the fragment is hosted by another activity or not attached, since
		// instanceof is false for null.
		this.activity = category.getActivity() instanceof MainActivity ? (MainActivity) category.getActivity() : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Recycled rows are reused; inflation with a null parent happens only when the list
		// supplies no view.
		if (view==null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			view = inflater.inflate(R.layout.right_row, null);
		}
		CategoryItem item = getItem(position);
		
		TextView titleView = (TextView) view.findViewById(R.id.row_title);
		titleView.setText(item.title);
		
		// Both branches set text and background, so a recycled row never keeps the highlight of
		// its earlier position; the selected row gets white text on 0xff565967, the others
		// 0xffb5b8cc text on 0xff383c4b.
		if (MainActivity.tabPositions[4]==position) {
			titleView.setTextColor(0xffffffff);
			view.setBackgroundColor(0xff565967);
		}else {
			titleView.setTextColor(0xffb5b8cc);
			view.setBackgroundColor(0xff383c4b);
		}
		
		return view;
		
		
	}
}
