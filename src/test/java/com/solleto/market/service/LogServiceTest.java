/*
 * Tests LogService, which writes log lines to files named "<name>-<millis>.log" under the app's
 * files dir "log". Each test reports external storage as removed first. A tab click must add a
 * line to the action log, and two ad broadcasts must add two lines to the ad log. When the service
 * starts, a back-dated action or crash log must be uploaded and deleted, while a fresh ad log
 * stays. An upload refused by the server leaves its file.
 */
package com.solleto.market.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.solleto.market.AppTestBase;
import com.solleto.market.R;
import com.solleto.market.activity.MainActivity;
import com.solleto.market.config.SystemInfo;
import com.solleto.market.vo.ResponseInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.HashMap;

public class LogServiceTest extends AppTestBase {
    /**
     * 49 hours in milliseconds: 49 × 3600 × 1000 = 176,400,000.
     */
    private static final long HOURS_49 = 49 * 3600 * 1000L;
    private File logDir;
    private ServiceController<LogService> service;

    @Before
    public void noSdCard() {
        // With the SD card reported removed, the tests look for logs in the internal files dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        logDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "log");
    }

    @After
    public void stopService() {
        // Null when a test never started the service.
        if (service != null) {
            service.destroy();
        }
    }

    private void startService() {
        service = Robolectric.buildService(LogService.class).create();
    }

    private File log(String name) {
        // Matches on the "name-" prefix, so "action" finds "action-<millis>.log". Returns null
        // when the directory is missing (listFiles gives null) or nothing matches.
        File[] files = logDir.listFiles((dir, file) -> file.startsWith(name + "-"));
        return files == null || files.length == 0 ? null : files[0];
    }

    private String text(String name) throws Exception {
        return new String(Files.readAllBytes(log(name).toPath()), "utf-8");
    }

    private File oldLog(String name, String line) throws Exception {
        logDir.mkdirs();
        // Back-dates the name by 49 hours; the tests expect such a file to count as old.
        File file = new File(logDir, name + "-" + (System.currentTimeMillis() - HOURS_49) + ".log");
        FileWriter writer = new FileWriter(file);
        writer.write(line);
        writer.close();
        return file;
    }

    @Test
    public void aTabSwitchIsLoggedAsAnAction() throws Exception {
        startService();
        MainActivity main = launch();
        // Switching to this tab must log funid tab_item_2.
        main.findViewById(R.id.rd_free).performClick();
        waitFor(() -> log("action") != null);
        String line = text("action");
        // Passing the line as the message shows it on failure.
        assertTrue(line, line.contains("funid:tab_item_2 "));
        assertTrue(line, line.contains("appname:com.solleto.market ") && line.contains("sysname:Android "));
    }

    @Test
    public void adClicksAndDownloadsAreLoggedWithTheChannelAndAdId() throws Exception {
        startService();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.kanshu.market.itemclick").putExtra("appId", "ad7"));
        // Waits for the first line to be written before sending the second broadcast, so the line
        // order in the file is fixed.
        waitFor(() -> log("ad") != null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.kanshu.market.appdownload").putExtra("appId", "ad8"));
        waitFor(() -> {
            try {
                // Reading can fail while the file is being written; that counts as not yet and the
                // wait keeps polling.
                return text("ad").split("\n").length == 2;
            } catch (Exception e) {
                return false;
            }
        });
        String[] lines = text("ad").split("\n");
        assertTrue(lines[0], lines[0].contains("funid:click_ad ") && lines[0].contains("adid:ad7 ")
                && lines[0].contains("channel:solleto "));
        assertTrue(lines[1], lines[1].contains("funid:download_ad ") && lines[1].contains("adid:ad8 "));
    }

    @Test
    public void anOldLogIsUploadedAndDeletedAndAYoungSmallOneStays() throws Exception {
        // Two lines joined by "\n". The expected upload carries them joined by "," instead.
        File old = oldLog("action", "[2013-01-01 10:00:00 +0800] funid:tab_item_1 \n[2013-01-01 10:00:01 +0800] funid:tab_item_2 ");
        // Named with the current time, so it is not old; it must stay and never be uploaded.
        File young = new File(logDir, "ad-" + System.currentTimeMillis() + ".log");
        new FileWriter(young).append("funid:click_ad ").close();
        startService();
        waitFor(() -> !old.exists());
        assertEquals("[2013-01-01 10:00:00 +0800] funid:tab_item_1 ,[2013-01-01 10:00:01 +0800] funid:tab_item_2 ",
                server.uploads.get("action").get(0));
        assertTrue(young.exists());
        assertFalse(server.uploads.containsKey("ad"));
    }

    @Test
    public void aCrashLogIsUploadedAndDeleted() throws Exception {
        // A back-dated empty crash file, plus a crash written through SystemInfo.writeCrashLog.
        File crash = oldLog("crash", "");
        HashMap<String, String> infos = new HashMap<>();
        infos.put("versionCode", "1");
        SystemInfo.writeCrashLog(RuntimeEnvironment.getApplication(), new IllegalStateException("shelf broke"), infos);
        startService();
        waitFor(() -> !crash.exists());
        // The upload must carry the exception's text.
        assertTrue(server.uploads.get("crash").get(0).contains("java.lang.IllegalStateException: shelf broke"));
    }

    @Test
    public void aRefusedUploadLeavesTheFile() throws Exception {
        // The one log line is longer than 10 bytes, so the server refuses it.
        server.maxUploadBytes = 10;
        File old = oldLog("action", "[2013-01-01 10:00:00 +0800] funid:tab_item_1 ");
        startService();
        waitFor(() -> service.get().actionResponse != null);
        // The refusal comes back as status code "2".
        assertEquals("2", ((ResponseInfo) service.get().actionResponse.get("status")).getCode());
        Thread.sleep(100); // the reply's message 200 follows the response at once
        waitFor(() -> true);
        // The refused file must remain.
        assertTrue(old.exists());
    }
}
