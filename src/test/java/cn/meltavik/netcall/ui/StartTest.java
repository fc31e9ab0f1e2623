/*
 * Tests the start from the splash screen through the policy dialog, the permission requests and
 * the upgrade check to Login or Main. State that outlives a launch sits in MMKV keys and on the
 * shared AppServer. setUp and tearDown reset the server's upgrade setting to version 1, not
 * forced. Permission results are delivered by calling the splash activity's
 * onRequestPermissionsResult directly, with the permissions it last asked for. storeLogin is also
 * used by the login, call and push tests to skip the login screen.
 */
package cn.meltavik.netcall.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

import cn.jpush.android.api.JPushInterface;
import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.login.LoginActivity;
import cn.meltavik.netcall.ui.main.MainActivity;
import cn.meltavik.netcall.ui.splash.SplashActivity;
import server.AppServer;

/** Job 1: the start, from the manifest's launcher to Login or Main. */
public class StartTest extends AppTest {
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    private AppServer server;

    @Before
    public void setUp() {
        server = Host.server();
        // Host.server() is shared, so the forced upgrade one test sets is undone both before and
        // after every test.
        server.setUpgrade(1, false);
    }

    @After
    public void tearDown() {
        server.setUpgrade(1, false);
    }

    @Test
    public void firstStartAgreeLeadsThroughPermissionsToLogin() throws ReflectiveOperationException {
        // The launch must see push as not yet initialized, so the test can show that agreeing
        // initializes it. The flag is cleared by reflection on JPushInterface's static field.
        Field pushStarted = JPushInterface.class.getDeclaredField("initialized");
        pushStarted.setAccessible(true);
        pushStarted.setBoolean(null, false);
        host.launch();
        assertTrue(host.until(() -> Host.find("同意") != null, 5000));
        TextView content = (TextView) Host.find("tvContent");
        assertTrue(content.getText().toString().contains("《用户协议》和《隐私政策》"));

        host.click("同意");
        assertTrue(MMKV.defaultMMKV().decodeBool("policy_shown"));
        assertTrue(JPushInterface.isInitialized());
        Activity splash = host.top();
        // The permissions the splash screen actually asked for are granted and echoed back, so the
        // test doesn't depend on which subset it requests.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        shadowOf(Host.app()).grantPermissions(asked);
        splash.onRequestPermissionsResult(10086, asked, granted(asked.length));
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 10000));
    }

    @Test
    public void disagreeClosesTheApp() {
        host.launch();
        assertTrue(host.until(() -> Host.find("不同意") != null, 5000));
        host.click("不同意");
        // After the refusal, no activity is left and the agreement is not stored.
        assertNull(host.top());
        assertTrue(!MMKV.defaultMMKV().decodeBool("policy_shown"));
    }

    @Test
    public void refusedPhoneStateIsAskedOnceMoreThenTheFlowGoesOn() {
        // With the policy flag already stored, the launch skips the dialog and goes straight to
        // the permission request.
        MMKV.defaultMMKV().encode("policy_shown", true);
        Activity splash = host.launch();
        host.settle(300);
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // Every asked permission is refused. The splash screen must then ask again, including
        // READ_PHONE_STATE, and record the refusal in MMKV.
        splash.onRequestPermissionsResult(10086, asked, refused(asked.length));
        host.settle(500);
        String[] again = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(again).contains(Manifest.permission.READ_PHONE_STATE));
        assertTrue(MMKV.defaultMMKV().decodeBool("deny_read_phone_state_permission"));
        // A second refusal must not stop the start: the flow still reaches Login.
        splash.onRequestPermissionsResult(10086, again, refused(again.length));
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 10000));
    }

    @Test
    public void laterStartWithStoredTokenGoesToMain() {
        AppServer.User user = server.register("13900000001");
        storeLogin(user);
        shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));
    }

    @Test
    public void forcedUpgradeOffersOnlyExit() throws InterruptedException {
        server.setUpgrade(99, true);
        // Robolectric creates the application, whose start asks /app/info, before this test runs:
        // let that answer land, drop what it cached and let its two-second guard pass, so the start
        // below finds the app as a start after the server's change would.
        host.settle(100);
        MMKV.defaultMMKV().remove("AppUtils::app_info");
        Thread.sleep(2100);
        MMKV.defaultMMKV().encode("policy_shown", true);
        shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        host.launch();
        assertTrue(host.until(() -> Host.find("发现新版本") != null, 10000));
        assertNotNull(Host.find("退出"));
        // A forced upgrade offers only 退出, with no 暂不 choice.
        assertNull(Host.find("暂不"));
        host.click("退出");
        // Passes if the exit either closes every activity or at least leaves the splash screen.
        assertTrue(host.until(() -> host.top() == null || !(host.top() instanceof SplashActivity), 3000));
    }

    /**
     * The login as the app stores it after a code login, with the token the server issued, and the
     * policy agreed: what the app finds at a later start (MyApplication.onCreate has already run in
     * the test, so its policy step is played here as it runs at a start with the flag stored).
     */
    public static void storeLogin(AppServer.User user) {
        // Builds the response the app keeps after a login: token info holding the server-issued
        // token, and user info holding id and username.
        galbedex.lib.entity.LoginRespData data = new galbedex.lib.entity.LoginRespData();
        galbedex.lib.entity.TokenInfo token = new galbedex.lib.entity.TokenInfo();
        token.setToken(user.token);
        data.setTokenInfo(token);
        galbedex.lib.entity.UserInfo info = new galbedex.lib.entity.UserInfo();
        info.setId(user.id);
        info.setUsername(user.username);
        data.setUserInfo(info);
        galbedex.lib.app.AppUtils.INSTANCE.saveLoginRespData(data);
        galbedex.lib.app.AppUtils.INSTANCE.saveUsername(user.username);
        // auto_login lets a later start go on to Main, and policy_shown keeps the agreement dialog
        // away.
        MMKV.defaultMMKV().encode("auto_login", true);
        MMKV.defaultMMKV().encode("policy_shown", true);
        // The application object and the MKMP call are set here because the application was
        // created before this helper runs.
        cn.meltavik.netcall.MyApplication.Companion.getInstance().setPolicyShown(true);
        galbedex.lib.MKMP.INSTANCE.submitPolicyAgreed();
    }

    private static int[] granted(int n) {
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // entry reads as granted.
        return new int[n];
    }

    private static int[] refused(int n) {
        int[] r = new int[n];
        // Every entry is set to PERMISSION_DENIED.
        java.util.Arrays.fill(r, PackageManager.PERMISSION_DENIED);
        return r;
    }
}
