/*
 * Launch screen that shows a full-screen loading spinner, starts PackageService and checks for an
 * app update before opening MainActivity. On first run it creates a home shortcut, stores isFirst
 * as false and records the first launch time. With network access, SplashLoadTask fetches update
 * info parsed by UpdateParser; without it, NoNetworkTask runs. checkVersion compares the local and
 * server version codes and either opens MainActivity or posts MSG_UPGRADE_PROMPT to updateHandler.
 */
package com.solleto.market.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.alibaba.fastjson.util.SharedPreferenceUtil;
import com.solleto.market.R;
import com.solleto.market.config.ActivityLauncher;
import com.solleto.market.config.DialogFactory;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.config.VersionUtil;
import com.solleto.market.parser.UpdateParser;
import com.solleto.market.service.PackageService;
import com.solleto.market.ui.LoadingDrawable;
import com.solleto.market.vo.GetRequestParam;
import com.solleto.market.vo.UpdateInfo;
import com.solleto.netframe.activity.BaseActivity;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.vo.RequestVo;

import java.util.Map;

public class SplashActivity extends BaseActivity {
	/**
	 * Message codes handled by updateHandler.
	 */
	static final int MSG_UPGRADE_PROMPT = 16;
	static final int MSG_DOWNLOAD_FAILED = 17;
	private GetRequestParam requestParam;
	protected final String TAG = "SplashActivity";
	protected long startTime, endTime;
	protected UpdateInfo updateInfo;
	boolean firstLaunchHandled = false;
	private Intent serviceIntent;

	@Override
	protected void initData() {
		// The fullscreen flag is set before the layout is inflated.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		ProgressBar bar = (ProgressBar) findViewById(R.id.splash_loading);
		bar.setIndeterminateDrawable(new LoadingDrawable(getApplicationContext(),0,R.color.white,R.color.splash_notification_bg,200));

		configPrefs = getSharedPreferences("config", Context.MODE_PRIVATE);
		
		

	}

	Map paramsMap;

	/**
	 * Error codes exposed as public constants alongside the update messages.
	 */
	public static final int MSG_SERVER_ERROR = 10;
	public static final int MSG_URL_ERROR = 11;
	public static final int MSG_URL_UNSUPPORTED = 12;
	public static final int MSG_PROTOCOL_UNSUPPORTED = 13;
	public static final int MSG_NETWORK_ERROR = 14;
	public static final int MSG_PARSE_ERROR = 15;

	@Override
	public void bindEvents() {
		
		SharedPreferences sharedPreferences = getSharedPreferences("config",	Context.MODE_PRIVATE);
		
		serviceIntent=new Intent(this,PackageService.class);
		startService(serviceIntent);
		
		// Defaults to true, so a fresh install with no stored flag takes the first-run branch.
		isFirstRun = sharedPreferences.getBoolean("isFirst", true);
		
		if (isFirstRun) {
			onFirstRun(sharedPreferences);
			// Stored as a millisecond string after onFirstRun has already started the network
			// check.
			SharedPreferenceUtil.SharedPreferencePutString(sharedPreferences,"firstTime",System.currentTimeMillis()	+ "");
		} else {
			checkNetworkThenUpdate();
		}
	}
	
	private boolean isFirstRun;
	private void checkNetworkThenUpdate(){
		if (NetUtil.isNetworkAvailable(this)) {
			requestUpdate();
		} else {
			getDataManager().execute(new NoNetworkTask(this));
		}
	}

	SharedPreferences configPrefs;
	Handler updateHandler = new SplashHandler(this);

	/**
	 * Finishing here removes the splash screen from the back stack.
	 */
	protected void initAll() {
		
		Intent intent = new Intent(this, MainActivity.class);

		startActivity(intent);
		finish();
	}
	
	/**
	 * Builds the query string from a new GetRequestParam and runs the request on the data manager.
	 */
	private void requestUpdate(){
		requestParam = new GetRequestParam();
		String requestQuery=SystemInfo.buildRequestQuery(requestParam, this);
		RequestVo vo=new RequestVo();
		vo.requestUrl=getString(R.string.update);
		vo.context=appContext;
		vo.jsonParser=new UpdateParser();

		getDataManager().execute(new SplashLoadTask(this, vo,requestQuery));
		
	}

	private void onFirstRun(SharedPreferences prefs) {
		firstLaunchHandled = true;
		ActivityLauncher.createShortcut(SplashActivity.this, SplashActivity.class);
		SharedPreferenceUtil.SharedPreferencePutBoolean(prefs,"isFirst", false);
		checkNetworkThenUpdate();
	}
	
	/**
	 * With no update info, the app continues to MainActivity. A server version that is not a
	 * number leaves version at -1, which any non-negative local code meets. For example, local 5
	 * against server "7" posts the upgrade prompt, while "5" or "abc" opens MainActivity.
	 */
	final void checkVersion() {
		if (updateInfo == null) {
			initAll();
			return;
		}

		int localVersion = VersionUtil.getVersionCode(appContext);
		String serverVersion = this.updateInfo.getAppversion();
		int version = -1;
		try {
			version = Integer.parseInt(serverVersion);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		if (localVersion >= version) {
			initAll();
		} else if (localVersion < version) {
			Message msg = Message.obtain();
			msg.what = MSG_UPGRADE_PROMPT;
			updateHandler.sendMessage(msg);
		}
	}

	/**
	 * Offers upgrade and skip buttons wired to their own listeners. The show call is skipped while
	 * finishing, because a dialog cannot be attached to a closing window.
	 */
	protected void showUpgradeDialog() {
		DialogFactory dialog = new DialogFactory(this, "升级提醒",
				updateInfo.getDescription());
		dialog.setButtonText(R.id.btn_left, "升级");
		dialog.setButtonText(R.id.btn_right, "下次");
		dialog.setTitleBarVisible(true);
		dialog.setButtonClickListener(R.id.btn_left,
				new UpgradeClickListener(this, dialog));
		dialog.setButtonClickListener(R.id.btn_right,
				new SkipUpgradeClickListener(this, dialog));
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public void setupViews() {

	}

	@Override
	public void loadCache() {
	}

	@Override
	protected void refreshView() {
	}
	
	@Override
	protected void onViewClicked(View v) {
	}

	@Override
	public void load() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the contentObserver after the base teardown.
		getContentResolver().unregisterContentObserver(contentObserver);
	}
}
