/*
 * Drives the password login, password reset and bind phone screens by starting each activity with
 * an intent, then typing into and clicking views found by id or text on the shared host. A
 * successful password login is checked against the user that Host.server() stored, the token
 * AppUtils holds and the MMKV auto_login flag. Refused input is checked through the latest toast.
 * Calls into the native-backed network layer are expected to throw a LinkageError, and
 * assertReachesHiddenPathLayer turns that into a pass, so those tests prove only that the screen
 * got as far as issuing the call.
 */
package cn.meltavik.netcall.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.widget.TextView;

import com.github.commons.util.EncryptUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.main.MainActivity;
import server.AppServer;

/**
 * Job 2, the login screens nothing in the code starts: password login, password reset, bind
 * phone, each started by its intent. Reset by code, user-exists, pre-login check and bind phone
 * exist only in v2, whose paths live in the native library api-lib, absent here.
 */
public class OtherLoginTest extends AppTest {


    private void open(Class<?> cls) {
        // settle(100) lets work posted while the activity is created run before the test touches
        // its views.
        host.start(new Intent(Host.app(), cls));
        host.settle(100);
    }

    @Test
    public void passwordLoginReachesMain() {
        AppServer server = Host.server();
        open(PhoneLoginActivity.class);
        host.type("etPhone", "13900000021");
        host.type("etPassword", "secret21");
        host.click("tvLogin");
        // Login completes asynchronously, so the test polls for up to 10 seconds for MainActivity
        // to be on top instead of asserting right after the click.
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));
        AppServer.User user = server.user("13900000021");
        // The server keeps the MD5 of the password the app sent, and both sides are lower-cased so
        // hex letter case cannot make the check fail.
        assertEquals(EncryptUtils.getMD5Code("secret21").toLowerCase(), user.passwordMd5.toLowerCase());
        // The token AppUtils stores must be the one the server issued to this user.
        assertEquals(user.token, galbedex.lib.app.AppUtils.INSTANCE.getToken());
        assertTrue(MMKV.defaultMMKV().decodeBool("auto_login"));
    }

    @Test
    public void passwordLoginRefusesEmptyFieldsAndAWrongPassword() {
        // Registering with a known password hash means "other" later hashes to a different value,
        // so the server refuses the login.
        Host.server().register("13900000022").passwordMd5 = EncryptUtils.getMD5Code("first");
        open(PhoneLoginActivity.class);
        assertFalse(Host.find("tvLogin").isEnabled());
        // the view model checks again whatever the button's state says
        host.click("tvLogin");
        // Each click fixes one more field and expects the next field's toast, which pins the view
        // model's order of checks: phone first, then password.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        host.type("etPhone", "13900000022");
        host.click("tvLogin");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        host.type("etPassword", "other");
        host.click("tvLogin");
        // The wrong-password toast comes after a server round trip, so this polls; String.valueOf
        // turns the toast's CharSequence into a String so that equals compares text.
        assertTrue(host.until(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
        // A refused login must leave the user on the login screen.
        assertTrue(host.top() instanceof PhoneLoginActivity);
    }

    @Test
    public void forgotPasswordOpensReset() {
        open(PhoneLoginActivity.class);
        host.click("tvForgotPassword");
        assertTrue(host.top() instanceof ResetPasswordActivity);
    }

    @Test
    public void resetPasswordReachesTheHiddenPathLayer() {
        open(ResetPasswordActivity.class);
        host.type("etPhone", "13900000023");
        host.type("etCode", "1234");
        host.type("etPassword", "newpass");
        // Only the submit click is wrapped, so a LinkageError thrown while typing would still fail
        // the test.
        assertReachesHiddenPathLayer(() -> host.click("tvSubmit"));
        host.settle(50);
        // The progress text is expected to still be on screen after the call fails, so the loading
        // state is set before the request is made.
        assertNotNull(Host.find("修改中..."));
    }

    @Test
    public void resetPasswordRefusesMissingFields() {
        open(ResetPasswordActivity.class);
        // Validation runs in a fixed order: phone format, then code, then an empty password, one
        // toast per click.
        host.click("tvSubmit");
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast());
        host.type("etPhone", "13900000024");
        host.click("tvSubmit");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        host.type("etCode", "1234");
        host.click("tvSubmit");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendCodeWaitsOutTheCountdownThenAsksWhetherTheUserExists() {
        // Stamping the last send time as now starts the screen inside its countdown, so the send
        // button shows digits instead of its label.
        MMKV.defaultMMKV().encode("sms_last_send_time", System.currentTimeMillis());
        open(ResetPasswordActivity.class);
        host.type("etPhone", "13900000025");
        TextView send = (TextView) Host.find("tvSend");
        assertTrue(send.getText().toString().matches("\\d+"));
        // A click during the countdown must not start a send, which the absence of the sending
        // text confirms.
        host.click("tvSend");
        assertNull(Host.find("正在发送验证码..."));

        // Moving the stamp 61 seconds into the past puts it beyond the countdown, and settle(1100)
        // gives the screen over a second to notice this and restore the label.
        MMKV.defaultMMKV().encode("sms_last_send_time", System.currentTimeMillis() - 61_000);
        host.settle(1100);
        assertEquals("获取验证码", send.getText().toString());
        assertReachesHiddenPathLayer(() -> host.click("tvSend"));
    }

    @Test
    public void bindPhoneChecksTheTypedPhoneInTheHiddenPathLayer() {
        open(BindPhoneActivity.class);
        // Typing the phone alone reaches the network layer, so the bind screen checks the number
        // as it changes rather than on submit.
        assertReachesHiddenPathLayer(() -> host.type("etPhone", "13900000026"));
    }

    @Test
    public void bindPhoneRefusesAnEmptyPhone() {
        open(BindPhoneActivity.class);
        assertFalse(Host.find("tvBind").isEnabled());
        // the view model checks again whatever the button's state says
        host.click("tvBind");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The v2 layer (galbedex.lib.net.impl) loads api-lib when first used; without it the call
     * fails there: the first time with the library's link error, later with the class it left
     * uninitialised (whose cause names the same error).
     */
    public static void assertReachesHiddenPathLayer(Runnable action) {
        // The action passes only if it throws a LinkageError naming api-lib. If it returns
        // normally, the test fails, and any other exception propagates and fails it as well.
        try {
            action.run();
        } catch (LinkageError e) {
            // Joining the error and its cause lets a single contains check cover both the
            // first-call and later-call forms; a null cause just appends "null".
            String chain = e + " / " + e.getCause();
            assertTrue(chain, chain.contains("no api-lib in java.library.path"));
            return;
        }
        fail("the call did not reach the v2 layer");
    }
}
