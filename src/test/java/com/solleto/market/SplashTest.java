/*
 * Runs SplashActivity from two starting states. A first run must add the launcher shortcut, clear
 * isFirst, send one update request and store the ad url and fee settings from the reply. A later
 * run with no active network must send nothing and still open MainActivity.
 */
package com.solleto.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.solleto.market.activity.MainActivity;
import com.solleto.market.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class SplashTest extends AppTestBase {

    /**
     * These are the config preferences the app writes, which the tests read to check the app's
     * flags and write to set them.
     */
    private SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunMakesTheShortcutStoresTheUpdateSettingsAndOpensMain() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextStarted(splash);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())
                && "书城".equals(i.getStringExtra(Intent.EXTRA_SHORTCUT_NAME))));
        // The default is true, so this passes only if the splash actually wrote false.
        assertFalse(config().getBoolean("isFirst", true));
        // Checked without waiting, so the update request must already be logged by the time
        // MainActivity is started.
        assertEquals(1, server.requestsTo("/market/update?guid=").size());
        // The reply's settings may be stored after the hand-off, so the test waits for the key
        // before reading any of them.
        waitFor(() -> config().contains("adcontrolurl"));
        assertEquals("http://localhost/market/ad?v=1", config().getString("adcontrolurl", null));
        assertEquals(3, config().getInt("feestart", 0));
        assertEquals(7, config().getInt("feeinterval", 0));
    }

    @Test
    public void laterRunWithoutNetworkSendsNothingAndStillOpensMain() throws Exception {
        // Marks the app as already run, so the first-run steps are skipped.
        config().edit().putBoolean("isFirst", false).commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the connectivity check reports that no network is available.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // Not even the update check may reach the server.
        assertTrue(server.requests.isEmpty());
    }
}
