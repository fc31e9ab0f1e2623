// Stand-in for MobSDK (MobTech's sign-in SDK), which can't be had here: keeps the app key it is
// initialised with.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private static String appKey;
    private static boolean policyGranted;

    private MobSDK() {
    }

    /**
     * Context and secret are ignored here, unlike MobSDK, which uses them.
     */
    public static void init(Context context, String key, String secret) {
        appKey = key;
    }

    public static String getAppkey() {
        return appKey;
    }

    public static void submitPolicyGrantResult(boolean granted, Object callback) {
        policyGranted = granted;
    }
}
