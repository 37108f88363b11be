/*
 * A browser screen built on BaseFragment around a WebView, with back, previous, next,
 * refresh-or-stop, home and scan buttons. The start page is loaded while listeners are set, so
 * loadData has nothing to do. PageLoadWebViewClient and WebDownloadListener each receive this
 * fragment. loadState decides whether the refresh button reloads the page or stops it.
 */
package com.solleto.market.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;

import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;
import com.solleto.market.activity.MipcaActivityCapture;
import com.solleto.market.config.ToastUtil;

public class WebViewActivity extends BaseFragment implements OnClickListener{
    private WebView webView;
    private Button backButton;
    private Button preButton;
    private Button nextButton;
    private Button refreshButton;
    private Button homeButton;
    private Button scanButton;
    private MainActivity activity;
    /**
     * Only 0 and 1 have an effect on the refresh button. Any other value makes it do nothing.
     */
    public int loadState = 0; // 截获状态:0 页面加载完毕 1页面正在加载

    public WebViewActivity(MainActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * The system re-creates the fragment through this constructor, and then hands it the activity
     * in onAttach.
     */
    public WebViewActivity() {
        this(null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (MainActivity) activity;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.activity_explorer, null);
    }

    /**
     * Left empty because the first page load happens in setListeners.
     */
    @Override
    public void loadData() {
    }

    @Override
    protected void findViews(View view) {
        this.webView = (WebView) view.findViewById(R.id.webview);
        this.backButton = (Button) view.findViewById(R.id.btn_back);
        this.preButton = (Button) view.findViewById(R.id.btn_pre);
        this.nextButton = (Button) view.findViewById(R.id.btn_next);
        this.refreshButton = (Button) view.findViewById(R.id.btn_flash);
        this.homeButton = (Button) view.findViewById(R.id.btn_home);
        this.scanButton = (Button) view.findViewById(R.id.btn_scan);
    }

    @Override
    public void setListeners() {
        this.backButton.setOnClickListener(this);
        this.preButton.setOnClickListener(this);
        this.nextButton.setOnClickListener(this);
        this.refreshButton.setOnClickListener(this);
        this.homeButton.setOnClickListener(this);
        this.scanButton.setOnClickListener(this);

        // The home URL is requested before the client and download listener are attached, in this
        // order. The same URL is used by the home button.
        this.webView.loadUrl("http://wap.novelsite.example");
        this.webView.setWebViewClient(new PageLoadWebViewClient(this, activity, refreshButton));
        this.webView.setDownloadListener(new WebDownloadListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:
            this.activity.restoreMainLayout();
            break;
        case R.id.btn_scan:
            Intent intent = new Intent();
            intent.setClass(activity, MipcaActivityCapture.class);
            // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the capture
            // activity instead of stacking another one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            break;
        case R.id.btn_pre:
            // When there is no history to go back to, the page stays and a toast explains it.
            // Returning to the main layout is done only by btn_back.
            if (this.webView.canGoBack()) {
                this.webView.goBack();
            } else {
                ToastUtil.showToast(this.activity, "已回退到首页");
            }
            break;
        case R.id.btn_next:
            if (this.webView.canGoForward()) {
                this.webView.goForward();
            } else {
                ToastUtil.showToast(this.activity, "已无法前进");
            }
            break;
        case R.id.btn_flash:
            // State 0 means the page is finished, so the button reloads it. State 1 means it is
            // loading, so the same button stops it.
            if (this.loadState == 0) {
                this.webView.reload();
            } else if (this.loadState == 1) {
                this.webView.stopLoading();
            }
            break;
        case R.id.btn_home:
            this.webView.loadUrl("http://wap.novelsite.example");
            break;
        default:
            break;
        }
    }
}
