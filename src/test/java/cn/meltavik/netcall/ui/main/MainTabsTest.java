/*
 * Robolectric tests drive the app's main screen against the in-process AppServer from Host. Every
 * test registers its own phone number through startMain, which stores that login, grants
 * permissions and launches until MainActivity is on top. Steps click views found by label and wait
 * with host.until or host.settle. Assertions check the visible tab fragment, texts, toasts and the
 * extras of started activities, and also the server's contacts and records. Some steps call the
 * server directly over OkHttp with the user's token, to change data outside the app and check that
 * the screen catches up.
 */
package cn.meltavik.netcall.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.nav.DurationStore;
import cn.meltavik.netcall.nav.Navigator;
import cn.meltavik.netcall.ui.StartTest;
import cn.meltavik.netcall.ui.call.CallActivity;
import cn.meltavik.netcall.ui.contact.AddContactActivity;
import galbedex.lib.entity.RemainingDuration;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.AppServer;

/** Jobs 3 and 4: the main screen's tabs, dial pad, contacts and call records, from the start, logged in. */
public class MainTabsTest extends AppTest {
    /**
     * Granted in startMain before launch, so the app starts with all four already held.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
    /**
     * Fragment tags of the tabs; a tag's index is the tab number shownTab returns: 0 dial, 1
     * contacts, 2 call records, 3 mine.
     */
    private static final String[] TABS = {"DIAL", "CONTACT", "CALL_RECORD", "MINE"};
    private AppServer server;


    @Before
    public void setUp() {
        server = Host.server();
        server.setUpgrade(1, false);
        // The call screen's ringtone: media the host can play, as a device would.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void bottomIconsSwitchTheFourTabs() {
        MainActivity main = startMain("13910000001");
        assertEquals(0, shownTab(main));
        // Each icon is paired with the tab it must show; the last click on 拨号 returns to tab 0, so
        // every tab is reached from another one.
        String[] icons = {"通讯录", "通话记录", "我的", "拨号"};
        int[] tabs = {1, 2, 3, 0};
        for (int i = 0; i < icons.length; i++) {
            labelled(icons[i]).performClick();
            // Lets the fragment transaction finish before shownTab reads visibility.
            host.settle(300);
            assertEquals(icons[i], tabs[i], shownTab(main));
        }
    }

    @Test
    public void typedDigitsShowAndDeleteAndDialOpensTheCallScreen() {
        startMain("13910000002");
        // Twelve digits are typed so that one delete leaves the eleven-digit 13800000008 that is
        // dialled below.
        for (char c : "138000000089".toCharArray()) labelled(String.valueOf(c)).performClick();
        host.settle(100);
        assertNotNull(Host.find("138000000089"));
        labelled("删除").performClick();
        host.settle(100);
        assertNotNull(Host.find("13800000008"));
        // The twelve-digit text must be gone, not just joined by the shorter one.
        assertNull(Host.find("138000000089"));

        host.click("btnDial");
        assertTrue(host.until(() -> host.top() instanceof CallActivity, 10000));
        assertEquals("13800000008", host.top().getIntent().getStringExtra(Navigator.PHONE_NUM));
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(host.top().getIntent().getBooleanExtra(Navigator.ANONYMITY, true));
    }

    /** The anonymous dial shows only while the remaining duration fetched from the server allows it. */
    @Test
    public void anonymousDialFollowsTheServersPermission() {
        String phone = "13910000003";
        MainActivity main = startMain(phone);
        for (char c : "13800000008".toCharArray()) labelled(String.valueOf(c)).performClick();
        // The digits typed above must survive the switch to Mine and back, since the anonymous
        // dial below uses them.
        refreshDurationThroughMineTab(false);
        assertEquals(0, shownTab(main));
        assertNull(Host.find("匿名拨打"));

        server.setCanAnonymity(phone, true);
        refreshDurationThroughMineTab(true);
        host.click("匿名拨打");
        assertTrue(host.until(() -> host.top() instanceof CallActivity, 10000));
        assertEquals("13800000008", host.top().getIntent().getStringExtra(Navigator.PHONE_NUM));
        // The default is false here, so the extra must be present and true.
        assertTrue(host.top().getIntent().getBooleanExtra(Navigator.ANONYMITY, false));
    }

