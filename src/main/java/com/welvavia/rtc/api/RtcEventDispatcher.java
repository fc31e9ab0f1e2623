/*
 * Static forwarding points for EngineEventListener events, each taking the listener first and the
 * event data after it. Every body is empty, so no call reaches the listener and a null listener
 * raises nothing.
 */
package com.welvavia.rtc.api;

/** @noinspection EmptyMethod*/
public final class RtcEventDispatcher {
    public static void notifyUserOffline(final EngineEventListener listener, final long uid) {
    }

    /**
     * Takes only a QResult, the same arguments as notifyJoinResult and notifyLeaveResult.
     */
    public static void notifyResult(final EngineEventListener listener, final Constants.QResult result) {
    }

    public static void notifyUsersUpdated(final EngineEventListener listener, final long[] users) {
    }

    /**
     * Argument order is flag, id, then path, matching EngineEventListener.onRecordingStateChanged.
     */
    public static void notifyRecordingState(final EngineEventListener listener, final boolean isStart, final long key, final String path) {
    }

    public static void notifyVideoCaptureState(final EngineEventListener listener, final String captureDevice, final Constants.VideoCaptureState state) {
    }

    /**
     * Takes a uid and QualityRating in the order EngineEventListener.onNetworkQuality uses.
     */
    public static void notifyNetworkQuality(final EngineEventListener listener, final long uid, final Constants.QualityRating quality) {
    }

    public static void notifyUserOnline(final EngineEventListener listener, final long uid) {
    }

    public static void notifyLeaveResult(final EngineEventListener listener, final Constants.QResult result) {
    }

    public static void notifyMediaServer(final EngineEventListener listener, final String server) {
    }

    /**
     * Passes the token as a String, the type EngineEventListener.onTokenWillExpire takes.
     */
    public static void notifyTokenExpired(final EngineEventListener listener, final String token) {
    }

    public static void notifyJoinResult(final EngineEventListener listener, final Constants.QResult result) {
    }
}
