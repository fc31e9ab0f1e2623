// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
// Its one app ("5000001") has one placeholder ad for each placement below; it answers no fill
// (the listener's onError) for any other app or code id, or a code id of another ad type.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TTAdSdk {
    /** The stand-in's app id and its placements: code id -> ad type. */
    static final String APP_ID = "5000001";
    private static final Map<String, String> PLACEMENTS = new HashMap<>();

    static {
        PLACEMENTS.put("887000001", "splash");
        PLACEMENTS.put("945000002", "banner");
        PLACEMENTS.put("945000003", "interaction");
        PLACEMENTS.put("945000004", "native");
        PLACEMENTS.put("945000005", "reward_video");
        PLACEMENTS.put("945000006", "full_screen_video");
    }

    /** Error code the listeners get when there is no ad to give. */
    static final int NO_FILL = 20001;

    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig config;

    private TTAdSdk() {
    }

    public static void init(Context context, TTAdConfig config) {
        TTAdSdk.config = config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Why a request for this ad type has no fill, or null when the stand-in has an ad for it. */
    static String noFill(AdSlot slot, String type) {
        if (config == null || !APP_ID.equals(config.appId)) {
            return "no fill: the SDK was not started with app id " + APP_ID;
        }
        if (!type.equals(PLACEMENTS.get(slot.codeId))) {
            return "no fill: no " + type + " ad for code id " + slot.codeId;
        }
        return null;
    }
}
