/*
 * Reaches SettingsActivity through openSettings, which reuses MineTest.openMine, waits for the
 * minutes text to fill in, then clicks the settings icon. From there the tests check that the
 * support email is shown and copied to the clipboard, and that the two web pages open with their
 * titles and url extras. They also check a local log-out and an account deletion that removes the
 * user on the server. Both exits must leave AppUtils without login data and end on LoginActivity.
 */
package cn.meltavik.netcall.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.WebViewActivity;
import cn.meltavik.netcall.ui.login.LoginActivity;
import cn.meltavik.netcall.ui.mine.MineTest;
import galbedex.lib.app.AppUtils;
import server.AppServer;

/** Job 9: Settings, reached from the Mine tab's settings icon. */
public class SettingsTest extends AppTest {
    private final AppServer server = Host.server();


    @Test
    public void theEmailShowsAndCopiesAndThePagesOpenWithTheirTitles() {
        openSettings("13900000091");
        assertEquals("support@app.service.example", ((TextView) Host.find("tvEmail")).getText().toString());
        // Clicking the user-info row copies the shown email, which the test reads back from the
        // system clipboard along with the confirming toast.
        host.click("llUserInfo");
        ClipboardManager clipboard = (ClipboardManager) Host.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("support@app.service.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());

        host.click("隐私政策");
        assertTrue(host.until(() -> host.top() instanceof WebViewActivity, 2000));
        assertEquals("隐私政策", ((TextView) Host.find("tvTitle")).getText().toString());
        // The web page takes its address from the intent's "url" extra, so the test checks that
        // extra rather than the page content.
        assertEquals("https://app.service.example/netcall/policy.html", host.top().getIntent().getStringExtra("url"));
        host.click("ivBack");
        // Back from the web page returns to settings, from which the second page is then opened.
        assertTrue(host.top() instanceof SettingsActivity);
        host.click("用户协议");
        assertTrue(host.until(() -> host.top() instanceof WebViewActivity, 2000));
        assertEquals("用户协议", ((TextView) Host.find("tvTitle")).getText().toString());
        assertEquals("https://app.service.example/netcall/agreement.html", host.top().getIntent().getStringExtra("url"));
    }

    @Test
    public void withoutMinutesTheEmailIsNotShown() {
        // openSettings registers the same phone again, and the test relies on that keeping the
        // zero minutes set here.
        server.register("13900000092");
        server.setMinutes("13900000092", 0);
        openSettings("13900000092");
        // With no minutes the email row is hidden while the policy row stays.
        assertNull(Host.find("客服邮箱"));
        assertNotNull(Host.find("隐私政策"));
    }

    @Test
    public void logOutIsLocalAndReturnsToLogin() {
        openSettings("13900000093");
        host.click("退出登录");
        host.click("确定");
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 3000));
        assertNull(AppUtils.INSTANCE.getLoginRespData());
        // Log-out only clears local login data; the user still exists on the server.
        assertNotNull(server.user("13900000093"));
    }

    @Test
    public void deletingTheAccountGoesToTheServerThenToLogin() {
        openSettings("13900000094");
        host.click("注销账号");
        // The dialog text is matched in full; this is the wording shown to a user who still has
        // minutes.
        assertNotNull(Host.find("您当前是还有可用通话时长，注销账户将删除所有数据，包括可用通话时长，确定要注销账户吗？"));
        host.click("注销");
        assertTrue(host.until(() -> host.top() instanceof LoginActivity, 5000));
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        // Deletion removes the user on the server as well as the local login data.
        assertNull(server.user("13900000094"));
        assertNull(AppUtils.INSTANCE.getLoginRespData());
    }

    private void openSettings(String phone) {
        MineTest.openMine(host, server.register(phone));
        // A non-empty minutes text means user info has loaded before the settings icon is clicked.
        assertTrue(host.until(() -> Host.find("tvMinutes") != null
                && ((TextView) Host.find("tvMinutes")).getText().length() > 0, 3000));
        host.click("imageFourth");
        assertTrue(host.until(() -> host.top() instanceof SettingsActivity, 2000));
    }
}
