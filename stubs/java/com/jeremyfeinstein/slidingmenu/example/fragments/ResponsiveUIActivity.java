/*
 * Stand-in for ResponsiveUIActivity of the SlidingMenu library's example app, which no registry
 * serves; only switchContent, which the app's menu fragments call when they sit in one.
 */
package com.jeremyfeinstein.slidingmenu.example.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

public class ResponsiveUIActivity extends FragmentActivity {

	public void switchContent(Fragment fragment) {
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}
}
