/*
 * Launches the app through the splash screen and checks MainActivity's layout. The pager must have
 * five pages, the left and right menu frames must hold their list fragments with four and three
 * rows, and the left menu button must show the left frame.
 */
package com.solleto.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.solleto.market.activity.MainActivity;
import com.solleto.market.fragment.EssenceListFragment;
import com.solleto.market.fragment.MenuListFragment;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void mainActivityHoldsFiveTabPagesAndBothMenus() throws Exception {
        MainActivity main = launch();
        // The menu fragments may not be in place right after launch, so the looper runs until the
        // left frame holds one.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) != null);

        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        Fragment left = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        Fragment right = main.getSupportFragmentManager().findFragmentById(R.id.menu_frame_two);
        assertTrue(left instanceof MenuListFragment);
        assertTrue(right instanceof EssenceListFragment);
        assertEquals(4, ((MenuListFragment) left).getListAdapter().getCount());
        assertEquals(3, ((EssenceListFragment) right).getListAdapter().getCount());

        main.findViewById(R.id.btn_menu_left).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_frame).getVisibility());
    }
}
