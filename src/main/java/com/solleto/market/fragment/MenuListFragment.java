/*
 * The left sliding menu: each row opens its screen in MainActivity's content area.
 */
package com.solleto.market.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;

public class MenuListFragment extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates R.layout.list without attaching it to a parent.
        return inflater.inflate(R.layout.list, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The four rows match the cases in onListItemClick by position: 0 search, 1 editor picks,
        // 2 browser, 3 about.
        setListAdapter(new ArrayAdapter<String>(getActivity(), R.layout.right_row, R.id.row_title,
                new String[] { "搜索", "小编推荐", "浏览器", "关于" }));
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
        // The host must be a MainActivity, because showFragmentInContent is called on it.
        MainActivity activity = (MainActivity) getActivity();
        Fragment content;
        switch (position) {
        case 0:
            content = new SearchFragment(activity);
            break;
        case 1:
            content = new EditorRecommendFragment(activity);
            break;
        case 2:
            content = new WebViewActivity(activity);
            break;
        // Position 3, or any other position, opens the about screen.
        default:
            content = new AboutFragment(activity);
            break;
        }
        // A new fragment is created on every click and passed along with its row position.
        activity.showFragmentInContent(content, position);
    }
}
