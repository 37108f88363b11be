/*
 * Tests the upgrade prompt on the splash screen, with the first-run flag cleared before each test.
 * When the server's app version is "2", launching SplashActivity shows a dialog with the new
 * version's note. Its left button starts DownloadService with the app id, name and upgrade APK
 * URL, then moves on to MainActivity. Its right button moves on with no download. For the versions
 * "2.0-beta" and "1" the activity goes straight to MainActivity with no dialog. upgradeDialog does
 * the launch and message check, and passes the activity back through a one-element array.
 */
package com.solleto.market.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solleto.market.AppTestBase;
import com.solleto.market.R;
import com.solleto.market.service.DownloadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UpgradeTest extends AppTestBase {

    @Before
    public void notTheFirstRun() {
        // Writes isFirst=false into the "config" preferences before each test. commit writes
        // synchronously, so the flag is stored before any activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirst", false).commit();
    }

    /** Launches the splash screen and returns the upgrade dialog it shows. */
    private View upgradeDialog(SplashActivity[] splash) throws Exception {
        // The array is an out-parameter. The helper returns the dialog view, and the caller still
        // needs the activity to read the intent it started next.
        splash[0] = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The dialog appears only after the version check returns, so poll until Robolectric
        // records one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // getRootView climbs from the message text to the dialog's whole layout, so the caller can
        // find btn_left and btn_right in it.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_factory_msg).getRootView();
        assertEquals("新版本 2：书架更快，下载更稳。",
                ((TextView) dialog.findViewById(R.id.dialog_factory_msg)).getText().toString());
        return dialog;
    }

    @Test
    public void upgradeTakenStartsTheDownloadAndGoesOn() throws Exception {
        server.appversion = "2";
        SplashActivity[] splash = new SplashActivity[1];
        // The left button accepts the upgrade.
        upgradeDialog(splash).findViewById(R.id.btn_left).performClick();

        Intent download = nextStartedService(DownloadService.class);
        assertEquals("1001", download.getStringExtra("appId"));
        assertEquals("书城", download.getStringExtra("appName"));
        assertEquals("http://localhost/market/upgrade/market-2.apk", download.getStringExtra("url"));
        // Accepting must both start the download and still continue to MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(splash[0]).getComponent().getClassName());
        waitFor(() -> "正在为您下载升级包".equals(ShadowToast.getTextOfLatestToast()));
        // Ends only once no UpgradeDownloadTask is reported running, so the task has finished
        // before the test closes.
        waitFor(() -> !running(UpgradeDownloadTask.class));
    }

    @Test
    public void upgradeSkippedGoesOnWithoutADownload() throws Exception {
        server.appversion = "2";
        SplashActivity[] splash = new SplashActivity[1];
        // The right button declines the upgrade.
        upgradeDialog(splash).findViewById(R.id.btn_right).performClick();

        assertEquals(MainActivity.class.getName(), nextStarted(splash[0]).getComponent().getClassName());
        // Drains every queued service start; PackageService is the only one allowed, so any
        // DownloadService start here fails the test.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertEquals("com.solleto.market.service.PackageService", started.getComponent().getClassName());
        }
    }

    @Test
    public void anAppVersionThatIsNoNumberOrNotAboveGoesStraightOn() throws Exception {
        // Each version gets a fresh splash activity. Neither may show a dialog, and both must
        // start MainActivity next.
        for (String version : new String[] {"2.0-beta", "1"}) {
            server.appversion = version;
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
