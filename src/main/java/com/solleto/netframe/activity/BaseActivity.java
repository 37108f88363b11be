/*
 * Gives every screen a shared lifecycle and request path. onCreate prepares preferences, a
 * close-dialog receiver and a content observer, then runs the subclass hooks initData, setupViews,
 * loadCache and bindEvents in that order. requestData pairs a RequestTask with a ResultHandler and
 * hands the task to the shared RequestManager, so the callback runs back on the handler's thread.
 * onResume runs a pending update check and always calls refreshView; onDestroy undoes both
 * registrations.
 */
package com.solleto.netframe.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.solleto.market.R;
import com.solleto.market.base.Loadable;
import com.solleto.market.config.MarketConstants;
import com.solleto.market.config.SystemInfo;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.util.RequestManager;
import com.solleto.netframe.vo.RequestVo;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends Activity implements View.OnClickListener,
        Loadable {
	
	/*** show progress dialog when requesting data */
	private boolean loading=false;
	/** dialog load data */
	protected ProgressDialog progressDialog;
	protected long lastTime=0;
	
	/** ready to load */
	public boolean ready = false;

	public Context appContext;
	
	private RequestManager dataManager = RequestManager.getInstance();

	public RequestManager getDataManager() {
        return dataManager;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before content is added, so it precedes initAll
		// and the subclass hooks.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.prefs=getSharedPreferences("config", MODE_PRIVATE);
		this.receiver=new CloseDialogReceiver(this);
		this.registerReceiver(this.receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
		appContext=this.getApplicationContext();
		contentObserver = new ContentChangeObserver(this,new Handler());
		// With true, changes to descendants of this URI also notify the observer, which calls
		// load().
		getContentResolver().registerContentObserver(MarketConstants.canGetPackageUri, true, contentObserver);
		// Runs last so the hooks can already use prefs, appContext and the observer.
		initAll();
	}
	
	private void initAll() {
		initData();
		setupViews();
		loadCache();
		bindEvents();
	}

	protected void requestData(RequestVo request,ResultCallback callback){
		if(loading){
			showProgress();
		}
		// The handler binds to the calling thread's Looper, so requestData must be called from a
		// thread that has one.
		ResultHandler resultHandler=new ResultHandler(this,this,callback,request);

		RequestTask requestTask=new RequestTask(this,this,request,resultHandler);

		this.dataManager.execute(requestTask);
	}
	
	/** show progress dialog when loading */
	protected void showProgress(){
		// The dialog is made once and reused on later calls.
		if(!this.isFinishing() && progressDialog==null){
			progressDialog=new ProgressDialog(this);
		}
		progressDialog.setTitle(getString(R.string.loadTitle));
		progressDialog.setMessage(getString(R.string.LoadContent));
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		/** handle some common click action */
		if(this.handleClick(v)){
			return;
		}
		/** handle extral click listener */
		this.onViewClicked(v);
	}
	
	private boolean handleClick(View v){
		boolean hasProcessed=true;
		switch (v.getId()) {
		case 1:
			break;
		default:
			hasProcessed=false;
			break;
		}
		return hasProcessed;
	}
	
	
	/** dismiss progress dialog after load data */
	protected void dismissProgress(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	/**
	 * register an receiver to handle open other dialog first
	 * then go home key close dialog to home screen
	 */
	CloseDialogReceiver receiver;
	
	SharedPreferences prefs;
	
	protected ContentObserver contentObserver;
	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		getContentResolver().unregisterContentObserver(contentObserver);
		super.onDestroy();
	}
	
	protected abstract void setupViews();
	protected abstract void onViewClicked(View v);
	protected abstract void initData();
	protected abstract void bindEvents();
	/**
	 * loading data
	 */
	protected abstract void loadCache();
	/**
	 * reset text/icon after back to current activity
	 */
	protected abstract void refreshView();
	
	@Override
	protected void onResume() {
		super.onResume();
		/**友盟 计算用户活跃度*/
		MobclickAgent.onResume(this);
		// The flag is cleared after one check, so the update runs once each time it is set to
		// true.
		if(prefs.getBoolean("homekeydown", false)){
			if(NetUtil.isNetworkAvailable(this)){
				SystemInfo.checkUpdate(this, prefs, null);
			}
			SharedPreferences.Editor editor= prefs.edit();
			editor.putBoolean("homekeydown", false);
			editor.commit();
		}
		refreshView();
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
