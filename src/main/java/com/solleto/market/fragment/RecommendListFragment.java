/*
 * A side menu of three best-seller periods: day, week and month. Tapping a row highlights it and
 * asks MainActivity to open tab 3 with that row's position and title. Under ResponsiveUIActivity
 * it switches content to a null fragment.
 */
package com.solleto.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;
import com.jeremyfeinstein.slidingmenu.example.fragments.ResponsiveUIActivity;

public class RecommendListFragment extends ListFragment {

  private RecommendListAdapter adapter;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.list, null);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    adapter = new RecommendListAdapter(this, getActivity());
    // Positions 0, 1 and 2 map to these titles in this order.
    adapter.add(new RecommendItem(this, "今日畅销"));
    adapter.add(new RecommendItem(this, "本周畅销"));
    adapter.add(new RecommendItem(this, "本月畅销"));
    setListAdapter(adapter);
  }

  @Override
  public void onListItemClick(ListView lv, View v, int position, long id) {
    // Clears all three rows to the unselected colours before the tapped row is marked.
    for (int i = 0; i < 3; i++) {
      View listItem = lv.getChildAt(i);
      listItem.setBackgroundColor(0xFF383C4B);
      ((TextView)listItem.findViewById(R.id.row_title)).setTextColor(0xFFB5B8CC);
    }
    Fragment newContent = null;
    switch (position)
    {
    default:
    	v.setBackgroundColor(0xFF565967);
    	((TextView)v.findViewById(R.id.row_title)).setTextColor(0xFFFFFFFF);
    	openRecommend(newContent,position);
      break;
    }
  }

  private void openRecommend(Fragment newContent, int position) {
		if (getActivity() != null){
			String title = adapter.getItem(position).title;
			if(getActivity() instanceof MainActivity){
				MainActivity mainActivity = ((MainActivity)getActivity());
				// 3 is the tab index this menu always uses.
				mainActivity.updateTab(newContent,position,title, 3);
			}
			else if (getActivity() instanceof ResponsiveUIActivity) {
				ResponsiveUIActivity ra = (ResponsiveUIActivity) getActivity();
				ra.switchContent(newContent);
			}
		}
		
	}

}