    @Test
    public void anEmptyPadOrTheOwnNumberDialsNothing() {
        String phone = "13910000004";
        startMain(phone);
        Host.find("btnDial").performClick();
        // Consumes the started-activity queue, so the next check sees only what the second click
        // started.
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
        // Typing the user's own number, then dialling, must also start nothing.
        for (char c : phone.toCharArray()) labelled(String.valueOf(c)).performClick();
        Host.find("btnDial").performClick();
        assertNull(shadowOf(Host.app()).getNextStartedActivity());
    }

    @Test
    public void addedContactAppearsDialsAndIsDeletedAfterConfirmation() throws IOException {
        String phone = "13910000005";
        MainActivity main = startMain(phone);
        labelled("通讯录").performClick();
        host.settle(300);
        AddContactActivity add = openAddContact(main);
        ((EditText) labelled("姓名")).setText("张三");
        host.type("etPhone", "13811112222");
        host.click("保存");
        assertTrue(host.until(add::isDestroyed, 10000));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(host.until(() -> Host.find("张三") != null, 10000));
        assertEquals(1, server.contacts(phone).size());

        host.click("拨号");
        assertEquals(0, shownTab(main));
        // Back on Dial, the saved contact's number must be shown.
        assertNotNull(Host.find("13811112222"));

        labelled("通讯录").performClick();
        assertTrue(host.until(() -> Host.find("张三") != null, 10000));
        // A long press on the contact row asks for confirmation before anything is deleted.
        Host.find("bg").performLongClick();
        host.settle(100);
        assertNotNull(Host.find("确定删除该联系人吗？"));
        host.click("确定");
        // The server's list empties first, then the row must leave the screen.
        assertTrue(host.until(() -> server.contacts(phone).isEmpty(), 10000));
        assertTrue(host.until(() -> Host.find("张三") == null, 10000));

        // The last contact, deleted elsewhere, is gone once the tab shows again.
        post(server.user(phone), "/call/contact/add", RequestBody.create("{\"name\":\"李四\",\"phone\":\"13811113333\"}",
                MediaType.get("application/json")));
        // Leaving the tab and showing it again makes it reload, which is how the server-side add
        // and delete become visible.
        host.click("拨号");
        labelled("通讯录").performClick();
        assertTrue(host.until(() -> Host.find("李四") != null, 10000));
        send(server.user(phone), new Request.Builder().delete()
                .url(Host.server().baseUrl() + "/call/contact/delete/" + server.contacts(phone).get(0).id));
        host.click("拨号");
        labelled("通讯录").performClick();
        // Both the empty view and the removed name are checked, so a list still holding a stale
        // row fails.
        assertTrue(host.until(() -> Host.find("tvEmpty") != null && Host.find("李四") == null, 10000));
    }

    /** Add contact refuses an empty name or phone itself, and stays open when the server refuses. */
    @Test
    public void addContactRefusals() throws IOException {
        String phone = "13910000006";
        MainActivity main = startMain(phone);
        labelled("通讯录").performClick();
        host.settle(300);
        AddContactActivity add = openAddContact(main);

        // A phone without a name is refused before any request.
        host.type("etPhone", "13811113333");
        host.click("保存");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

        ((EditText) labelled("姓名")).setText("李四");
        // With the name set and the phone emptied, the phone check speaks instead.
        host.type("etPhone", "");
        host.click("保存");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.contacts(phone).isEmpty());

