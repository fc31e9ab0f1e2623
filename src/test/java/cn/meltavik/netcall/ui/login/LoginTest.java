/*
 * Exercises the login screen against the shared test server: a first start through the policy
 * dialog and permissions to a code login, refused input, the sixty-second resend lock, logout from
 * settings, and Back on Login. Most tests reach Login through toLogin, which also clears toasts so
 * that toast checks count only what follows. The app's state is read through the MMKV keys
 * auto_login and sms_last_send_time and through AppUtils' token. Back on Login ends the process,
 * which ExitTrap turns into an exception carrying the exit status; the trap is installed as the
 * JVM's security manager for that test only.
 */
package cn.meltavik.netcall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.service.LocationService;
import cn.meltavik.netcall.ui.StartTest;
import cn.meltavik.netcall.ui.main.MainActivity;
import galbedex.lib.app.AppUtils;
import server.AppServer;

/** Job 2: SMS-code login, its refused input and resend countdown, logout, and Back on Login. */
public class LoginTest extends AppTest {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    private final AppServer server = Host.server();


    @Test
    public void firstCodeLoginFromTheStartReachesMainAndTheServerHoldsTheUser() {
        host.launch();
        assertTrue(host.until(() -> Host.find("同意") != null, 5000));
        host.click("同意");
        Activity splash = host.top();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(Host.app()).grantPermissions(asked);
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission asked.
        splash.onRequestPermissionsResult(10086, asked, new int[asked.length]);
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 10000));

        host.type("phoneEditText", "13800000201");
        host.click("sendCodeButton");
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        host.type("codeEditText", "123456");
        host.click("loginButton");
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));

        AppServer.User user = server.user("13800000201");
        assertNotNull(user);
        // The token the app stored is the one the server issued to the newly created user.
        assertEquals(user.token, AppUtils.INSTANCE.getToken());
        assertTrue(MMKV.defaultMMKV().decodeBool("auto_login"));
    }

    @Test
    public void emptyOrMalformedPhoneAndEmptyCodeAreRefused() {
        toLogin();
        host.click("loginButton");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // Toasts are reset between taps so each check reads only the toast from its own tap.
        ShadowToast.reset();
        host.click("sendCodeButton");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        host.type("phoneEditText", "1380000");
        host.click("sendCodeButton");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        // A refused send stores no send time, so the key still reads 0.
        assertEquals(0L, MMKV.defaultMMKV().decodeLong("sms_last_send_time"));

        host.type("phoneEditText", "13800000202");
        host.click("loginButton");
        // A well-formed phone number with an empty code is refused with 验证码错误, and no user is
        // created.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.settle(500);
        assertTrue(host.top() instanceof LoginActivity);
        assertNull(server.user("13800000202"));
    }

    @Test
    @Config(instrumentedPackages = "com.github.almetro")
    public void aSecondCodeIsRefusedForSixtySecondsWhileTheButtonCountsDown() {
        // Instrumented, the view model's wall clock (System.currentTimeMillis) is the main looper's;
        // that clock starts near 0, a device's reads well past the epoch.
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        toLogin();
        host.type("phoneEditText", "13800000203");
        host.click("sendCodeButton");
        // Exactly one toast follows the first send.
        assertEquals(1, ShadowToast.shownToastCount());
        long sent = MMKV.defaultMMKV().decodeLong("sms_last_send_time");
        assertTrue(sent > 0);
        TextView button = (TextView) Host.find("sendCodeButton");
        host.settle(30_000);
        // Thirty seconds into the sixty-second lock, the button shows the seconds left, and a
        // second either side of 30 is allowed.
        int left = Integer.parseInt(button.getText().toString());
        assertTrue(left >= 29 && left <= 31);
        // Tapping during the countdown shows no toast and keeps the stored send time.
        host.click("sendCodeButton");
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(sent, MMKV.defaultMMKV().decodeLong("sms_last_send_time"));

        host.settle(30_000);
        // After sixty seconds in all, the button reads 获取验证码 again. A second send succeeds and
        // stores a time at least 60,000 ms after the first.
        assertEquals("获取验证码", button.getText().toString());
        host.click("sendCodeButton");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("验证码发送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(MMKV.defaultMMKV().decodeLong("sms_last_send_time") >= sent + 60_000);
    }

    @Test
    public void logoutInSettingsReturnsToLoginAndTheNextStartDoesNotLogIn() {
        AppServer.User user = server.register("13800000204");
        StartTest.storeLogin(user);
        shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));

        ArrayList<View> tabs = new ArrayList<>();
        // The 我的 tab is an image and is found by its content description.
        host.top().getWindow().getDecorView().findViewsWithText(tabs, "我的", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tabs.get(0).performClick();
        host.settle(300);
        host.click("imageFourth");
        assertTrue(host.until(() -> Host.find("退出登录") != null, 3000));
        host.click("退出登录");
        host.click("确定");
        // Logout must leave Login as the only activity and clear both auto_login and the stored
        // token.
        assertTrue(host.until(() -> host.top() instanceof LoginActivity && host.activities().size() == 1, 3000));
        assertFalse(MMKV.defaultMMKV().decodeBool("auto_login"));
        assertNull(AppUtils.INSTANCE.getToken());

        // Finishing Login empties the stack, so the next launch is a new start. The extra second
        // of settling checks that the app doesn't go on to Main.
        host.top().finish();
        host.settle(100);
        assertNull(host.top());
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 10000));
        host.settle(1000);
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(1, host.activities().size());
    }

    @Test
    public void backOnLoginStopsTheLocationServiceAndLeavesTheApp() {
        toLogin();
        Activity login = host.top();
        // The previous manager is put back in the finally block whatever happens, so later tests
        // run without the trap.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new ExitTrap());
        Integer status = null;
        try {
            login.onBackPressed();
            host.settle(100);
        } catch (RuntimeException e) {
            // The Exit may be wrapped in other exceptions, so the whole cause chain is searched. A
            // RuntimeException with no Exit in its chain is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitTrap.Exit) status = ((ExitTrap.Exit) t).status;
            }
            if (status == null) throw e;
        } finally {
            System.setSecurityManager(previous);
        }
        // The app must exit with status 0, after destroying Login and stopping LocationService.
        assertEquals(Integer.valueOf(0), status);
        assertTrue(login.isDestroyed());
        Intent stopped = shadowOf(Host.app()).getNextStoppedService();
        assertNotNull(stopped);
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Login as a later start without a stored login reaches it: policy agreed, permissions granted. */
    private void toLogin() {
        // Storing the policy flag skips the agreement dialog, and granting every permission skips
        // the requests.
        MMKV.defaultMMKV().encode("policy_shown", true);
        shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 10000));
        ShadowToast.reset();
    }

    /** Turns the app's exit of the process into an exception the test sees. */
    @SuppressWarnings("removal")
    private static final class ExitTrap extends SecurityManager {
        /**
         * Carries the status passed to the exit call.
         */
        static final class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                this.status = status;
            }
        }

        /**
         * Both checkPermission overloads allow everything, so only exits are intercepted.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        @Override
        public void checkExit(int status) {
            // SecurityException is unchecked, so this exception travels up through the app's code
            // to the test instead of the process ending.
            throw new Exit(status);
        }
    }
}
