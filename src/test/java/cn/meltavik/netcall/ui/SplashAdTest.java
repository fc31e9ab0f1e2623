/*
 * Checks the splash ad shown when a logged-in app comes back to the foreground. After four minutes
 * in the background, SplashAdActivity appears with its 广告 view and then gives way to MainActivity.
 * After thirty seconds, no ad appears. Time passes by idling the main looper, which under the
 * Config's instrumentation also moves the clock the app's rules read.
 */
package cn.meltavik.netcall.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.main.MainActivity;
import cn.meltavik.netcall.ui.splash.SplashAdActivity;
import server.AppServer;

/**
 * Job 9 (ads part): the splash ad after more than two minutes in the background. The two rules
 * read the clock: instrumented, their System.currentTimeMillis follows the main looper's.
 */
@Config(instrumentedPackages = {"galbedex.lib.MKMP", "com.github.fendarel"})
public class SplashAdTest extends AppTest {

    private void startLoggedIn(String phone) {
        AppServer server = Host.server();
        StartTest.storeLogin(server.register(phone));
        // All four permissions are granted before launch so the start can go on to MainActivity.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 20000));
    }

    @Test
    public void comingBackAfterLongInBackgroundShowsTheSplashAdThenCloses() {
        startLoggedIn("13900000011");
        host.toBackground();
        // Idling the main looper for four minutes runs the tasks that fall due and moves the clock
        // past the two-minute limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        host.toForeground();
        assertTrue(host.until(() -> host.top() instanceof SplashAdActivity, 3000));
        assertNotNull(Host.find("广告"));
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));
    }

    @Test
    public void aShortTripToTheBackgroundShowsNoAd() {
        startLoggedIn("13900000012");
        host.toBackground();
        // Thirty seconds stays well under the two-minute limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        host.toForeground();
        // No activity is awaited here, so a fixed settle gives an ad the chance to start before
        // the check.
        host.settle(1000);
        assertFalse(host.top() instanceof SplashAdActivity);
    }
}
