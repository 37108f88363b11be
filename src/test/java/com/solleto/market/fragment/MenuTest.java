/*
 * Drives MainActivity's left menu through its rows 0 to 3: search, editor's picks, the in-app
 * browser and about. It checks each screen that lands in content_frame. open launches the app and
 * calls show, which taps a row and asserts that content_frame is visible and menu_frame hidden.
 * The controller and main fields hold the live activity, so the helpers, the back-button checks
 * and the save-and-restore test all act on the same instance. Server request counts show what a
 * screen fetched, and waitFor gives background loads time to land.
 */
package com.solleto.market.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.solleto.market.AppTestBase;
import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;
import com.solleto.market.activity.MipcaActivityCapture;
import com.solleto.market.activity.TabsTest;
import com.solleto.market.service.DownloadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

public class MenuTest extends AppTestBase {
    /**
     * Kept so the activity's state can be saved and rebuilt; main is reassigned whenever the
     * controller is.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Launches the app and opens the left menu's row; returns the screen shown in the content area. */
    private Fragment open(int row) throws Exception {
        controller = launchController();
        main = controller.get();
        return show(row);
    }

    /** Opens the left menu and taps its row; returns the screen shown in the content area. */
    private Fragment show(int row) throws Exception {
        main.findViewById(R.id.btn_menu_left).performClick();
        ListFragment menu = (ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        // Taps by position with no row view; the row index also serves as the item id.
        menu.getListView().performItemClick(null, row, row);
        // Runs the fragment transaction the tap queued, so findFragmentById sees the new screen at
        // once.
        main.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_frame).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.menu_frame).getVisibility());
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Pressing a menu screen's back button must hide content_frame and bring back the tab layout.
     */
    private void assertBackToTabs(View screen) {
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main).getVisibility());
    }

    private void search(SearchFragment search, String input) throws Exception {
        // Counts earlier search requests first, so the wait needs a new request as well as
        // results. Old results alone would not satisfy it.
        int asked = server.requestsTo("/market/books?list=search").size();
        search.searchInput.setText(input);
        search.getView().findViewById(R.id.btn_search).performClick();
        waitFor(() -> server.requestsTo("/market/books?list=search").size() > asked && !search.items.isEmpty());
    }

    @Test
    public void searchShowsHotWordsFindsBooksAndSearchesATappedHotWord() throws Exception {
        SearchFragment search = (SearchFragment) open(0);
        GridView hotwords = (GridView) search.getView().findViewById(R.id.gv_keywords);
        waitFor(() -> hotwords.getAdapter() != null);
        // The hot-word grid holds eight entries.
        assertEquals(8, hotwords.getAdapter().getCount());

        // The input has spaces around the character. The request asserted next carries only its
        // percent-encoded form, so the query is trimmed before it is sent.
        search(search, "  剑 ");
        // Exactly one request for the first page of ten.
        assertTrue(server.requestsTo("/market/books?list=search&search_keywords=%E5%89%91&page=1&num=10").size() == 1);
        assertEquals("根据“剑”共有2条数据", search.resultText.getText().toString());
        assertEquals(2, search.items.size());
        assertEquals(View.VISIBLE, search.resultLayout.getVisibility());

        // Builds the view at position 3 to read its text. Tapping it must put that word in the
        // input box and search it, which yields one result.
        View word = hotwords.getAdapter().getView(3, null, hotwords);
        String title = ((TextView) word).getText().toString();
        hotwords.performItemClick(word, 3, 3);
        waitFor(() -> search.resultText.getText().toString().equals("根据“" + title + "”共有1条数据"));
        assertEquals(title, search.searchInput.getText().toString());
        assertBackToTabs(search.getView());
    }

    /** Waits, without running the main looper, until the handler holds the message. */
    private static void queued(Handler handler, int what) throws InterruptedException {
        // Polls every 20 ms for up to 10 seconds. hasMessages only inspects the queue and
        // dispatches nothing, so messages stay pending in the order they arrive.
        for (long end = System.currentTimeMillis() + 10000; !handler.hasMessages(what); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    @Test
    public void searchResultsThatComeBeforeTheHotWordsStillShow() throws Exception {
        // The latch holds back the hot-word reply until countDown.
        server.hotwordsHeld = new CountDownLatch(1);
        SearchFragment search = (SearchFragment) open(0);
        search.searchInput.setText("剑");
        search.getView().findViewById(R.id.btn_search).performClick();
        // Message 222 must be queued while the hot words are still held, and 111 only after they
        // are released. Results and hot words must both still show afterwards.
        queued(search.handler, 222);
        server.hotwordsHeld.countDown();
        queued(search.handler, 111);
        waitFor(() -> search.items.size() == 2);
        assertEquals("根据“剑”共有2条数据", search.resultText.getText().toString());
        assertEquals(8, ((GridView) search.getView().findViewById(R.id.gv_keywords)).getAdapter().getCount());
    }

    @Test
    public void anEmptySearchListsEveryBookPageByPage() throws Exception {
        SearchFragment search = (SearchFragment) open(0);
        // An empty keyword lists all 25 books, ten per page.
        search(search, "");
        assertEquals("根据“”共有25条数据", search.resultText.getText().toString());
        assertEquals(10, search.items.size());
        // Each pull-up loads the next page: 10 rises to 20, then 20 to 25.
        TabsTest.pullUp(search.listView);
        waitFor(() -> search.items.size() == 20);
        TabsTest.pullUp(search.listView);
        waitFor(() -> search.items.size() == 25);
        // With all 25 loaded, the next pull-up must send no request; the count is taken before it.
        int asked = server.requestsTo("/market/books").size();
        TabsTest.pullUp(search.listView);
        // Waits for the refresh indicator to stop before comparing counts.
        waitFor(() -> !search.listView.isRefreshing());
        assertEquals(asked, server.requestsTo("/market/books").size());
    }

    @Test
    public void editorsPicksShowLoadingUntilTheirFirstPage() throws Exception {
        EditorRecommendFragment picks = (EditorRecommendFragment) open(1);
        // The loading layout shows before the first page arrives and is hidden once the adapter is
        // set.
        assertEquals(View.VISIBLE, picks.loadingLayout.getVisibility());
        waitFor(() -> picks.adapter != null);
        assertEquals(View.GONE, picks.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, picks.listView.getVisibility());
        assertEquals(6, picks.items.size());
        assertEquals(1, server.requestsTo("/market/books?list=editor&page=1&num=10").size());
        TabsTest.pullUp(picks.listView);
        waitFor(() -> !picks.listView.isRefreshing());
        // The first page brought 6 items against num=10, and the pull-up sends no second request.
        assertEquals(1, server.requestsTo("/market/books?list=editor").size());
        assertBackToTabs(picks.getView());
    }

    @Test
    public void browserLoadsHomeGoesThroughHistoryHandsOnDownloadsAndOpensTheScanner() throws Exception {
        // Row 2 is the browser screen; it loads its home page when opened.
        WebViewActivity browser = (WebViewActivity) open(2);
        View screen = browser.getView();
        WebView web = (WebView) screen.findViewById(R.id.webview);
        assertEquals("http://wap.novelsite.example", shadowOf(web).getLastLoadedUrl());

        // At the start of history the back and forward buttons only show toasts.
        screen.findViewById(R.id.btn_pre).performClick();
        waitFor(() -> "已回退到首页".equals(ShadowToast.getTextOfLatestToast()));
        screen.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "已无法前进".equals(ShadowToast.getTextOfLatestToast()));

        // Calls the WebViewClient callbacks directly. loadState must read 1 after onPageStarted.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://wap.novelsite.example/a", null);
        assertEquals(1, browser.loadState);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://wap.novelsite.example/a");
        // btn_flash must trigger exactly one reload.
        screen.findViewById(R.id.btn_flash).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());

        String apk = "http://dl.books.example/fk_apk/x/910000.10001.apk";
        // A download with the APK MIME type is handed to DownloadService with the same URL.
        shadowOf(web).getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
        Intent service = nextStartedService(DownloadService.class);
        assertEquals(apk, service.getStringExtra("url"));

        screen.findViewById(R.id.btn_scan).performClick();
        // The scan button starts MipcaActivityCapture.
        assertEquals(MipcaActivityCapture.class.getName(), nextStarted(main).getComponent().getClassName());

        // The back key on a menu screen closes that screen and returns to the tabs without
        // finishing the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main).getVisibility());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aboutOffersANewerVersionAndItsUpgradeStartsTheDownload() throws Exception {
        server.appversion = "2";
        AboutFragment about = (AboutFragment) open(3);
        about.getView().findViewById(R.id.btn_check_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(2, server.requestsTo("/market/update?guid=").size()); // the splash screen asked first
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_factory_msg).getRootView();
        assertEquals("升级提醒", ((TextView) dialog.findViewById(R.id.dialog_factory_title)).getText().toString());
        assertEquals("新版本 2：书架更快，下载更稳。",
                ((TextView) dialog.findViewById(R.id.dialog_factory_msg)).getText().toString());

        dialog.findViewById(R.id.btn_left).performClick();
        // Accepting dismisses the dialog before the download starts.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Intent service = nextStartedService(DownloadService.class);
        assertEquals("1001", service.getStringExtra("appId"));
        assertEquals("书城", service.getStringExtra("appName"));
        assertEquals("http://localhost/market/upgrade/market-2.apk", service.getStringExtra("url"));
        waitFor(() -> "正在为您下载升级包".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> !running(UpgradeDownloadTask.class));
    }

    @Test
    public void eachMenuScreenComesBackWhenTheSystemRestoresTheActivity() throws Exception {
        controller = launchController();
        main = controller.get();
        for (int row = 0; row < 4; row++) {
            // Records which screen class the row showed before the state is saved.
            Class screen = show(row).getClass();
            Bundle saved = new Bundle();
            controller.saveInstanceState(saved);
            // The process is gone (MainActivity.onDestroy ends it) and the system starts the
            // activity again with its saved state.
            controller = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved);
            // main must follow the rebuilt activity, because the next show taps that activity's
            // menu.
            main = controller.get();
            // The restored content_frame holds the same screen class, and the tab layout is
            // visible.
            assertTrue(screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
            assertEquals(View.VISIBLE, main.findViewById(R.id.layout_main).getVisibility());
        }
    }

    @Test
    public void aboutWithNoNewerVersionShowsNoDialog() throws Exception {
        // No newer version is set here.
        AboutFragment about = (AboutFragment) open(3);
        about.getView().findViewById(R.id.btn_check_update).performClick();
        // Two update requests: one from the splash screen and one from the button.
        waitFor(() -> server.requestsTo("/market/update?guid=").size() == 2);
        // updateInfo being set proves the reply was handled before checking that no dialog
        // appeared.
        waitFor(() -> about.updateInfo != null);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
