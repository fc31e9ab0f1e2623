/*
 * Opens the fake-call and fake-SMS generators from the Mine tab via MineTest.openMine, fills in
 * their fields and checks the screens they produce. For the call, the default ringtone is set to a
 * known URI and registered with ShadowMediaPlayer so a player can be made on it. A create listener
 * collects every MediaPlayer the app builds. The test then checks that exactly one player plays
 * and loops while the call shows, and that it is released on hang-up. A call with no phone must be
 * refused with a toast and leave nothing stored under GenerateCallActivity.storageKey.
 */
package cn.meltavik.netcall.ui.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;
import cn.meltavik.netcall.ui.mine.MineTest;

/** Job 8: the fake incoming call and the fake SMS, reached from the Mine tab. */
public class SimulationTest extends AppTest {


    @Test
    public void fakeCallRingsShowsNameAndPhoneAndHangUpClosesIt() {
        // The URI only has to match what ShadowMediaPlayer is told about; without media info for
        // this data source the shadow player treats it as unknown.
        Uri ringtone = Uri.parse("content://media/internal/audio/media/7");
        RingtoneManager.setActualDefaultRingtoneUri(Host.app(), RingtoneManager.TYPE_RINGTONE, ringtone);
        // The media info gives a 30-second duration and no preparation delay, so the ringtone is
        // playable as soon as the app starts it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Host.app(), ringtone), new ShadowMediaPlayer.MediaInfo(30000, 0));
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the test can count them and
        // inspect their state.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        MineTest.openMine(host, Host.server().register("13900000081"));
        host.click("模拟来电");
        assertTrue(host.until(() -> host.top() instanceof GenerateCallActivity, 2000));
        host.type("etName", "Ann");
        host.type("etPhone", "13800000000");
        host.click("生成来电");
        assertTrue(host.until(() -> host.top() instanceof ShowCallActivity, 2000));
        assertEquals("Ann", text("tvName"));
        assertEquals("13800000000", text("tvPhone"));
        // Exactly one player means the call screen made a single player for the ringtone.
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
        assertTrue(players.get(0).isLooping());

        ShowCallActivity show = (ShowCallActivity) host.top();
        host.click("ivHangUp");
        // Hang-up must finish the call screen, and the player reaching END shows it was released.
        assertTrue(show.isDestroyed());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void fakeSmsShowsNumberAndContent() {
        MineTest.openMine(host, Host.server().register("13900000082"));
        host.click("模拟短信");
        assertTrue(host.until(() -> host.top() instanceof GenerateSmsActivity, 2000));
        host.type("etName", "Ann");
        host.type("etNumber", "13800000000");
        host.type("etContent", "明天见");
        host.click("生成短信");
        assertTrue(host.until(() -> host.top() instanceof ShowSmsActivity, 2000));
        // The sender name is shown as the SMS screen's title.
        assertEquals("Ann", text("tvTitle"));
        assertEquals("13800000000", text("tvPhone"));
        assertEquals("明天见", text("tvContent"));
    }

    @Test
    public void anEmptyPhoneIsRefused() {
        MineTest.openMine(host, Host.server().register("13900000083"));
        host.click("模拟来电");
        assertTrue(host.until(() -> host.top() instanceof GenerateCallActivity, 2000));
        host.type("etName", "Ann");
        host.click("生成来电");
        // With a name but no phone, the screen refuses the call with a toast and stays open.
        assertEquals("请输入正确的来电人手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof GenerateCallActivity);
        // A refused call stores nothing under the screen's storage key.
        assertNull(MMKV.defaultMMKV().decodeString(GenerateCallActivity.storageKey));
    }

    private static String text(String id) {
        // Reads the text of the view that Host.find returns for the id, cast to TextView.
        return ((TextView) Host.find(id)).getText().toString();
    }
}
