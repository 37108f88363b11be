/*
 * Checks that a close-system-dialogs broadcast sets the homekeydown flag in the config preferences
 * only when its reason is "homekey" and not for "recentapps". It then checks that the next resume
 * clears the flag and sends exactly one update request.
 */
package com.solleto.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solleto.market.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class HomeKeyTest extends AppTestBase {

    /**
     * The single looper pass inside waitFor lets the app's receiver handle the broadcast before
     * the caller reads the preferences.
     */
    private static void closeSystemDialogs(String reason) throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        waitFor(() -> true);
    }

    @Test
    public void theHomeKeyMarksConfigAndTheNextResumeChecksForAnUpdateOnce() throws Exception {
        ActivityController<MainActivity> main = launchController();
        SharedPreferences config = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
        closeSystemDialogs("recentapps");
        assertFalse(config.getBoolean("homekeydown", false));
        closeSystemDialogs("homekey");
        assertTrue(config.getBoolean("homekeydown", false));

        // Drops the requests made during launch so that the counts below cover only what the
        // resume sends.
        server.requests.clear();
        main.pause().resume();
        assertFalse(config.getBoolean("homekeydown", false));
        waitFor(() -> server.requestsTo("/market/update?guid=").size() == 1);
        // Gives a late second update request time to arrive before the exact count is checked.
        Thread.sleep(300);
        assertEquals(1, server.requestsTo("/market/update").size());
    }
}
