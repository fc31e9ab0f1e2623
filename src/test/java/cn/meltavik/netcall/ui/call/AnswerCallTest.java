/*
 * Plays the callee's side of a call. B is logged in on the main screen, and A's dial is posted to
 * the server as A's app would post it. The resulting type-14 push is fed to B's app, which opens
 * AnswerCallActivity, and tapping 接听 joins the shadow RTC engine on the dialed channel. The two
 * tests then end the call from either side (B hangs up, or A leaves the engine) and check that B
 * is back on Main with B's call record finished.
 */
package cn.meltavik.netcall.ui.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.welvavia.rtc.impl.ShadowRtcEngineImpl;

import org.junit.Test;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.main.MainActivity;
import server.AppServer;

/** Job 5, the callee's side: push 14 opens the incoming-call screen; answer joins; hang-up refuses and reports. */
public class AnswerCallTest extends AppTest {
    private final AppServer server = Host.server();
    private final AppServer.User a = server.register(CallTest.phone()), b = server.register(CallTest.phone());
    /**
     * The channel name is built from B's id, and every test instance registers new users, so each
     * instance dials its own channel.
     */
    private final String channel = "channel" + b.id;


    @Test
    public void incomingCallIsAnsweredThenHungUp() {
        answerCallFromA();
        // Two seconds in the call give the record the duration of at least two seconds checked
        // below.
        host.settle(2000);
        host.click("ivHangUp");
        assertTrue(host.until(() -> host.top() instanceof MainActivity && server.records(b.username).get(0).finished, 5000));
        assertTrue(server.records(b.username).get(0).duration >= 2);
        // Hanging up also sends A a type-15 push naming the channel.
        JsonObject refusal = server.takePushes(a.id).get(0);
        assertEquals(15, refusal.get("msgType").getAsInt());
        assertEquals(channel, refusal.get("channelId").getAsString());
    }

    @Test
    public void callerLeavingEndsTheAnsweredCall() {
        answerCallFromA();
        // The engine shadow reports A leaving, identified by A's numeric user id, and the app must
        // then end the call by itself.
        ShadowRtcEngineImpl.remoteUserLeaves(Long.parseLong(a.id));
        assertTrue(host.until(() -> host.top() instanceof MainActivity && server.records(b.username).get(0).finished, 5000));
    }

    /** Logged in as B on the main screen; A dials B (as A's app would); push 14 rings; B answers. */
    private void answerCallFromA() {
        CallTest.launchLoggedIn(host, b);
        CallTest.peer(a, "/pano/call/audio/dial", "username", b.username, "channelId", channel, "anonymous", "false");
        JsonObject dial = server.takePushes(b.id).get(0);
        assertEquals(14, dial.get("msgType").getAsInt());
        host.push(dial.toString());
        assertTrue(host.until(() -> host.top() instanceof AnswerCallActivity, 3000));
        assertNotNull(Host.find(a.username));
        host.click("接听");
        assertTrue(host.until(ShadowRtcEngineImpl::isJoined, 5000));
        // Once the call is answered, the 接听 control is gone.
        assertNull("answered: no 接听", Host.find("接听"));
        assertEquals(channel, ShadowRtcEngineImpl.getChannelId());
    }
}
