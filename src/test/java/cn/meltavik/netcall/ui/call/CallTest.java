/*
 * Plays the caller's side of a call against the test server, while B's app's requests are sent
 * directly through peer. dial launches A logged in and taps the number on the dial pad, and the
 * server then queues a type-12 ask for B. calleeAnswersCanCall answers that ask as B's app would
 * and hands the type-13 reply to A's app. A's app then joins the shadow RTC engine, and B gets a
 * type-14 dial push. Each test varies one step of this path: the callee joining, anonymity, no
 * answer, an unknown number, no minutes, a busy callee, or a refusal.
 */
package cn.meltavik.netcall.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welvavia.rtc.impl.ShadowRtcEngineImpl;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.StartTest;
import cn.meltavik.netcall.ui.main.MainActivity;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.AppServer;

/** Job 5, the caller's side: dial pad → invite → push 13 → token, dial, engine → connected → hang-up. */
public class CallTest extends AppTest {
    /**
     * The counter behind phone() is static, so numbers keep rising across test instances within a
     * run.
     */
    private static int nextPhone;
    private AppServer server;
    private AppServer.User a, b;


    @Before
    public void setUp() {
        server = Host.server();
        a = server.register(phone());
        b = server.register(phone());
        // A starts each test with five minutes. The first test expects four left after a call of a
        // few seconds.
        server.setMinutes(a.username, 5);
        // The host plays the sounds: a long one, since a looping short one never ends its loop here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @Test
    public void dialledCallConnectsAndReportsItsDuration() {
        dial(host, a, b.username);
        assertTrue(host.until(() -> !server.pushes(b.id).isEmpty(), 5000));
        assertEquals(12, server.pushes(b.id).get(0).get("msgType").getAsInt());
        assertTrue("no hands-free or mute word before the call connects", Host.find("免提") == null && Host.find("静音") == null);
        calleeAnswersCanCall();
        assertTrue(host.until(ShadowRtcEngineImpl::isJoined, 5000));
        // B's second push, after the ask, is the dial (type 14).
        assertEquals(14, server.pushes(b.id).get(1).get("msgType").getAsInt());
        host.settle(3000);
        // After three seconds of settling, the state text shows the elapsed time, anywhere from
        // 00:03 to 00:09.
        assertTrue(((TextView) Host.find("tvState")).getText().toString().matches("00:0[3-9]"));

        // The mute and speaker controls appear only once B joins the engine.
        ShadowRtcEngineImpl.remoteUserJoins(Long.parseLong(b.id));
        host.settle(100);
        ImageView mute = (ImageView) Host.find("静音"), speaker = (ImageView) Host.find("免提");
        assertNotNull("connected shows the controls", mute);
        Object muteIcon = mute.getDrawable(), speakerIcon = speaker.getDrawable();
        host.click("静音");
        // Icons are compared by identity: mute must get a new drawable while the speaker keeps its
        // old one.
        assertTrue(mute.getDrawable() != muteIcon && speaker.getDrawable() == speakerIcon);

        host.click("ivHangUp");
        assertTrue(host.until(() -> host.top() instanceof MainActivity && server.records(a.username).get(0).finished, 5000));
        assertTrue(server.records(a.username).get(0).duration >= 3);
        assertEquals(4, server.user(a.username).minutes);
        assertTrue(!ShadowRtcEngineImpl.isJoined());
    }

    @Test
    public void anonymousDialReachesTheCalleeWithoutTheCallersNumber() {
        server.setCanAnonymity(a.username, true);
        dial(host, a, b.username, "匿名拨打");
        calleeAnswersCanCall();
        assertTrue(host.until(ShadowRtcEngineImpl::isJoined, 5000));
        JsonObject dialPush = server.pushes(b.id).get(1);
        // The dial push is marked anonymous and carries no fromUsername field.
        assertTrue(dialPush.get("anonymous").getAsBoolean() && !dialPush.has("fromUsername"));
    }

    @Test
    public void unansweredCallEndsAfterTwoMinutes() {
        dial(host, a, b.username);
        // A wait of 125 seconds covers the two-minute ring limit plus five seconds of margin.
        assertTrue(host.until(() -> Host.find("您拨打的电话无人接听") != null, 125_000));
        host.click("确定");
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 3000));
    }

    @Test
    public void unregisteredNumberShowsItsMessage() {
        // A fresh number from phone() has no account on the server.
        dial(host, a, phone());
        assertTrue(host.until(() -> Host.find("您拨打的号码未在我平台注册") != null, 5000));
    }

    @Test
    public void noMinutesLeftShowsBalanceMessage() {
        server.setMinutes(a.username, 0);
        dial(host, a, b.username);
        calleeAnswersCanCall();
        assertTrue(host.until(() -> Host.find("余额不足") != null, 5000));
        // A is refused for its balance and never joins the engine.
        assertTrue(!ShadowRtcEngineImpl.isJoined());
    }

    @Test
    public void calleeThatCannotTakeTheCallShowsItsReason() {
        dial(host, a, b.username);
        assertTrue(host.until(() -> !server.pushes(b.id).isEmpty(), 5000));
        // B answers the ask with canCall false and a reason, and the app shows that reason
        // prefixed with 对方.
        peer(b, "/pano/call/audio/notify/avl", "userId", a.id, "canCall", "false", "reason", "正在通话中");
        host.push(server.takePushes(a.id).get(0).toString());
        assertTrue(host.until(() -> Host.find("对方正在通话中") != null, 5000));
    }

    @Test
    public void calleeRefusalShowsBusy() {
        dial(host, a, b.username);
        calleeAnswersCanCall();
        assertTrue(host.until(ShadowRtcEngineImpl::isJoined, 5000));
        // B refuses on the channel A's app joined, which is read back from the engine shadow.
        peer(b, "/pano/call/audio/refuse/answer", "targetUserId", a.id, "channelId", ShadowRtcEngineImpl.getChannelId());
        JsonObject refusal = server.takePushes(a.id).get(0);
        assertEquals(15, refusal.get("msgType").getAsInt());
        host.push(refusal.toString());
        assertTrue(host.until(() -> Host.find("对方正忙") != null, 5000));
        host.click("确定");
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 3000));
    }

    /** Logged in as caller, from the launcher to the dial pad; types the number and taps dial. */
    static void dial(Host host, AppServer.User caller, String number) {
        dial(host, caller, number, "拨打");
    }

    static void dial(Host host, AppServer.User caller, String number, String button) {
        launchLoggedIn(host, caller);
        // For any button other than 拨打, the test switches to 我的 and back to 拨号 so the pad is shown
        // again after the server's anonymity setting changed.
        if (!button.equals("拨打")) { // the pad reads the anonymity it shows when it is shown again
            clickDescribed(host, "我的");
            clickDescribed(host, "拨号");
        }
        // Each character of the number is tapped as the key whose content description matches it.
        for (char digit : number.toCharArray()) clickDescribed(host, String.valueOf(digit));
        host.click(button);
        assertTrue(host.until(() -> host.top() instanceof CallActivity, 5000));
    }

    /** From the launcher to the main screen with a stored login. */
    public static void launchLoggedIn(Host host, AppServer.User user) {
        StartTest.storeLogin(user);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));
    }

    /** Taps the control described by text (the dial pad's keys and the tabs are images). */
    public static void clickDescribed(Host host, String text) {
        ArrayList<View> views = new ArrayList<>();
        // findViewsWithText matches any content description that contains the text, and the first
        // match is tapped. If nothing matches, views.get(0) throws.
        host.top().getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        views.get(0).performClick();
        // Each tap is followed by 300 ms of settling so the next lookup sees the updated screen.
        host.settle(300);
    }

    /** The callee's app answering push 12 (as its receiver would), then push 13 handed to the caller. */
    private void calleeAnswersCanCall() {
        assertTrue(host.until(() -> !server.pushes(b.id).isEmpty(), 5000));
        peer(b, "/pano/call/audio/notify/avl", "userId", a.id, "canCall", "true");
        host.push(server.takePushes(a.id).get(0).toString());
    }

    /** A POST to the server as the other party's app would send it. */
    public static void peer(AppServer.User user, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // The form is read as name and value pairs. With five strings, i takes the values 0 and 2,
        // so the fifth string, having no partner, is dropped.
        for (int i = 0; i + 1 < form.length; i += 2) body.add(form[i], form[i + 1]);
        // The request is made as user by putting that user's token in the token header.
        Request request = new Request.Builder().url(Host.server().baseUrl() + path)
                .header("token", user.token).post((RequestBody) body.build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            // The test fails if the body lacks "code":200 or the call throws an I/O error.
            assertTrue(response.body().string().contains("\"code\":200"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The method is synchronized so that no two callers get the same counter value. The first
     * three calls return 13700000000, 13700000001 and 13700000002.
     */
    public static synchronized String phone() {
        return String.valueOf(13700000000L + nextPhone++);
    }
}
