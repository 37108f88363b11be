/*
 * Tests DownloadService by starting it with appId, appName and url extras and reading the
 * notification it posts. The notification id equals the numeric app id, so "1001" posts under
 * 1001. title inflates a notification's RemoteViews to read its title text while the download
 * progresses. The tests check four cases: a finished download offers the installer and broadcasts
 * its app id, and a second start while one runs gets its own file and notification. A start
 * without a URL posts nothing, and a failing URL reports failure.
 */
package com.solleto.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solleto.market.AppTestBase;
import com.solleto.market.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DownloadServiceTest extends AppTestBase {

    /**
     * appName is always the same, so titles read "书城 " followed by the state text.
     */
    private static Intent start(String appId, String url) {
        return new Intent(RuntimeEnvironment.getApplication(), DownloadService.class)
                .putExtra("appId", appId).putExtra("appName", "书城").putExtra("url", url);
    }

    private static Notification notification(int id) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns the notification posted under that id, or null if none was posted.
        return shadowOf(manager).getNotification(id);
    }

    private static Notification download(String url) {
        // Creates the service and delivers one start with flags 0 and startId 1, then reads
        // notification 1001 to match appId "1001".
        Robolectric.buildService(DownloadService.class, start("1001", url)).create().startCommand(0, 1);
        return notification(1001);
    }

    private static String title(Notification notification) {
        Context app = RuntimeEnvironment.getApplication();
        // apply inflates the RemoteViews into a FrameLayout parent, so the title TextView can be
        // read like any view.
        return ((TextView) notification.contentView.apply(app, new FrameLayout(app))
                .findViewById(R.id.tv_noti_title)).getText().toString();
    }

    @Test
    public void aFinishedDownloadOffersTheInstallerAndTellsItsAppId() throws Exception {
        Notification notification = download("http://localhost/market/upgrade/market-2.apk");
        // The ticker announces the start before any data arrives.
        assertEquals("书城 开始下载", notification.tickerText.toString());
        waitFor(() -> title(notification).endsWith("下载完成,点击安装。"));
        assertEquals("书城 下载完成,点击安装。", title(notification));

        // getSavedIntent returns the Intent wrapped by the notification's PendingIntent.
        Intent installer = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("/market-2.apk"));
        // The saved APK must be exactly 65536 bytes.
        assertEquals(65536, new java.io.File(installer.getData().getPath()).length());
        // Completion also broadcasts an action carrying the app id.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(
                i -> "com.kanshu.book.addownload".equals(i.getAction()) && "1001".equals(i.getStringExtra("appId"))));
    }

    @Test
    public void aDownloadStartedWhileAnotherRunsFollowsItWithItsOwnFileAndNotification() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class,
                start("1001", "http://localhost/market/upgrade/market-2.apk")).create().startCommand(0, 1).get();
        // A second start (startId 2) reaches the running instance directly with a different app id
        // and URL.
        service.onStartCommand(start("1002", "http://localhost/market/upgrade/market-3.apk"), 0, 2);
        // Waits only for the second download. The loop then checks notification 1001 without
        // waiting, so the first download must be finished by then.
        waitFor(() -> notification(1002) != null && title(notification(1002)).endsWith("下载完成,点击安装。"));
        // version 2 maps to notification 1001 and market-2.apk; version 3 maps to 1002 and
        // market-3.apk.
        for (int version = 2; version <= 3; version++) {
            Notification notification = notification(999 + version);
            assertEquals("书城 下载完成,点击安装。", title(notification));
            String apk = shadowOf(notification.contentIntent).getSavedIntent().getData().getPath();
            assertTrue(apk.endsWith("/market-" + version + ".apk"));
            // Each file must start with text naming its own APK, so neither download wrote over
            // the other.
            assertTrue(new String(Files.readAllBytes(Paths.get(apk)), StandardCharsets.UTF_8)
                    .startsWith("market upgrade market-" + version + ".apk"));
            String appId = String.valueOf(999 + version);
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(i -> appId.equals(i.getStringExtra("appId"))));
        }
    }

    @Test
    public void aStartWithoutAUrlIsIgnored() {
        // With a null url the service posts nothing for 1001.
        Robolectric.buildService(DownloadService.class, start("1001", null)).create().startCommand(0, 1);
        assertNull(notification(1001));
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        // This URL is expected to fail, and the title must switch to the failure text.
        Notification notification = download("http://dl.books.example/fk_apk/00/00/00/1/910000.1.apk");
        waitFor(() -> title(notification).endsWith("下载失败,请检查网络。"));
        assertEquals("书城 下载失败,请检查网络。", title(notification));
    }
}
