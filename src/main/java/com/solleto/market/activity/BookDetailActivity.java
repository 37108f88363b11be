/*
 * Shows one book from the intent, lists related books fetched by its id, and moves the book's
 * reader package through three states: not downloaded, downloading, and downloaded or installed.
 * initData derives the package name, file name and download url. showState picks the visible
 * layout by checking PackageService.installedApps and the file size on disk. The download button
 * starts an HttpUtils download to downloadDir/fileName, and the install button either opens the
 * installed package or hands that same file to the installer.
 */
package com.solleto.market.activity;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solleto.market.R;
import com.solleto.market.booklist.BookListAdapter;
import com.solleto.market.config.InstallHelper;
import com.solleto.market.config.MarketConstants;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.config.TitleConverter;
import com.solleto.market.service.PackageService;
import com.solleto.market.vo.AppInfo;
import com.solleto.market.vo.BookInfo;
import com.solleto.netframe.activity.BaseActivity;
import com.solleto.netframe.parser.JsonParser;
import com.solleto.netframe.vo.RequestVo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 书籍详情: opened with the extras "bookinfo" and "comfromid". Shows the book and its related
 * books, and downloads, installs or opens its reader package.
 */
public class BookDetailActivity extends BaseActivity {
    /**
     * Read from the intent extra in initData, where its apkId is overwritten with the derived
     * reader package name.
     */
    BookInfo bookInfo;
    private String comFrom;
    private String downloadUrl;
    /**
     * Every file check, download target and install uses this directory plus fileName.
     */
    String downloadDir = MarketConstants.downloadDir;
    String fileName;
    /** Set when the download finished and the installer was opened. */
    boolean justInstalled;
    View uninstallLayout;
    View downloadingLayout;
    View installLayout;
    ProgressBar progressBar;
    TextView progressText;
    private Button installButton;
    ListView booksListView;
    List itemList;
    Map paramMap;
    Handler handler = new BookDetailHandler(this);

    @Override
    protected void initData() {
        setContentView(R.layout.activity_book_detail);
        bookInfo = (BookInfo) getIntent().getSerializableExtra("bookinfo");
        comFrom = getIntent().getStringExtra("comfromid");
        // The package name is the fixed prefix plus the pinyin of the title, so "斗罗大陆2" gives
        // com.solleto.client.reader.douludalu2. isInstalled compares this name with the installed
        // packages.
        bookInfo.setApkId("com.solleto.client.reader." + TitleConverter.getInstance().convert(bookInfo.getTitle()));
        // The same package url as BookListAdapter builds for the row.
        String bookId = bookInfo.getBook_id();
        String md5 = BookListAdapter.md5(bookId).toUpperCase();
        // For book id 123 the file is 910000.123.apk, and that name is used both on disk and as
        // the last url segment.
        fileName = "910000." + bookId + ".apk";
        // The first six characters of the upper-cased value form three two-character directories,
        // so a value starting AB12CD gives .../AB/12/CD/123/910000.123.apk.
        downloadUrl = "http://dl.books.example/fk_apk/" + md5.substring(0, 2) + "/" + md5.substring(2, 4) + "/"
                + md5.substring(4, 6) + "/" + bookId + "/" + fileName;
    }

