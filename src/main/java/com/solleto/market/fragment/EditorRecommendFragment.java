/*
 * A recommended-books screen that shows a loading layout until its first page request is queued
 * and its results arrive. A pull-up on the list triggers EditorRecommendRefreshListener, and page,
 * endReached and handler are the state shared with that listener and with EditorRecommendLoader.
 * Each page request asks for 10 items.
 */
package com.solleto.market.fragment;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;
import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.ui.LoadingDrawable;
import com.solleto.netframe.parser.JsonParser;
import com.solleto.netframe.util.RequestManager;
import com.solleto.netframe.vo.RequestVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class EditorRecommendFragment extends BaseFragment implements OnClickListener{
    private Button backButton;
    protected boolean endReached;
    /**
     * Starts at 1 and is put into the URL as-is; EditorRecommendRefreshListener advances it.
     */
    protected int page;
    protected Map params;
    private ProgressBar progressBar;
    MainActivity activity;
    Handler handler;
    PullToRefreshListView listView;
    LinearLayout loadingLayout;
    protected ArrayList items = new ArrayList();
    protected BookListAdapter adapter;

    public EditorRecommendFragment(MainActivity activity) {
        this.activity = activity;
        this.handler = new EditorRecommendHandler(this);
        this.page = 1;
    }

    /**
     * The system re-creates the fragment through this constructor, and then hands it the activity
     * in onAttach.
     */
    public EditorRecommendFragment() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        this.contentView = inflater.inflate(R.layout.fragment_editor_recommend, null);
    }
    
    protected void findViews(View view) {
        this.listView = (PullToRefreshListView) view.findViewById(R.id.lv_books);
        this.loadingLayout = (LinearLayout) view.findViewById(R.id.ll_loading);
        this.backButton = (Button) view.findViewById(R.id.btn_back);
        this.progressBar = (ProgressBar) view.findViewById(R.id.splash_loading);
        this.progressBar.setIndeterminateDrawable(new LoadingDrawable(this.activity));
        // The list stays hidden and the loading layout visible until something outside findViews
        // switches them.
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.listView.setVisibility(View.GONE);
    }
    
    protected void setListeners() {
        this.backButton.setOnClickListener(this);
        // Only pull-up is enabled, meaning loading more at the bottom, not pull-down.
        this.listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        this.listView.setOnRefreshListener(new EditorRecommendRefreshListener(this));
    }
    
    protected void loadData() {
        requestPage();
    }
    
    private void sendRequest(RequestVo requestVo) {
        RequestManager.getInstance().execute(new EditorRecommendLoader(this, requestVo));
    }
    
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:
            activity.restoreMainLayout();
            break;
        default:
            break;
        }
    }
    
    final void requestPage() {
        RequestVo requestVo = new RequestVo();
        // For example, page 1 gives the editor_recommend_list URL followed by "&page=1&num=10".
        // The string resource must already contain a query part, because the parameters start with
        // "&".
        requestVo.requestUrl = getString(R.string.editor_recommend_list) + "&page=" + this.page + "&num=10";
        requestVo.context = activity;
        requestVo.jsonParser = new JsonParser();
        sendRequest(requestVo);
    }
}