        // The same contact is added on the server first, so the app's own save of it is answered
        // as a failure.
        post(server.user(phone), "/call/contact/add", RequestBody.create("{\"name\":\"李四\",\"phone\":\"13811113333\"}",
                MediaType.get("application/json")));
        host.type("etPhone", "13811113333");
        host.click("保存");
        assertTrue(host.until(() -> "添加失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The add screen stays open after the failure, and the server still holds only the one
        // contact.
        assertFalse(add.isFinishing());
        assertEquals(1, server.contacts(phone).size());
    }

    @Test
    public void recordFromTheServerAppearsAndItsDialFillsTheDialPad() throws IOException {
        String phone = "13910000007";
        server.register(phone);
        AppServer.User caller = server.register("13910000017");
        // Another user dials this number through the server, which stores one record for it;
        // nobody answers, so the record shows as 未接通.
        post(caller, "/pano/call/audio/dial", new FormBody.Builder()
                .add("username", phone).add("channelId", "rec-channel-1").build());
        assertEquals(1, server.records(phone).size());

        MainActivity main = startMain(phone);
        labelled("通话记录").performClick();
        assertTrue(host.until(() -> Host.find("13910000017") != null, 10000));
        assertNotNull(Host.find("未接通"));

        host.click("拨号");
        assertEquals(0, shownTab(main));
        // Back on Dial, the caller's number from the record must be shown.
        assertNotNull(Host.find("13910000017"));
    }

    private MainActivity startMain(String phone) {
        // A stored login lets the launch go straight to MainActivity.
        StartTest.storeLogin(server.register(phone));
        shadowOf(Host.app()).grantPermissions(PERMISSIONS);
        host.launch();
        assertTrue(host.until(() -> host.top() instanceof MainActivity, 10000));
        host.settle(300);
        return (MainActivity) host.top();
    }

    /** Shows Mine (which fetches the remaining duration) until the stored value has arrived, then Dial again. */
    private void refreshDurationThroughMineTab(boolean canAnonymity) {
        labelled("我的").performClick();
        assertTrue(host.until(() -> {
            RemainingDuration d = DurationStore.INSTANCE.getRemainingDuration();
            // Boolean.valueOf(...).equals also copes with a null flag, which simply keeps the wait
            // going.
            return d != null && Boolean.valueOf(canAnonymity).equals(d.getCanAnonymity());
        }, 10000));
        labelled("拨号").performClick();
        host.settle(300);
    }

    private AddContactActivity openAddContact(MainActivity main) {
        host.click("ivAdd");
        assertTrue(host.until(() -> host.top() instanceof AddContactActivity, 10000));
        return (AddContactActivity) host.top();
    }

    private static int shownTab(FragmentActivity main) {
        // Stays -1 when no tab fragment is visible.
        int shown = -1;
        for (int i = 0; i < TABS.length; i++) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TABS[i]);
            if (f != null && f.isVisible()) {
                // Fails when two tab fragments are visible at once.
                assertEquals("only one tab shows", -1, shown);
                shown = i;
            }
        }
        return shown;
    }

    /** The visible view Host.find gives for this label (icons and keys by description, fields by hint); it must be there. */
    private static View labelled(String label) {
        View v = Host.find(label);
        // The screen dump is added to the failure to show what was on screen instead.
        if (v == null) throw new AssertionError("nothing on screen is labelled " + label + "\n" + Host.dump());
        return v;
    }

    /** A request to the server as the app of this user would make it. */
    private static void post(AppServer.User user, String path, RequestBody body) throws IOException {
        send(user, new Request.Builder().url(Host.server().baseUrl() + path).post(body));
    }

    private static void send(AppServer.User user, Request.Builder request) throws IOException {
        // The response is closed by try-with-resources; the token header makes the server treat
        // the call as this user's.
        try (Response response = new OkHttpClient().newCall(request.header("token", user.token).build()).execute()) {
            // Any answer without code 200 fails the test, so a refused setup step cannot pass
            // silently.
            assertTrue(response.body().string().contains("\"code\":200"));
        }
    }
}
