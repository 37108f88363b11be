/*
 * Wraps the activity's content in a SlidingMenu whose menu frame is filled by a MenuListFragment.
 * onCreate must run before setContentView, because setContentView puts the inflated layout into
 * slidingMenu and then sets slidingMenu itself as the window content. toggle and getSlidingMenu
 * give subclasses the same menu.
 */
package com.jeremyfeinstein.slidingmenu.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solleto.market.R;
import com.solleto.market.fragment.MenuListFragment;

/**
 * Base of MainActivity: its content sits in a SlidingMenu whose left menu is MenuListFragment.
 */
public class SlidingBaseActivity extends FragmentActivity {
	private int titleRes;
	private SlidingMenu slidingMenu;

	public SlidingBaseActivity(int titleRes) {
		this.titleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(titleRes);
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMenu(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuListFragment()).commit();
	}

	@Override
	public void setContentView(int layoutResID) {
		slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, null));
		super.setContentView(slidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
