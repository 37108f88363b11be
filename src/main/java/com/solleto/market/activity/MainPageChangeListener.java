/*
 * Keeps the main screen in step with the pager. When a page is selected, it sets the top bar
 * title, checks the matching radio button, and hands that page's list fragment to
 * showSecondaryFragment. It then tells each of the five tab activities to reload. The selected
 * tab's activity only loads when it is empty, while the other tabs are reset through initAll. The
 * essence tab is the exception: it gets onRefreshData while pages 1 to 3 are shown. Each fragment
 * is created on the first visit to its page and then cached in this listener's fields. The scroll
 * callbacks do nothing.
 */
package com.solleto.market.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.solleto.market.fragment.CategoryListFragment;
import com.solleto.market.fragment.EssenceListFragment;
import com.solleto.market.fragment.FreeListFragment;
import com.solleto.market.fragment.RecommendListFragment;
import com.solleto.market.fragment.TopListFragment;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

class MainPageChangeListener implements OnPageChangeListener {
		final MainActivity mainActivity;
		
		MainPageChangeListener(MainActivity activity){
			mainActivity = activity;
		}
		/**
		 * Each fragment stays null until its page is first selected, and the same instance is
		 * reused on every later visit.
		 */
		private EssenceListFragment essenceListFragment;
		private TopListFragment topListFragment;
		private FreeListFragment freeListFragment;
		private RecommendListFragment recommendListFragment;
		private CategoryListFragment categoryListFragment;
		
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			// The title lookup runs before the switch, so position must be a valid index into
			// tabTitles for every page, including those handled by the default branch.
			mainActivity.topBarText.setText(mainActivity.tabTitles[position]);
			switch (position) {
			// Every case casts the activity's stored tab objects to their concrete activity
			// classes, so each field must hold that exact type or the cast throws.
			case 0:
				mainActivity.essenceRadio.setChecked(true);
				if (essenceListFragment == null) {
					essenceListFragment = new EssenceListFragment();
				}
				mainActivity.showSecondaryFragment(essenceListFragment);
				((EssenceActivity) mainActivity.essenceActivity).initAll();
				((TopActivity) mainActivity.topActivity).initAll();
				((FreeActivity) mainActivity.freeActivity)
						.initAll();
				((RecommendActivity) mainActivity.recommendActivity)
						.initAll();
				((CategoryActivity) mainActivity.categoryActivity)
						.initAll();
				break;
			// On this page the essence tab is refreshed with onRefreshData rather than initAll,
			// and the top tab loads only when it has no data yet.
			case 1:
				mainActivity.topRadio.setChecked(true);
				if (topListFragment == null) {
					topListFragment = new TopListFragment();
				}
				mainActivity.showSecondaryFragment(topListFragment);
				((EssenceActivity) mainActivity.essenceActivity)
						.onRefreshData();
				((TopActivity) mainActivity.topActivity).loadIfEmpty();
				((FreeActivity) mainActivity.freeActivity)
						.initAll();
				((RecommendActivity) mainActivity.recommendActivity)
						.initAll();
				((CategoryActivity) mainActivity.categoryActivity)
						.initAll();
				break;
			case 2:
				mainActivity.freeRadio.setChecked(true);
				if (freeListFragment == null) {
					freeListFragment = new FreeListFragment();
				}
				mainActivity.showSecondaryFragment(freeListFragment);
				((EssenceActivity) mainActivity.essenceActivity)
						.onRefreshData();
				((TopActivity) mainActivity.topActivity).initAll();
				((FreeActivity) mainActivity.freeActivity).loadIfEmpty();
				((RecommendActivity) mainActivity.recommendActivity)
						.initAll();
				((CategoryActivity) mainActivity.categoryActivity)
						.initAll();
				break;
			// The recommend tab uses refreshIfEmpty, not the loadIfEmpty called by the other tabs'
			// own pages.
			case 3:
				mainActivity.recommendRadio.setChecked(true);
				if (recommendListFragment == null) {
					recommendListFragment = new RecommendListFragment();
				}
				mainActivity.showSecondaryFragment(recommendListFragment);
				((EssenceActivity) mainActivity.essenceActivity)
						.onRefreshData();
				((TopActivity) mainActivity.topActivity).initAll();
				((FreeActivity) mainActivity.freeActivity).initAll();
				((RecommendActivity) mainActivity.recommendActivity)
						.refreshIfEmpty();
				((CategoryActivity) mainActivity.categoryActivity)
						.initAll();
				break;
			// Unlike the other cases, the category radio is checked only after the fragment is
			// shown and the tabs are reloaded.
			case 4:
				if (categoryListFragment == null) {
					categoryListFragment = new CategoryListFragment();
				}
				mainActivity.showSecondaryFragment(categoryListFragment);
				((EssenceActivity) mainActivity.essenceActivity).initAll();
				((TopActivity) mainActivity.topActivity).initAll();
				((FreeActivity) mainActivity.freeActivity).initAll();
				((RecommendActivity) mainActivity.recommendActivity)
						.initAll();
				((CategoryActivity) mainActivity.categoryActivity)
						.loadIfEmpty();
				mainActivity.categoryRadio.setChecked(true);
				break;
			// Only positions above 4 reach this branch, and they first need a title entry. Here
			// the sliding menu is set to respond to touches only from its margin.
			default:
				mainActivity.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				break;
			}
		}

	}
