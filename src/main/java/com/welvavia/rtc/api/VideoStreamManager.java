package com.welvavia.rtc.api;

import video.pano.CaptureSink;

/**
 * Per-stream video control: local calls take a streamId, and remote ones add the uid of the user
 * who owns that stream.
 */
public interface VideoStreamManager {
    Constants.QResult setLocalRender(int streamId, IVideoRender render);

    Constants.QResult startVideoCapture(int streamId);

    Constants.QResult stopVideoCapture(int streamId);

    Constants.QResult takeSnapshot(long uid, int streamId, String path, SnapshotConfig config);

    Constants.QResult setRemoteVideoProfile(long uid, int streamId, Constants.VideoProfileType profile);

    /**
     * value is a plain Object, so its expected type depends on which option is passed.
     */
    Constants.QResult setOption(int streamId, Constants.PanoOptionType option, Object value);

    Constants.QResult setVideoProfile(int streamId, Constants.VideoProfileType profile);

    /**
     * This listener type comes from video.pano.CaptureSink. It is separate from the
     * VideoEngineListener set by setVideoEventListener.
     */
    Constants.QResult setVideoListener(CaptureSink.CaptureSinkListener listener);

    Constants.QResult setVideoParam(int streamId, String param);

    Constants.QResult setRemoteRender(long uid, int streamId, IVideoRender render);

    String getVideoOption(int streamId);

    Constants.QResult startVideoPreview(int streamId);

    Constants.QResult setVideoStreamType(int streamId);

    Constants.QResult setRemoteStreamType(long uid, int streamId);

    int getVideoConfigInt(String key);

    Constants.QResult setVideoEventListener(VideoStreamManager.VideoEngineListener listener);

    /**
     * Events carry a streamId next to the uid, so events for different streams of one user can be
     * told apart.
     */
    public interface VideoEngineListener {
        void onUserVideoStarted(long uid, int streamId);

        void onUserVideoStopped(long uid, int streamId);

        void onVideoStatusChanged(long uid, int streamId, boolean started, String message);

        void onVideoFrozen(long uid, int streamId);

        void onVideoFirstFrame(long uid, int streamId);

        void onVideoMuted(long uid, int streamId);

        void onVideoProfileChanged(long uid, int streamId, Constants.VideoProfileType profile);

        void onCaptureStateChanged(int streamId, String deviceId, Constants.VideoCaptureState state);

        void onVideoSubscribeResult(long uid, int streamId, Constants.MediaSubscribeResult result);

        void onVideoResult(int streamId, Constants.QResult result);
    }
}
