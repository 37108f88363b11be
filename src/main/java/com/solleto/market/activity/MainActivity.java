/*
 * Hosts five tab screens, each a child activity started in a LocalActivityManager whose decor view
 * becomes one page of a ViewPager, with a sliding menu on the left and a second menu on the right.
 * onCreate loads the "config" preferences and then runs initContent, findViews, bindListeners and
 * setupTabs in that order. The layout must be set before views are looked up, and the child
 * activities must be started before they are fetched by id. onResume reinitialises or refreshes
 * the children according to currentTab, and updateTab sends a menu choice to the matching child's
 * reload method. A fragment can replace the tab layout in the content frame until the back key
 * restores it.
 */
package com.solleto.market.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solleto.market.R;
import com.solleto.market.booklist.TabPagerAdapter;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.fragment.EssenceListFragment;
import com.solleto.market.service.LogService;
import com.solleto.netframe.util.NetUtil;
import com.jeremyfeinstein.slidingmenu.example.SlidingBaseActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends SlidingBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private SlidingMenu slidingMenu;
	private LocalActivityManager activityManager;
	private ViewPager viewPager;
	protected int currentTab;
	RadioButton essenceRadio;
	RadioButton topRadio;
	RadioButton categoryRadio;
	RadioButton freeRadio;
	RadioButton recommendRadio;
	private RadioGroup tabGroup;
	private Button rightMenuButton;
	private Button leftMenuButton;
	TextView topBarText;
	private View mainLayout;
	private View contentFrame;

	/**
	 * Time in milliseconds of the last back press that showed the exit toast. Starting at zero
	 * makes the first press always take the toast branch, since the current time minus zero
	 * exceeds 2000.
	 */
	protected long lastBackPressTime = 0;
	/**
	 * True from showFragmentInContent until the back key calls restoreMainLayout, so back first
	 * leaves fragment mode instead of counting toward exit.
	 */
	private boolean inFragmentMode = false;
	private Fragment currentFragment;
	private SharedPreferences configPrefs;
	/**
	 * Static, so it is shared by every instance. updateTab stores the last selected position for
	 * each tab here, indexed 0 to 4 in the page order used by setupTabs.
	 */
	public static int[] tabPositions = new int[5];
	private Intent logServiceIntent;
	
	public MainActivity() {
		super(R.string.about);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be assigned here because onResume reads it, and onResume always runs after
		// onCreate.
		configPrefs=this.getSharedPreferences("config", MODE_PRIVATE);
		initAll(savedInstanceState);
	}
	
	/**
	 * Order matters: initContent sets the layout that findViews searches, bindListeners needs
	 * those views to be non-null, and setupTabs fills the ViewPager that bindListeners already
	 * listens to.
	 */
	private void initAll(Bundle savedInstanceState){
		initContent(savedInstanceState);
		findViews();
		bindListeners();
		setupTabs();
	}

	protected void findViews() {
		leftMenuButton = (Button) findViewById(R.id.btn_menu_left);
		rightMenuButton = (Button) findViewById(R.id.btn_menu_right);
		contentFrame = findViewById(R.id.content_frame);
		mainLayout = findViewById(R.id.layout_main);
		essenceRadio = (RadioButton) findViewById(R.id.rd_essence);
		topRadio = (RadioButton) findViewById(R.id.rd_top);
		freeRadio = (RadioButton) findViewById(R.id.rd_free);
		recommendRadio = (RadioButton) findViewById(R.id.rd_recommend);
		categoryRadio = (RadioButton) findViewById(R.id.rd_category);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		tabGroup = (RadioGroup) findViewById(R.id.rg_main_btns);
		topBarText = (TextView) findViewById(R.id.tv_topbar);
	}
	
	protected void initContent(Bundle savedInstanceState){
		setContentView(R.layout.activity_main_tab);
		// The true argument puts the manager in single mode, keeping only one child activity in
		// the started state. dispatchCreate passes the saved state on and must run before any
		// child is started.
		activityManager=new LocalActivityManager(this, true);
		activityManager.dispatchCreate(savedInstanceState);
		
		initTabTitles();
	} 
	
	/**
	 * Index i holds the title of tab i. updateTab overwrites an entry with the chosen category
	 * text.
	 */
	String[] tabTitles=new String[5];
	private void initTabTitles(){
		tabTitles[0]="今日精品";
		tabTitles[1]="今日排行";
		tabTitles[2]="今日免费";
		tabTitles[3]="今日畅销";
		tabTitles[4]="玄幻奇幻";
	}
	
	Activity essenceActivity=null;
	Activity topActivity=null;
	Activity freeActivity=null;
	Activity recommendActivity=null;
	Activity categoryActivity=null;
	
	/**
	 * Starts or reuses the child registered under id and returns its window's decor view for use
	 * as a page. The same id later retrieves the Activity through getActivity.
	 */
	private View startTabActivity(final String id,Intent intent){
		return activityManager.startActivity(id, intent).getDecorView();
	}
	
	protected void setupTabs() {
		
		// The log service is stopped again in onDestroy through this same intent.
		logServiceIntent=new Intent(this,LogService.class);
		startService(logServiceIntent);
		
		// Page order is essence 0, top 1, free 2, recommend 3, category 4. This matches the
		// setCurrentItem indexes in onClick, the "tab_item_" numbers in onCheckedChanged and the
		// tabIndex cases in updateTab.
		List<View>viewList=new ArrayList<View>();
		viewList.add(startTabActivity("ESSENCE",new Intent(this,EssenceActivity.class)));
		viewList.add(startTabActivity("TOP",new Intent(this,TopActivity.class)));
		viewList.add(startTabActivity("FREE",new Intent(this,FreeActivity.class)));
		viewList.add(startTabActivity("RECOMMEND",new Intent(this,RecommendActivity.class)));
		viewList.add(startTabActivity("CATEGORY",new Intent(this,CategoryActivity.class)));
		
		viewPager.setAdapter(new TabPagerAdapter(viewList));
		viewPager.setCurrentItem(0);
		
		slidingMenu = getSlidingMenu();
		// LEFT_RIGHT enables both menus. Margin touch mode opens them only by dragging from a
		// screen edge, which leaves horizontal swipes in the middle to the ViewPager.
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		slidingMenu.setSecondaryMenu(R.layout.menu_frame_two);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, new EssenceListFragment()).commit();
		
		// These references are cached once and then cast to their concrete classes in onResume and
		// updateTab.
		essenceActivity=activityManager.getActivity("ESSENCE");
		topActivity=activityManager.getActivity("TOP");
		freeActivity=activityManager.getActivity("FREE");
		categoryActivity=activityManager.getActivity("CATEGORY");
		recommendActivity=activityManager.getActivity("RECOMMEND");
		
	}

	/**
	 * Each radio button has two listeners: its click listener moves the pager, and the group's
	 * checked listener sends a broadcast.
	 */
	protected void bindListeners() {
		leftMenuButton.setOnClickListener(this);
		rightMenuButton.setOnClickListener(this);
		essenceRadio.setOnClickListener(this);
		freeRadio.setOnClickListener(this);
		categoryRadio.setOnClickListener(this);
		topRadio.setOnClickListener(this);
		recommendRadio.setOnClickListener(this);
		tabGroup.setOnCheckedChangeListener(this);
		viewPager.setOnPageChangeListener(new MainPageChangeListener(this));
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Broadcasts the shared action with "funid" set to "tab_item_" plus the tab index. For
		// example, checking rd_free sends "tab_item_2". An unmatched id sends nothing.
		Intent intent = new Intent();
		switch (checkedId) {
		case R.id.rd_essence:
			intent.putExtra("funid", "tab_item_" + 0);
			intent.setAction("com.solleto.market.action");
			sendBroadcast(intent);
			break;
		case R.id.rd_top:
			intent.putExtra("funid", "tab_item_" + 1);
			intent.setAction("com.solleto.market.action");
			sendBroadcast(intent);
			break;
		case R.id.rd_free:
			intent.putExtra("funid", "tab_item_" + 2);
			intent.setAction("com.solleto.market.action");
			sendBroadcast(intent);
			break;
		case R.id.rd_recommend:
			intent.putExtra("funid", "tab_item_" + 3);
			intent.setAction("com.solleto.market.action");
			sendBroadcast(intent);
			break;
		case R.id.rd_category:
			intent.putExtra("funid", "tab_item_" + 4);
			intent.setAction("com.solleto.market.action");
			sendBroadcast(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The left button toggles the left menu and the right button opens the secondary menu.
		// Each radio button selects its page by the index used in setupTabs.
		switch (v.getId()) {
		case R.id.btn_menu_left:
			toggle();
			break;
		case R.id.btn_menu_right:
			getSlidingMenu().showSecondaryMenu();
			break;
		case R.id.rd_essence:
			viewPager.setCurrentItem(0);
			break;
		case R.id.rd_top:
			viewPager.setCurrentItem(1);
			break;
		case R.id.rd_free:
			viewPager.setCurrentItem(2);
			break;
		case R.id.rd_recommend:
			viewPager.setCurrentItem(3);
			break;
		case R.id.rd_category:
			viewPager.setCurrentItem(4);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the log service if setupTabs started it, then ends the whole process with
		// killProcess and System.exit(1).
		super.onDestroy();
		if(logServiceIntent!=null){
			stopService(logServiceIntent);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// When "homekeydown" is true, this resume checks for an update only if the network is
		// available. It then clears the flag either way, and commit writes it synchronously.
		if (configPrefs.getBoolean("homekeydown", false)) {
			if (NetUtil.isNetworkAvailable(this)) {
				SystemInfo.checkUpdate(this, null, null);
			}
			SharedPreferences.Editor editor= configPrefs.edit();
			editor.putBoolean("homekeydown", false);
			editor.commit();
		}
		
		// Resumes the child activities held by the manager along with this activity.
		activityManager.dispatchResume();
		
		if(viewPager==null){
			return;
		}
		
		// The child for currentTab gets its load-if-empty or refresh-if-empty call, and the other
		// children get initAll. The exception is essence, which gets onRefreshData when the
		// current tab is 1, 2 or 3. For example, with currentTab 2 the free child runs loadIfEmpty
		// and the top child runs initAll. The instanceof guard checks only the current tab's
		// child. Values outside 0 to 4 do nothing.
		switch (currentTab) {
		case 0:
			if(essenceActivity==null||!(essenceActivity instanceof EssenceActivity)){
				return;
			}
			((EssenceActivity)essenceActivity).initAll();
			
			((TopActivity)topActivity).initAll();
			((FreeActivity)freeActivity).initAll();
			 ((RecommendActivity)recommendActivity).initAll();
			 ((CategoryActivity)categoryActivity).initAll();
			
			
			break;
		case 1:
			if(topActivity==null||!(topActivity instanceof TopActivity)){
				return;
			}
			((EssenceActivity)essenceActivity).onRefreshData();
			((TopActivity)topActivity).loadIfEmpty();
			((FreeActivity)freeActivity).initAll();
			 ((RecommendActivity)recommendActivity).initAll();
			 ((CategoryActivity)categoryActivity).initAll();
			break;
		case 2:
			if(freeActivity==null||!(freeActivity instanceof FreeActivity)){
				return;
			}
			((EssenceActivity)essenceActivity).onRefreshData();
			((TopActivity)topActivity).initAll();
			((FreeActivity)freeActivity).loadIfEmpty();
			 ((RecommendActivity)recommendActivity).initAll();
			 ((CategoryActivity)categoryActivity).initAll();
			break;
		case 3:
			if(recommendActivity==null||!(recommendActivity instanceof RecommendActivity)){
				return;
			}
			((EssenceActivity)essenceActivity).onRefreshData();
			((TopActivity)topActivity).initAll();
			((FreeActivity)freeActivity).initAll();
			 ((RecommendActivity)recommendActivity).refreshIfEmpty();
			 ((CategoryActivity)categoryActivity).initAll();
			break;
		case 4:
			if(categoryActivity==null||!(categoryActivity instanceof CategoryActivity)){
				return;
			}
			
			((EssenceActivity)essenceActivity).initAll();
			((TopActivity)topActivity).initAll();
			((FreeActivity)freeActivity).initAll();
			 ((RecommendActivity)recommendActivity).initAll();
			 ((CategoryActivity)categoryActivity).loadIfEmpty();
			break;
		default:
			break;
		}
	}

	/**
	 * Switches to left-only menu mode so the right edge no longer opens the secondary menu, then
	 * puts the fragment into the content frame. It closes any open menu and shows the content
	 * frame in place of the tab layout.
	 */
	public void showFragmentInContent(Fragment targetFragment, int position) {
		inFragmentMode = true;
		currentFragment = targetFragment;
		slidingMenu.setMode(SlidingMenu.LEFT);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, targetFragment).commit();
		slidingMenu.showContent();
		contentFrame.setVisibility(View.VISIBLE);
		mainLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Records catId as the tab's title and top bar text and stores position in tabPositions, then
	 * calls the tab's reload method with that position. Tabs 0 to 3 accept positions 0 to 2 and
	 * the category tab accepts 0 to 5; other positions only update the title and the stored
	 * position. For example, updateTab(f, 1, "x", 1) calls reloadByOrder(1) on the top child.
	 * showContent then closes the menu.
	 */
	public void updateTab(Fragment targetFragment, int position,String catId,int tabIndex){
		tabTitles[tabIndex]=catId;
		topBarText.setText(catId);
		tabPositions[tabIndex]=position;
		
		switch (tabIndex) {
		case 0:
			switch (position) {
			case 0:
				((EssenceActivity)essenceActivity).refreshList(0);
				break;
			case 1:
				((EssenceActivity)essenceActivity).refreshList(1);
				break;
			case 2:
				((EssenceActivity)essenceActivity).refreshList(2);
				break;
			}
			break;
		case 1:
			switch (position) {
			case 0:
				 ((TopActivity)topActivity).reloadByOrder(0);
				break;
			case 1:
				 ((TopActivity)topActivity).reloadByOrder(1);
				break;
			case 2:
				 ((TopActivity)topActivity).reloadByOrder(2);
				break;
			}
			break;
		case 2:
			switch (position) {
			case 0:
				((FreeActivity)freeActivity).refreshList(0);
				break;
			case 1:
				((FreeActivity)freeActivity).refreshList(1);
				break;
			case 2:
				((FreeActivity)freeActivity).refreshList(2);
				break;
			}
			break;
		case 3:
			switch (position) {
			case 0:
				((RecommendActivity)recommendActivity).resetAndLoad(0);
				break;
			case 1:
				((RecommendActivity)recommendActivity).resetAndLoad(1);
				break;
			case 2:
				((RecommendActivity)recommendActivity).resetAndLoad(2);
				break;
			}
			break;
		case 4:
			switch (position) {
			case 0:
				((CategoryActivity)categoryActivity).refreshCategory(0);
				break;
			case 1:
				((CategoryActivity)categoryActivity).refreshCategory(1);
				break;
			case 2:
				((CategoryActivity)categoryActivity).refreshCategory(2);
				break;
			case 3:
				((CategoryActivity)categoryActivity).refreshCategory(3);
				break;
			case 4:
				((CategoryActivity)categoryActivity).refreshCategory(4);
				break;
			case 5:
				((CategoryActivity)categoryActivity).refreshCategory(5);
				break;
			}
			break;
		default:
			break;
		}
		getSlidingMenu().showContent();
	}
	
	/**
	 * Replaces the right menu's contents and tracks the fragment as current, without changing the
	 * tab layout.
	 */
	public void showSecondaryFragment(Fragment targetFragment) {
		currentFragment = targetFragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame_two, targetFragment).commit();
	}
	
	/**
	 * Reverses showFragmentInContent: it hides the content frame, shows the tab layout and
	 * re-enables both menus.
	 */
	public void restoreMainLayout() {
		contentFrame.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In fragment mode, back returns to the tab layout. Otherwise two presses no more than
		// 2000 ms apart finish the activity; for example, presses at 10000 and 11500 differ by
		// 1500, so the second one exits. The back event is consumed in every case.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inFragmentMode) {
				restoreMainLayout();
				inFragmentMode = false;
			} else {
				if (System.currentTimeMillis() - lastBackPressTime > 2000) {
					lastBackPressTime = System.currentTimeMillis();
					Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
