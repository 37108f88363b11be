/*
 * Recommend tab list with pull-up loading, fetching pages of 10 books sorted by one of three order
 * keys. BaseActivity hooks set the layout in initData, find views in setupViews and configure the
 * pull list in loadCache. Requests go through requestData with RecommendDataCallback. MainActivity
 * drives loading through refreshIfEmpty and resetAndLoad.
 */
package com.solleto.market.activity;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.solleto.market.R;
import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.ui.LoadingDrawable;
import com.solleto.netframe.activity.BaseActivity;
import com.solleto.netframe.activity.ResultCallback;
import com.solleto.netframe.util.AlertUtils;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.parser.JsonParser;
import com.solleto.netframe.vo.RequestVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecommendActivity extends BaseActivity{
	PullToRefreshListView pullListView;
	protected BookListAdapter listAdapter;
	/**
	 * Accumulated books across pages. resetAndLoad clears it before fetching page 1 again.
	 */
	protected List bookList =   new ArrayList();
	/**
	 * refreshIfEmpty treats null as not yet loaded.
	 */
	protected Map  dataMap;
	protected boolean endReached;
	/**
	 * Order index of the latest loadPage call, reused by checkNetworkAndLoad.
	 */
	protected int sortType;
	protected Handler handler = new RecommendHandler(this);
	private ProgressBar progressBar;
	LinearLayout loadingLayout;
	
	@Override
	protected void onViewClicked(View v) {
		
	}
 
	@Override
	protected void setupViews() {
		
		pullListView=(PullToRefreshListView) findViewById(R.id.lv_books);
		
		loadingLayout=(LinearLayout) findViewById(R.id.ll_loading);	
		progressBar=(ProgressBar) findViewById(R.id.splash_loading);
		progressBar.setIndeterminateDrawable(new LoadingDrawable(this));		
	} 

	@Override
	protected void refreshView() {
		
	}
	
	@Override
	protected void initData() {
		// Uses the essence layout, so setupViews finds its views by that layout's ids.
		setContentView(R.layout.activity_essence);
	}

	
	@Override
	public void load() {
		if(listAdapter!=null){
			listAdapter.notifyDataSetChanged();
		}
	}
 
	@Override
	protected void bindEvents() {
		
	}
 
	/**
	 * Loads the current page and order only when the network is available; otherwise it shows an
	 * alert and makes no request.
	 */
	private void checkNetworkAndLoad(){
		if (NetUtil.isNetworkAvailable(this)) {
			loadPage(pageIndex,sortType);
		} else {
			AlertUtils.showAlert(this, "提示", "网络连接不可用!");
		}
	}

	@Override
	protected void loadCache() {
		// Pull-up only, so the gesture requests further pages rather than refreshing from the top.
		pullListView.setMode(Mode.PULL_UP_TO_REFRESH);
		pullListView.setOnRefreshListener(new RecommendRefreshListener(this));
	}
	
	private ResultCallback requestCallback = new RecommendDataCallback(this);
	/**
	 * Pages are numbered from 1.
	 */
	protected int pageIndex=1;

	/**
	 * Stores the order first, then builds the URL. For example, page 2 with order 1 appends
	 * "&page=2&num=10&order_by=before7_amount_num%20desc", where %20 encodes the space before
	 * desc.
	 */
	protected void loadPage(int pageIndex,int orderIndex){
		sortType=orderIndex;
		RequestVo vo=new RequestVo();
		String orderBy = null;
		switch (orderIndex) {
		case 0:
			orderBy="day_amount_num%20desc";
			break;
		case 1:
			orderBy="before7_amount_num%20desc";
			break;
		case 2:
			orderBy="before30_amount_num%20desc";
			break;
		}
		vo.requestUrl=getString(R.string.recommend_list)+"&page="+pageIndex+"&num=10"+"&order_by="+orderBy;
		vo.context=appContext;
		vo.jsonParser=new JsonParser();
		requestData(vo, requestCallback);
	}
	
	public void initAll() {
	}
	
	/**
	 * Fetches only before any data has arrived, so returning to the tab does not reload it.
	 */
	public void refreshIfEmpty() {
		if(dataMap==null) checkNetworkAndLoad();  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exits on a second back press within 2000 ms of the one that showed the toast, and
			// consumes the event either way.
			if (System.currentTimeMillis() - lastTime > 2000) {
				lastTime = System.currentTimeMillis();
				Toast.makeText(this, "再按一次返回键退出程序", Toast.LENGTH_SHORT).show();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Starts over from page 1 with a new order. It shows the loading layout, empties the list and
	 * clears endReached so paging can continue.
	 */
	public void resetAndLoad(int sortType) {
		loadingLayout.setVisibility(View.VISIBLE);
		bookList.clear();
		endReached = false;
		pageIndex = 1;
		loadPage(pageIndex,sortType);
	}

}
