/*
 * Puts a user registered on Host.server() onto the Mine tab through openMine, then checks what the
 * tab shows and what paying does. Tests set minutes, goods listing and payment results before
 * acting, then read orders and users back from the server. tearDown lists goods again so that a
 * test which hid them does not affect the next one. The app's refresh of the user after payment is
 * seen through the VIP expiry in AppUtils' login data. The settings and simulation tests also use
 * openMine as their starting point.
 */
package cn.meltavik.netcall.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.StartTest;
import cn.meltavik.netcall.ui.main.MainActivity;
import galbedex.lib.app.AppUtils;
import server.AppServer;

/** Job 7: the Mine tab, its minutes and goods from the server, and paying for goods. */
public class MineTest extends AppTest {
    private static final String PHONE = "13900000071";
    private final AppServer server = Host.server();


    @After
    public void tearDown() {
        // Goods listing is server state that outlives a test, so it is switched back on after
        // every test, including noGoodsOnTheServerShowsNoPayCard.
        server.setGoodsListed(true);
    }

    @Test
    public void minutesAndGoodsFromTheServerAndAnUnpaidOrderIsCancelled() {
        AppServer.User user = server.register(PHONE);
        server.setMinutes(PHONE, 42);
        openMine(host, user);
        // The goods list loads after the tab appears, so the test waits for one goods title before
        // checking the rest.
        assertTrue(host.until(() -> Host.find("500分钟通话") != null, 5000));
        assertEquals("42分钟", ((TextView) Host.find("tvMinutes")).getText().toString());
        assertNotNull(Host.find("100分钟通话"));
        assertNotNull(Host.find("39.9"));

        // No PayTask result is set here, and the test expects the app to cancel the order it
        // created and then show the payment-failed toast.
        host.click("imageSecond");
        host.click("立即支付");
        // lastOrderId is checked for null first because the order is created asynchronously after
        // the click.
        assertTrue(host.until(() -> server.lastOrderId(PHONE) != null
                && server.isOrderCancelled(server.lastOrderId(PHONE)), 10000));
        assertTrue(host.until(() -> "付款失败".equals(ShadowToast.getTextOfLatestToast()), 3000));
    }

    @Test
    public void aPaidOrderIsPolledUntilPaidThenTheUserInfoIsRefreshed() {
        AppServer.User user = server.register("13900000072");
        openMine(host, user);
        assertTrue(host.until(() -> Host.find("立即支付") != null, 5000));
        assertEquals(0L, vipExpires());

        // With this PayTask result the app is expected to poll the order instead of cancelling it;
        // the server reports the order as paid only after markOrderPaid.
        PayTask.setResultForTest("9000");
        host.click("imageSecond");
        host.click("立即支付");
        assertTrue(host.until(() -> server.lastOrderId("13900000072") != null, 5000));
        String orderId = server.lastOrderId("13900000072");
        // The pause makes marking the order paid happen after the app has started waiting on it.
        host.settle(500);
        assertTrue(server.markOrderPaid(orderId));
        // Polling and the user-info refresh can take a while, hence the 60-second limit; an expiry
        // later than now shows the refreshed user was stored.
        assertTrue(host.until(() -> vipExpires() > System.currentTimeMillis(), 60000));
        assertEquals("success", server.orderStatus(orderId));
        // A newly registered user starts with 10 minutes, as noGoodsOnTheServerShowsNoPayCard also
        // expects, and the bought goods adds 500.
        assertEquals(10 + 500, server.user("13900000072").minutes);
    }

    /** Ads (job 7): back from an order with no minutes left, the interstitial shows, and only once. */
    @Test
    public void theInterstitialShowsOnceOnReturnFromAnOrderWithNoMinutes() {
        AppServer.User user = server.register("13900000074");
        server.setMinutes("13900000074", 0);
        openMine(host, user);
        assertTrue(host.until(() -> Host.find("立即支付") != null, 5000));
        host.click("立即支付");
        assertTrue(host.until(() -> server.lastOrderId("13900000074") != null, 5000));
        // Going to the background and back is the return from the order; with zero minutes that
        // return must show the interstitial, whose close control is "×".
        host.toBackground();
        host.toForeground();
        assertTrue(host.until(() -> Host.find("×") != null, 3000));
        host.click("×");
        assertNull(Host.find("×"));
        // A second round trip must not bring the interstitial back.
        host.toBackground();
        host.toForeground();
        assertNull(Host.find("×"));
    }

    @Test
    public void noGoodsOnTheServerShowsNoPayCard() {
        server.setGoodsListed(false);
        AppServer.User user = server.register("13900000073");
        openMine(host, user);
        // contentEquals is used because getText returns a CharSequence; the default 10 minutes
        // showing means user info has loaded.
        assertTrue(host.until(() -> "10分钟".contentEquals(((TextView) Host.find("tvMinutes")).getText()), 5000));
        // An extra second lets the goods request finish, so a missing pay card means no goods were
        // listed rather than that the list has not loaded yet.
        host.settle(1000);
        assertNull(Host.find("立即支付"));
        assertNull(server.lastOrderId("13900000073"));
    }

    private static long vipExpires() {
        // A null expiry, as for a user who has never paid, counts as 0.
        Long expires = AppUtils.INSTANCE.getLoginRespData().getUserInfo().getVipExpires();
        return expires == null ? 0 : expires;
    }

    /** From the start, logged in as the user, on the Mine tab. */
    public static void openMine(Host host, AppServer.User user) {
        // The stored login makes launch go straight to MainActivity, and the four permissions are
        // granted before launch so the app starts with them already held.
        StartTest.storeLogin(user);
        shadowOf(Host.app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        host.launch();
        // On timeout the failure message carries the top activity and a dump of the views.
        assertTrue(host.top() + "\n" + Host.dump(), host.until(() -> host.top() instanceof MainActivity, 10000));
        host.settle(300);
        ArrayList<View> tabs = new ArrayList<>();
        // The tab is matched by content description, not visible text, and the first match is
        // clicked.
        host.top().getWindow().getDecorView().findViewsWithText(tabs, "我的", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        tabs.get(0).performClick();
        // The Mine tab is recognised by the fake-call entry it contains.
        assertTrue(host.until(() -> Host.find("模拟来电") != null, 3000));
    }
}
