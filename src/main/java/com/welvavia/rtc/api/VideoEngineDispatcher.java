/*
 * Static forwarding points for VideoStreamManager.VideoEngineListener events, mostly keyed by a
 * uid and an int streamType. Every body is empty, so no call reaches the listener and a null
 * listener raises nothing.
 */
package com.welvavia.rtc.api;

/** @noinspection EmptyMethod*/
public final class VideoEngineDispatcher {
    public static void notifyUserVideoStopped(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType) {
    }

    public static void notifyUserVideoStarted(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType) {
    }

    /**
     * Covers both start and stop in one call through isStart, and adds an error message string.
     */
    public static void notifyVideoStatusChanged(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType, final boolean isStart, final String errorMsg) {
    }

    public static void notifyVideoFrozen(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType) {
    }

    public static void notifyVideoFirstFrame(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType) {
    }

    public static void notifyVideoMuted(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType) {
    }

    /**
     * Carries a VideoProfileType, the same type the listener's onTrackSwitched takes.
     */
    public static void notifyVideoProfileChanged(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType, final Constants.VideoProfileType profileType) {
    }

    /**
     * Takes no uid, only the stream type, device id and capture state, like the listener's
     * onErrorCode.
     */
    public static void notifyCaptureStateChanged(final VideoStreamManager.VideoEngineListener listener, final int streamType, final String driverId, final Constants.VideoCaptureState state) {
    }

    /**
     * Carries a MediaSubscribeResult, the type the listener's onUserTrackUpdated takes.
     */
    public static void notifyVideoSubscribeResult(final VideoStreamManager.VideoEngineListener listener, final long uid, final int streamType, final Constants.MediaSubscribeResult result) {
    }

    /**
     * Takes only a stream type and a QResult, like the listener's onStatusChanged.
     */
    public static void notifyVideoResult(final VideoStreamManager.VideoEngineListener listener, final int streamType, final Constants.QResult result) {
    }
}
