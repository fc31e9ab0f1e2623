/*
 * Handles video stream by stream: createVideoStream2 turns a capture device id into an int, and
 * the local calls for start, stop, mute, render, device, option and destroy all take an int
 * streamId. Remote video is keyed by a long userId plus a streamId for subscribing, rendering and
 * snapshots. Events come back through the VideoEngineListener passed to setCallback2, mostly with
 * the same userId and streamId pair.
 */
package com.welvavia.rtc.api;

import video.pano.CaptureSink;

public interface VideoStreamManager {
    Constants.QResult setLocalVideoRender2(int streamId, IVideoRender render);

    Constants.QResult unmuteVideo3(int streamId);

    Constants.QResult stopVideo3(int streamId);

    /**
     * Takes the user and stream ids with a target file path and a SnapshotConfig.
     */
    Constants.QResult snapshotVideo2(long userId, int streamId, String filePath, SnapshotConfig config);

    Constants.QResult subscribeVideo3(long userId, int streamId, Constants.VideoProfileType profileType);

    Constants.QResult setPanoOption(int streamId, Constants.PanoOptionType type, Object data);

    Constants.QResult startVideo3(int streamId, Constants.VideoProfileType profileType);

    /**
     * This listener type comes from video.pano.CaptureSink. It is separate from the
     * VideoEngineListener set by setCallback2.
     */
    Constants.QResult setCaptureSink(CaptureSink.CaptureSinkListener captureSink);

    Constants.QResult setCaptureDevice2(int streamId, String deviceId);

    Constants.QResult setRemoteVideoRender2(long userId, int streamId, IVideoRender render);

    String getCaptureDevice2(int streamId);

    /**
     * Takes the int stream id that the other local calls use.
     */
    Constants.QResult destroyVideoStream2(int streamId);

    Constants.QResult muteVideo2(int streamId);

    Constants.QResult unsubscribeVideo3(long userId, int streamId);

    /**
     * Answers with an int rather than a QResult; the other local calls take an int streamId.
     */
    int createVideoStream2(String captureDevice);

    Constants.QResult setCallback2(VideoStreamManager.VideoEngineListener callback);

    public interface VideoEngineListener {
        void onRemoteVideoStarted(long userId, int streamId);

        void onRemoteVideoStopped(long userId, int streamId);

        void onSnapshotCompleted(long userId, int streamId, boolean succeeded, String filePath);

        void onRemoteVideoUnmuted(long userId, int streamId);

        void onFirstRemoteVideoFrame(long userId, int streamId);

        void onRemoteVideoMuted(long userId, int streamId);

        void onTrackSwitched(long userId, int streamId, Constants.VideoProfileType profileType);

        /**
         * Carries stream id, device id and VideoCaptureState, the same three values
         * VideoEngineDispatcher.notifyCaptureStateChanged takes.
         */
        void onErrorCode(int streamId, String deviceId, Constants.VideoCaptureState state);

        void onUserTrackUpdated(long userId, int streamId, Constants.MediaSubscribeResult result);

        /**
         * Carries a stream id and a QResult with no user id.
         */
        void onStatusChanged(int streamId, Constants.QResult result);
    }
}
