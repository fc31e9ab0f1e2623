/*
 * Drives the app's push receiver with raw JSON pushes through the host, then checks what the
 * server holds for the caller. The first test takes callee B through four states: not logged in,
 * login stored but no config fetched, logged in with zero and then five minutes, and ringing. It
 * pushes the same type-12 ask in each state, and assertReply reads one type-13 reply per step. The
 * second test logs B out on the server, pushes type 9, and expects the app to end on Login.
 */
package cn.meltavik.netcall.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.StartTest;
import cn.meltavik.netcall.ui.call.AnswerCallActivity;
import cn.meltavik.netcall.ui.call.CallTest;
import cn.meltavik.netcall.ui.login.LoginActivity;
import server.AppServer;

/** Job 6: the receiver's answers to push 12 by the callee's state, and push 9's token check. */
public class PushMessageReceiverTest extends AppTest {
    private final AppServer server = Host.server();


    @Test
    public void askIfCanCallIsAnsweredByTheCalleesState() {
        // Both users get numbers from CallTest.phone, whose counter keeps rising, so they don't
        // clash with numbers handed out earlier in the run.
        AppServer.User a = server.register(CallTest.phone()), b = server.register(CallTest.phone());
        server.setMinutes(b.username, 0);
        String ask = "{\"msgType\":12,\"fromUserId\":\"" + a.id + "\"}";
        host.push(ask);
        // There is nothing to wait for here, so a fixed settle gives the receiver time to answer
        // before the test checks that no push exists.
        host.settle(500);
        assertTrue("not logged in: no answer", server.pushes(a.id).isEmpty());

        StartTest.storeLogin(b);
        host.push(ask);
        assertReply(a, true, null); // no config yet, so charging is off: minutes don't matter

        CallTest.launchLoggedIn(host, b); // config (charging on) and minutes (0) fetched
        host.push(ask);
        assertReply(a, false, "余额不足");

        server.setMinutes(b.username, 5);
        CallTest.clickDescribed(host, "我的"); // the Mine tab refreshes the minutes
        host.push(ask);
        assertReply(a, true, null);

        // A dials B through the server as A's app would. The push queued for B is handed to B's
        // app, which opens the incoming-call screen, so B now counts as in a call.
        CallTest.peer(a, "/pano/call/audio/dial", "username", b.username, "channelId", "c" + b.id, "anonymous", "false");
        host.push(server.takePushes(b.id).get(0).toString());
        assertTrue(host.until(() -> host.top() instanceof AnswerCallActivity, 3000));
        host.push(ask);
        assertReply(a, false, "正在通话中");
    }

    @Test
    public void refreshPushChecksTheTokenAndAnExpiredOneLeadsToLogin() {
        AppServer.User b = server.register(CallTest.phone());
        CallTest.launchLoggedIn(host, b);
        CallTest.peer(b, "/logout");
        host.push("{\"msgType\":9}");
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 5000));
    }

    private void assertReply(AppServer.User caller, boolean canCall, String reason) {
        // Waits up to five seconds for any push to the caller, then reads the first push taken
        // from the server.
        assertTrue(host.until(() -> !server.pushes(caller.id).isEmpty(), 5000));
        JsonObject reply = server.takePushes(caller.id).get(0);
        assertEquals(13, reply.get("msgType").getAsInt());
        assertEquals(canCall, reply.get("canCall").getAsBoolean());
        // A reply with no reason field compares as null, so a reply that allows the call must
        // carry no reason.
        assertEquals(reason, reply.has("reason") ? reply.get("reason").getAsString() : null);
    }
}
