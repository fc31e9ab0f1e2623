/*
 * Opens the privacy settings and permission list activities directly and reads each row's state
 * text with stateOf, which goes from the row's name view to its parent and then to tvState. The
 * tests compare states with each other rather than with fixed strings. On one screen a granted and
 * an ungranted permission must differ, and on the other two ungranted ones must match. The
 * personalised-ads switch is checked through the MMKV key it writes.
 */
package cn.meltavik.netcall.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;

import cn.meltavik.netcall.AppTest;
import cn.meltavik.netcall.Host;

/** Job 9: privacy settings (personalised ads, the permission list) and the permission list screen. */
public class PrivacySettingsTest extends AppTest {

    /** The state shown in the row whose name is the given text. */
    private static String stateOf(String name) {
        // The name view's parent is taken as the row, so the name and state views must share that
        // parent.
        View row = (View) Host.find(name).getParent();
        return ((TextView) row.findViewById(galbedex.lib.R.id.tvState)).getText().toString();
    }

    @Test
    public void theAdsSwitchIsStoredAndThePermissionsShowTheirState() {
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        host.settle(500); // the app info from the server allows ads, so the switch shows
        host.start(new Intent(Host.app(), PrivacySettingsActivity.class));
        assertTrue(host.until(() -> Host.find("设备信息") != null, 3000));
        assertNotNull(Host.find("麦克风"));
        // Only RECORD_AUDIO was granted, so the microphone row and the device-info row must show
        // different states.
        assertFalse(stateOf("设备信息").equals(stateOf("麦克风")));

        // The defaults are chosen so that each later read proves a stored value: true may be the
        // fallback here, but false with a default of true, and then true with a default of false,
        // can only come from what the switch wrote.
        assertTrue(MMKV.defaultMMKV().decodeBool("personal_ads_enabled", true));
        host.click("ivPersonalAds");
        assertFalse(MMKV.defaultMMKV().decodeBool("personal_ads_enabled", true));
        host.click("ivPersonalAds");
        assertTrue(MMKV.defaultMMKV().decodeBool("personal_ads_enabled", false));
    }

    @Test
    public void thePermissionListScreenListsThePermissions() {
        host.start(new Intent(Host.app(), PermissionMgrActivity.class));
        assertTrue(host.until(() -> Host.find("麦克风") != null, 3000));
        // Neither permission is granted in this test, so both rows show the same state.
        assertEquals(stateOf("设备信息"), stateOf("麦克风"));
        host.click("ivBack");
        // Back finishes the only activity started, leaving no activity on top.
        assertEquals(null, host.top());
    }
}
