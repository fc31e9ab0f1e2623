// Stand-in for the JPush push service SDK, which can't be had here. It delivers nothing by
// itself: the host (a run or a test playing JPush's service) hands a message to the receiver
// registered in the manifest, as JPush would. The alias the app sets is kept for the host.
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static boolean initialized;
    private static String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The alias the app registered: the user id the host addresses pushes to. */
    public static String getAlias() {
        return alias;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }
}
