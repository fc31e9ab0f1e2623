// Stand-in for the native library panortc behind RtcEngineImpl's native methods, which can't be
// had here: a Robolectric shadow (registered in src/test/resources/robolectric.properties). With it
// the class is instrumented, System.loadLibrary("panortc") does nothing, and RtcEngineImpl's own
// Java runs unchanged. Native methods without an @Implementation here return their defaults (0,
// null, false), which for the int-returning calls is QResult.OK. The engine's other classes with
// native methods (its managers) are instrumented through instrumentedPackages=com.welvavia.rtc in
// the same file, so their native methods answer those defaults too.
package com.welvavia.rtc.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvavia.rtc.api.Constants;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;

@Implements(RtcEngineImpl.class)
public class ShadowRtcEngineImpl {
    private static final int OK = Constants.QResult.OK.getValue();
    private static long nextHandle = 0x5A0001L;
    /** The engine the host drives remote events into: the last one created. */
    private static RtcEngineImpl current;
    private static boolean joined;
    private static String channelId;
    private static long localUserId;
    private static boolean audioStarted;
    private static boolean audioMuted;

    @RealObject
    private RtcEngineImpl realObject;

    @Implementation
    protected long createRtcEngine(Context context, EngineSession session) {
        current = realObject;
        return nextHandle++;
    }

    @Implementation
    protected void destroyRtcEngine(long hnd) {
        if (current == realObject) {
            joined = false;
            audioStarted = false;
            audioMuted = false;
        }
    }

    /**
     * A fixed string in this shadow, not the version the native library reports.
     */
    @Implementation
    protected String nativeGetSdkVersion() {
        return "panortc-stand-in";
    }

    @Implementation
    protected int initRtcEngine(long hnd, RtcEngineConfigImpl config, RtcEventHandler eventHandler) {
        current = realObject;
        return OK;
    }

    /**
     * Takes the join and, as the engine's own thread would, reports the join result (OK) to the
     * engine's Java callback on the main looper, after this call has returned.
     */
    @Implementation
    protected int joinChannel(long hnd, String channelId, long userId, RoomUserInfo joinParams) {
        current = realObject;
        ShadowRtcEngineImpl.channelId = channelId;
        localUserId = userId;
        joined = true;
        final RtcEngineImpl engine = realObject;
        new Handler(Looper.getMainLooper()).post(() -> engine.onConnectionState(OK));
        return OK;
    }

    /**
     * Takes the leave and reports the leave indication (OK) to the engine's Java callback on the
     * main looper. A leave while not joined (the engine's own follow-up leave) reports nothing.
     */
    @Implementation
    protected int leaveChannel(long hnd) {
        if (joined) {
            joined = false;
            audioStarted = false;
            final RtcEngineImpl engine = realObject;
            new Handler(Looper.getMainLooper()).post(() -> engine.onAudioDeviceChanged(OK));
        }
        return OK;
    }

    @Implementation
    protected int startAudio(long hnd) {
        audioStarted = true;
        return OK;
    }

    @Implementation
    protected int stopAudio(long hnd) {
        audioStarted = false;
        return OK;
    }

    @Implementation
    protected int muteAudio(long hnd) {
        audioMuted = true;
        return OK;
    }

    @Implementation
    protected int unmuteAudio(long hnd) {
        audioMuted = false;
        return OK;
    }

    /** The host drives a remote user into the channel: the engine's user-joined callbacks run. */
    public static void remoteUserJoins(long userId) {
        remoteUserJoins(userId, String.valueOf(userId));
    }

    public static void remoteUserJoins(long userId, String userName) {
        RtcEngineImpl engine = requireEngine();
        engine.onUserJoined(userId);
        engine.onUserInfoUpdated(userId, userName);
    }

    /** The host drives a remote user out of the channel with a normal leave. */
    public static void remoteUserLeaves(long userId) {
        remoteUserLeaves(userId, Constants.UserLeaveReason.Normal);
    }

    public static void remoteUserLeaves(long userId, Constants.UserLeaveReason reason) {
        RtcEngineImpl engine = requireEngine();
        engine.onUserLeft(userId);
        engine.onFrameRate(userId, reason.getValue());
    }

    public static boolean isJoined() {
        return joined;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static long getLocalUserId() {
        return localUserId;
    }

    public static boolean isAudioStarted() {
        return audioStarted;
    }

    public static boolean isAudioMuted() {
        return audioMuted;
    }

    private static RtcEngineImpl requireEngine() {
        if (current == null) {
            throw new IllegalStateException("no engine has been created");
        }
        return current;
    }

    @Resetter
    public static void reset() {
        current = null;
        joined = false;
        channelId = null;
        localUserId = 0;
        audioStarted = false;
        audioMuted = false;
    }
}
