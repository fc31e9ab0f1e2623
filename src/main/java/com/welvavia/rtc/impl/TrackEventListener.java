/*
 * Declares callbacks keyed mostly by a long user id and an int stream id, plus error and status
 * codes with counts. onSnapshotCompleted also carries a success flag and a file path.
 */
package com.welvavia.rtc.impl;

public interface TrackEventListener {
    void onErrorCode(int code, String msg, int count);

    void onStatusChanged(int count, int code);

    void onUserTrackUpdated(long uid, int code, int count);

    void onRemoteVideoStarted(long userId, int streamId);

    void onRemoteVideoStopped(long userId, int streamId);

    void onRemoteVideoMuted(long userId, int streamId);

    void onSnapshotCompleted(long userId, int streamId, boolean succeeded, String filePath);

    void onRemoteVideoUnmuted(long userId, int streamId);

    void onFirstRemoteVideoFrame(long userId, int streamId);

    void onTrackSwitched(long uid, int code, int count);
}
