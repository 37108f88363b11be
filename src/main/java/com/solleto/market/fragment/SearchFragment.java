/*
 * A book search screen. As data loads it requests hot keywords, and only when the network is
 * available. The search button reads the trimmed input, hides the keyboard and requests page 1 of
 * results. Hot-word and search requests both go through SearchLoader, which gets this fragment.
 * The fields searchText, page, endReached, items and handler are state shared with SearchLoader,
 * SearchHandler, SearchRefreshListener and HotwordClickListener. A pull-up on the list loads
 * further pages through loadResults with the same searchText.
 */
package com.solleto.market.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;
import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.parser.BookListParser;
import com.solleto.market.parser.HotWordsParser;
import com.solleto.netframe.util.AlertUtils;
import com.solleto.netframe.util.NetUtil;
import com.solleto.netframe.util.RequestManager;
import com.solleto.netframe.vo.RequestVo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Map;

public class SearchFragment extends BaseFragment implements OnClickListener {
    private Button backButton;
    private Button searchButton;
    MainActivity activity;
    AutoCompleteTextView searchInput;
    TextView resultText;
    PullToRefreshListView listView;
    LinearLayout keywordsLayout;
    LinearLayout resultLayout;
    private GridView keywordGrid;
    ArrayList keywords;
    String searchText;
    protected Map params;
    protected int count = 0;
    protected String totalNum;
    protected BookListAdapter adapter;
    private int[] keywordColors;
    private int[] keywordSizes;
    protected ArrayList items;
    protected ArrayList results;
    protected boolean endReached;
    Handler handler;
    protected int page;

    /**
     * All collections, the handler and the colour and size tables are set up here, before the view
     * exists. page starts at 1.
     */
    public SearchFragment(MainActivity activity) {
        this.keywords = new ArrayList<Object>();
        // Four text colours and two text sizes, kept for the hot-word display.
        this.keywordColors = new int[] { 0xFFE56851, 0xFF90BB19, 0xFF393F11, 0xFF5CC3AB };
        this.keywordSizes = new int[] { 16, 14 };
        this.items = new ArrayList<Object>();
        this.handler = new SearchHandler(this);
        this.page = 1;
        this.activity = activity;
    }

    /**
     * The system re-creates the fragment through this constructor, and then hands it the activity
     * in onAttach.
     */
    public SearchFragment() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        this.contentView = inflater.inflate(R.layout.fragment_search, null);
    }

    /**
     * findViews
     */
    protected void findViews(View contentView) {
        this.searchButton = (Button) contentView.findViewById(R.id.btn_search);
        this.backButton = (Button) contentView.findViewById(R.id.btn_back);
        this.searchInput = (AutoCompleteTextView) contentView.findViewById(R.id.top_bar_input);
        this.resultText = (TextView) contentView.findViewById(R.id.tv_result);
        this.listView = (PullToRefreshListView) contentView.findViewById(R.id.lv_books);
        this.keywordsLayout = (LinearLayout) contentView.findViewById(R.id.ll_keywords);
        this.resultLayout = (LinearLayout) contentView.findViewById(R.id.ll_result);
        this.keywordGrid = (GridView) contentView.findViewById(R.id.gv_keywords);
    }

    /**
     * setListeners
     */
    protected void setListeners() {
        this.listView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        this.listView.setOnRefreshListener(new SearchRefreshListener(this));
        this.backButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.keywordGrid.setOnItemClickListener(new HotwordClickListener(this));
    }

    /**
     * loadData
     */
    protected void loadData() {
        loadHotwords();
    }

    private void loadHotwords() {
        // Without a connection, only an alert is shown. No hot-word request is sent and there is
        // no retry.
        if (!NetUtil.isNetworkAvailable(activity)) {
            AlertUtils.showAlert(this.activity, "提示", "网络连接不可用!");
        } else {
            RequestVo requestVo = new RequestVo();
            requestVo.requestUrl = getString(R.string.hotword);
            requestVo.context = this.activity;
            requestVo.jsonParser = new HotWordsParser();
            sendRequest(requestVo);
        }
    }

    /**
     * A null list leaves the grid unchanged. Otherwise a new adapter replaces any previous one.
     */
    void showKeywords(ArrayList results) {
        if (results != null) {
            HotwordAdapter keywordAdapter = new HotwordAdapter(this, results);
            this.keywordGrid.setAdapter(keywordAdapter);
        }
    }

    private void sendRequest(RequestVo requestVo) {
        // One loader type serves both kinds of request. The parser set in the RequestVo
        // (HotWordsParser or BookListParser) is what differs.
        SearchLoader loader = new SearchLoader(this, requestVo);
        RequestManager.getInstance().execute(loader);
    }

    /**
     * onClick
     */
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:
            this.activity.restoreMainLayout();
            break;
        case R.id.btn_search:
            // The text is trimmed, so leading and trailing spaces never reach the URL. An empty
            // input is still sent.
            this.searchText = this.searchInput.getText().toString().trim();
            // A new search always restarts at page 1, whatever page the previous search reached.
            this.page = 1;
            InputMethodManager inputMgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard if it shows; a hidden one stays hidden.
            if (inputMgr.isActive()) {
                inputMgr.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
            }
            search(this.page);
            break;
        default:
            break;
        }
    }

    void search(int page) {
        // A fresh search, unlike a pull-up continuation, starts with its end not reached.
        this.endReached = false;
        loadResults(page);
    }

    final void loadResults(int page) {
        RequestVo requestVo = new RequestVo();
        // The keyword is URL-encoded. For example, searchText "abc" with page 2 gives the serach
        // URL followed by "&search_keywords=abc&page=2&num=10".
        requestVo.requestUrl = getString(R.string.serach) + "&search_keywords=" + SystemInfo.urlEncode(this.searchText)
                + "&page=" + page + "&num=10";
        requestVo.context = this.activity;
        requestVo.jsonParser = new BookListParser();
        sendRequest(requestVo);
    }
}
