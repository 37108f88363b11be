/*
 * A side menu of six fixed book categories. Tapping a row highlights it and asks MainActivity to
 * open tab 4 with that row's position and title. Under ResponsiveUIActivity it instead switches
 * content to a null fragment.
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

public class CategoryListFragment extends ListFragment {

    private CategoryListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Insertion order defines positions 0 to 5, which openCategory turns back into titles
        // through adapter.getItem.
        adapter = new CategoryListAdapter(this, getActivity());
        adapter.add(new CategoryItem(this, "玄幻奇幻"));
        adapter.add(new CategoryItem(this, "都市青春"));
        adapter.add(new CategoryItem(this, "女生言情"));
        adapter.add(new CategoryItem(this, "武侠仙侠"));
        adapter.add(new CategoryItem(this, "历史军事"));
        adapter.add(new CategoryItem(this, "网游竞技"));
        setListAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // First resets the rows on screen to the unselected colours, so only the tapped row ends
        // up highlighted. Rows off screen are coloured from tabPositions when they scroll in.
        for (int i = 0; i < lv.getChildCount(); i++) {
            View listItem = lv.getChildAt(i);
            listItem.setBackgroundColor(0xFF383C4B);
            ((TextView)listItem.findViewById(R.id.row_title)).setTextColor(0xFFB5B8CC);
        }
        Fragment newContent = null;
        // Every position, 4, 5 or any other, takes the same branch.
        switch (position) {
        case 4:
        case 5:
        default:
            v.setBackgroundColor(0xFF565967);
            ((TextView)v.findViewById(R.id.row_title)).setTextColor(0xFFFFFFFF);
            openCategory(newContent, position);
            break;
        }
    }

    private void openCategory(Fragment newContent, int position) {
        if (getActivity() != null) {
            String title = adapter.getItem(position).title;
            if(getActivity() instanceof MainActivity){
                MainActivity mainActivity = ((MainActivity)getActivity());
                // The position and title identify the category, and 4 is the tab index this menu
                // always uses.
                mainActivity.updateTab(newContent,position,title, 4);
            }
            else if (getActivity() instanceof ResponsiveUIActivity) {
                ResponsiveUIActivity ra = (ResponsiveUIActivity) getActivity();
                ra.switchContent(newContent);
            }
        }

    }

}
