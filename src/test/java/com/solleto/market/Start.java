package com.solleto.market;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solleto.market.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start (mvn -q test-compile exec:exec): the host's part only. It starts the market server
 * stand-in, launches the app as an installed one under Robolectric, lets the splash screen hand
 * over to MainActivity and prints the rows of the first tab.
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(FirstTab.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    public static class FirstTab extends AppTestBase {
        @Test
        public void show() throws Exception {
            MainActivity main = launch();
            View page = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0);
            ListView list = ((PullToRefreshListView) page.findViewById(R.id.lv_books)).getRefreshableView();
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
            ListAdapter rows = list.getAdapter();
            System.out.println(((TextView) main.findViewById(R.id.tv_topbar)).getText());
            for (int i = 0; i < rows.getCount(); i++) {
                View row = rows.getView(i, null, list);
                if (row.findViewById(R.id.tv_author) != null) {
                    System.out.println(text(row, R.id.tv_author) + "  " + text(row, R.id.tv_type) + "  "
                            + text(row, R.id.tv_chapter_count));
                }
            }
        }

        private static CharSequence text(View row, int id) {
            return ((TextView) row.findViewById(id)).getText();
        }
    }
}
