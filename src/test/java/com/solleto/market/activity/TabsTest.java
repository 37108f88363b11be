/*
 * Exercises MainActivity's five list tabs against the server. The tests check each tab's first
 * page of ten rows and paging by pull-up until the bottom label appears. They check that a
 * right-hand menu row reloads the tab with its sort order or category. They check that pager,
 * radio buttons, title and menu move together, that the back key exits on the second press, and
 * the alerts for no network and for an unusable reply. The helpers count a tab's data rows and
 * read the server's request log, whose last /market/books entry shows the page and parameters a
 * tab asked for.
 */
package com.solleto.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleto.market.AppTestBase;
import com.solleto.market.R;
import com.solleto.market.fragment.RecommendListFragment;
import com.solleto.market.fragment.TopListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class TabsTest extends AppTestBase {

    private static PullToRefreshListView pullList(Activity tab) {
        return (PullToRefreshListView) tab.findViewById(R.id.lv_books);
    }

    /**
     * The ListView's adapter also counts the header and footer views, which are subtracted here; a
     * list with no adapter yet counts as 0.
     */
    private static int rows(Activity tab) {
        ListView list = pullList(tab).getRefreshableView();
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Searches the view tree depth-first for a TextView whose text equals the string exactly.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The end of a user's pull-up: the view refreshes and calls the listener the screen registered
     * (2.1.1 keeps it in mOnRefreshListener2 and calls it only from a touch gesture).
     */
    public static void pullUp(PullToRefreshListView pull) throws Exception {
        // The screen's listener sits in a private field, so it is read by reflection and called
        // directly.
        Field registered = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        registered.setAccessible(true);
        // Puts the view into its refreshing state first, so the caller's wait for isRefreshing to
        // turn false means the screen has finished loading.
        pull.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener2) registered.get(pull)).onPullUpToRefresh(pull);
    }

    /**
     * Fails with an exception if no list request has been logged yet.
     */
    private String lastListRequest() {
        List<String> lists = server.requestsTo("/market/books");
        return lists.get(lists.size() - 1);
    }

    /** Shows the tab's first page, pulls up until the bottom label shows, and returns the rows. */
    private int firstPageThenPullToTheEnd(Activity tab, String list) throws Exception {
        // A first page holds ten rows, matching num=10 in its request.
        waitFor(() -> rows(tab) == 10);
        assertEquals(View.GONE, tab.findViewById(R.id.ll_loading).getVisibility());
        assertTrue(lastListRequest().contains("list=" + list + "&page=1&num=10"));
        PullToRefreshListView pull = pullList(tab);
        // Allows pull-ups for pages 2 to 5; a tab that has not shown the bottom label by then
        // fails.
        for (int page = 2; page < 6; page++) {
            // The count before the pull, used to prove that a pull at the end sends no request.
            int asked = server.requestsTo("/market/books").size();
            pullUp(pull);
            waitFor(() -> !pull.isRefreshing());
            // The rows present when the bottom label shows are the tab's total; for essence, 13
            // means the first page of 10 plus 3 more.
            if (shows(pull, "已到达底部")) {
                assertEquals(asked, server.requestsTo("/market/books").size());
                return rows(tab);
            }
            // Otherwise, the pull must have asked for the next page number.
            assertTrue(lastListRequest().contains("&page=" + page + "&"));
        }
        fail("no end of the list");
        return 0;
    }

    /** Opens the right-hand menu, taps a row and waits for the tab's new first page. */
    private void choose(MainActivity main, Activity tab, int row, String title, String param) throws Exception {
        main.findViewById(R.id.btn_menu_right).performClick();
        ListView menu = ((ListFragment) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two))
                .getListView();
        // Menu rows exist as views only once the list has laid them out, so the test waits for at
        // least row+1 children.
        waitFor(() -> menu.getChildCount() > row);
        // The click must set the title, hide the menu, and reload the tab from page 1 with the
        // row's parameter after num=10.
        menu.performItemClick(menu.getChildAt(row), row, row);
        assertEquals(title, ((TextView) main.findViewById(R.id.tv_topbar)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.menu_frame_two).getVisibility());
        waitFor(() -> lastListRequest().contains("&page=1&num=10&" + param));
        waitFor(() -> tab.findViewById(R.id.ll_loading).getVisibility() == View.GONE);
        // The new first page holds between one and ten rows.
        assertTrue(rows(tab) > 0 && rows(tab) <= 10);
    }

    private static void select(MainActivity main, int radio, Class fragment) throws Exception {
        main.findViewById(radio).performClick();
        // Each tab has its own right-hand menu fragment, so the arrival of that fragment marks the
        // switch as done.
        waitFor(() -> fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two)));
    }

    @Test
    public void essenceTab() throws Exception {
        MainActivity main = launch();
        // Essence lists 13 books in all, and its second menu row sorts by weekly downloads.
        assertEquals(13, firstPageThenPullToTheEnd(main.essenceActivity, "essence"));
        choose(main, main.essenceActivity, 1, "本周精品", "order_by=week_download_num%20desc");
    }

    @Test
    public void topTab() throws Exception {
        MainActivity main = launch();
        select(main, R.id.rd_top, TopListFragment.class);
        // Top lists 25 books; its third menu row sorts by monthly downloads.
        assertEquals(25, firstPageThenPullToTheEnd(main.topActivity, "top"));
        choose(main, main.topActivity, 2, "本月排行", "order_by=month_download_num%20desc");
    }

    @Test
    public void freeTab() throws Exception {
        MainActivity main = launch();
        select(main, R.id.rd_free, com.solleto.market.fragment.FreeListFragment.class);
        // Free lists 17 books; its second menu row sorts by weekly downloads.
        assertEquals(17, firstPageThenPullToTheEnd(main.freeActivity, "free"));
        choose(main, main.freeActivity, 1, "本周免费", "order_by=week_download_num%20desc");
    }

    @Test
    public void recommendTab() throws Exception {
        MainActivity main = launch();
        select(main, R.id.rd_recommend, RecommendListFragment.class);
        // Recommend lists 25 books; its second menu row sorts by the before7_amount_num field.
        assertEquals(25, firstPageThenPullToTheEnd(main.recommendActivity, "recommend"));
        choose(main, main.recommendActivity, 1, "本周畅销", "order_by=before7_amount_num%20desc");
    }

    @Test
    @Config(qualifiers = "h200dp") // a short screen: the category menu shows five of its six rows
    public void categoryTab() throws Exception {
        MainActivity main = launch();
        select(main, R.id.rd_category, com.solleto.market.fragment.CategoryListFragment.class);
        CategoryActivity tab = (CategoryActivity) main.categoryActivity;
        // The category tab's first page has five rows and asks for category 19.
        waitFor(() -> rows(tab) == 5);
        assertTrue(lastListRequest().contains("list=category&page=1&num=10&category=19"));
        choose(main, tab, 1, "都市青春", "category=14");
        // Category 14 has four rows, fewer than a page, so one pull-up then brings the bottom
        // label.
        assertEquals(4, rows(tab));
        pullUp(pullList(tab));
        waitFor(() -> shows(pullList(tab), "已到达底部"));
    }

    @Test
    public void radiosAndSwipesKeepPagerRadioTitleAndMenuInStep() throws Exception {
        MainActivity main = launch();
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        select(main, R.id.rd_top, TopListFragment.class);
        // The top tab is pager page 1, counting from 0.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("今日排行", ((TextView) main.findViewById(R.id.tv_topbar)).getText().toString());

        // Setting the pager page directly must check the matching radio button, set the title and
        // swap the menu, just as a radio click does.
        pager.setCurrentItem(3);
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two) instanceof RecommendListFragment);
        assertTrue(((RadioButton) main.findViewById(R.id.rd_recommend)).isChecked());
        assertEquals("今日畅销", ((TextView) main.findViewById(R.id.tv_topbar)).getText().toString());

        // Each tab change broadcasts a funid naming the tab index; the recommend one is also
        // checked for the app's action.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(sent.stream().anyMatch(i -> "tab_item_1".equals(i.getStringExtra("funid"))));
        assertTrue(sent.stream().anyMatch(i -> "tab_item_3".equals(i.getStringExtra("funid"))
                && "com.solleto.market.action".equals(i.getAction())));
    }

    @Test
    public void backKeyLeavesOnTheSecondPressWithinTwoSecondsAndOtherKeysGoOnToTheSystem() throws Exception {
        MainActivity main = launch();
        KeyEvent volume = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP);
        // Neither the main screen nor its tab screens may consume volume keys, so the system still
        // handles them.
        for (Activity screen : new Activity[] {main, main.topActivity, main.recommendActivity}) {
            assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, volume));
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the toast, and the second one right after finishes the
        // activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次返回键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withoutNetworkTheTabAlertsAndSendsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        MainActivity main = launch();
        // Connectivity is cut after launch, so only the tab switched to below is affected.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        select(main, R.id.rd_top, TopListFragment.class);
        assertEquals("网络连接不可用!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(server.requestsTo("/market/books?list=top").isEmpty());
    }

    @Test
    public void aReplyThatIsNotTheExpectedJsonAlertsCannotLoad() throws Exception {
        // In maintenance, the server's reply is not the expected JSON, so the first tab's load at
        // launch must raise the cannot-load alert.
        server.maintenance = true;
        MainActivity main = launch();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("无法加载数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Clears the first alert so that the wait below sees a new one.
        ShadowAlertDialog.reset();
        server.maintenance = false;
        server.busy = true; // JSON, but without the books
        select(main, R.id.rd_recommend, RecommendListFragment.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("无法加载数据", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