    @Override
    protected void setupViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(bookInfo.getTitle());
        ((TextView) findViewById(R.id.tv_author)).setText("作者：" + bookInfo.getAuthor_name());
        ((TextView) findViewById(R.id.tv_type)).setText("分类：" + BookListAdapter.getCategoryName(bookInfo.getCategory_id()));
        ((TextView) findViewById(R.id.tv_intro)).setText(bookInfo.getBook_intro());
        String coverUrl = bookInfo.getCover_url();
        // A null or empty cover url is replaced by the default no-cover image.
        if (coverUrl == null || "".equals(coverUrl)) {
            coverUrl = "http://img1.books.example/new/images/nocover.jpg";
        }
        // The cover loads asynchronously, and recommend_loading is shown both while it loads and
        // if it fails.
        BitmapUtils bitmapUtils = new BitmapUtils(this);
        bitmapUtils.configDefaultLoadingImage(R.drawable.recommend_loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.recommend_loading);
        bitmapUtils.display((ImageView) findViewById(R.id.iv_cover), coverUrl);
        uninstallLayout = findViewById(R.id.ll_uninstall);
        downloadingLayout = findViewById(R.id.ll_downloading);
        installLayout = findViewById(R.id.ll_install);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressText = (TextView) findViewById(R.id.tv_progress);
        installButton = (Button) findViewById(R.id.btn_install);
        booksListView = (ListView) findViewById(R.id.lv_related);
    }

    @Override
    protected void bindEvents() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_download).setOnClickListener(this);
        installButton.setOnClickListener(this);
        booksListView.setOnItemClickListener(new RelatedBookClickListener(this));
    }

    @Override
    protected void loadCache() {
        // The install layouts are set before the related list is requested, so they appear at
        // once.
        showState();
        RequestVo vo = new RequestVo();
        vo.requestUrl = getString(R.string.related_list) + "&book_id=" + bookInfo.getBook_id();
        vo.context = appContext;
        vo.jsonParser = new JsonParser();
        requestData(vo, new BookDetailRequestCallback(this));
    }

    @Override
    public void load() {
        // While a download runs, showState is skipped because it would hide downloadingLayout.
        if (downloadingLayout.getVisibility() != View.VISIBLE) {
            showState();
        }
    }

    @Override
    protected void refreshView() {
        if (justInstalled) {
            showState();
        }
    }

    @Override
    protected void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_download:
                Toast.makeText(this, "正在为您下载" + bookInfo.getTitle(), Toast.LENGTH_SHORT).show();
                // The download button's layout is hidden before the request starts, so it cannot
                // be tapped a second time.
                uninstallLayout.setVisibility(View.GONE);
                downloadingLayout.setVisibility(View.VISIBLE);
                bookInfo.setState(1);
                // The channel meta-data and the comfromid extra go into the query. The file is
                // written to the same downloadDir/fileName path that showState checks.
                new HttpUtils().download(downloadUrl + "?channel=" + SystemInfo.getMetaData(this, "CHANNEL")
                        + "&comfrom=" + comFrom, new File(downloadDir, fileName).getPath(), true, false,
                        new ApkDownloadCallback(this));
                break;
            case R.id.btn_install:
                // If the package is installed it is opened. Otherwise the downloaded file is
                // passed to the system installer.
                if (isInstalled()) {
                    InstallHelper.startAppByPackage(this, bookInfo.getApkId());
                } else {
                    startActivity(InstallHelper.createInstallIntent(new File(downloadDir, fileName)));
                }
                break;
        }
    }

    /**
     * Installed: 阅读. A complete file (the book's apk_size): 安装. Else the download button.
     */
    private void showState() {
        File apkFile = new File(downloadDir, fileName);
        boolean installed = isInstalled();
        // A file of any other length counts as not downloaded, so a 1000000-byte file against an
        // apk_size of 2048000 brings the download button back.
        boolean downloaded = apkFile.exists() && apkFile.length() == bookInfo.getApk_size();
        installButton.setText(installed ? "阅读" : "安装");
        uninstallLayout.setVisibility(installed || downloaded ? View.GONE : View.VISIBLE);
        // The progress layout is always hidden here, which is why load skips this during a
        // download.
        downloadingLayout.setVisibility(View.GONE);
        installLayout.setVisibility(installed || downloaded ? View.VISIBLE : View.GONE);
    }

    private boolean isInstalled() {
        // This is a linear scan of the shared list that PackageService keeps. While that list is
        // still empty, every book reads as not installed.
        for (Object app : PackageService.installedApps) {
            if (bookInfo.getApkId().equals(((AppInfo) app).getPackname())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The list sits in a ScrollView, so it is made as tall as all its rows.
     */
    void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built fresh, with no recycled view, only so that it can be
            // measured.
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so 3 rows of 120 px with a 2 px divider give 360 + 2*2 =
        // 364, and an empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
