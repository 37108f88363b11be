package com.solleto.market;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.solleto.market.activity.MainActivity;
import com.solleto.market.activity.SplashActivity;
import com.solleto.market.config.MarketConstants;
import com.solleto.market.server.MarketServer;
import com.solleto.market.service.PackageService;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Runs the app as an installed one against the market server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static MarketServer server;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MarketServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void installApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.VIBRATE, Manifest.permission.INTERNET);
        MarketConstants.downloadDir = temp.newFolder("download").getPath() + "/";
        server.requests.clear();
        server.uploads.clear();
        server.appversion = "1";
        server.maintenance = false;
        server.busy = false;
        server.packagesMissing = false;
        server.hotwordsHeld = new CountDownLatch(0);
        server.maxUploadBytes = Integer.MAX_VALUE;
        // A new process of the app starts with these empty.
        PackageService.installedApps = new ArrayList();
        PackageService.loaded = false;
        MainActivity.tabPositions = new int[5];
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds; fails after 10 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Whether a live thread runs a task of the given class, as one kept in a message loop would. */
    protected static boolean running(Class task) {
        return Thread.getAllStackTraces().values().stream().anyMatch(
                trace -> Arrays.stream(trace).anyMatch(frame -> frame.getClassName().equals(task.getName())));
    }

    /** The activity the given one started next, once it has started one. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The next service started of the given class, once one is. */
    protected static Intent nextStartedService(Class service) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                found[0] = service.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Launches the app as its launcher does and follows the splash screen's hand-off. */
    protected MainActivity launch() throws InterruptedException {
        return launchController().get();
    }

    protected ActivityController<MainActivity> launchController() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent main = nextStarted(splash);
        return Robolectric.buildActivity(MainActivity.class, main).setup();
    }
}
