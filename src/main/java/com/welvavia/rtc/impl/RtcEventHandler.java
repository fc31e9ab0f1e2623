/*
 * Declares the callbacks an implementer receives for connection and network state, users joining,
 * leaving, muting, or being kicked or blocked, audio and video starts and stops, first frames and
 * packets, snapshots, whiteboard service state, server messages and raw data. Every method returns
 * void and none has a default body, so each implementation must define all of them. Users and
 * streams are identified by long ids with int states or counts alongside. onUserListUpdated takes
 * a long array, and onDataReceived takes a byte array.
 */
package com.welvavia.rtc.impl;

public interface RtcEventHandler {
    void onNetworkStatus(int quality);

    void onAudioDeviceChanged(int type);

    void onVolumeChanged(int volume);

    void onUserMessage(String name, int status);

    void onStreamName(String name);

    void onUserMuted(long id);

    void onUserInfoUpdated(long id, String info);

    void onScreenShareInfo(String info, int streamCount, int status);

    void onVideoStopped(long id);

    void onAudioStarted(long id);

    void onPermissionChanged(boolean hasMic, long userId, String permission);

    void onUserListUpdated(long[] users);

    void onStatsUpdated(long id, int status);

    void onKicked(long id);

    void onUserBlocked(long id);

    void onAudioMixingStateChanged(long uid, int status);

    void onVideoStarted(long id);

    void onUserVideoStarted(long id);

    void onUserVideoStopped(long id);

    void onUserAudioStarted(long id);

    void onUserJoined(long id);

    void onChannelCountDown(long id);

    void onUserLeft(long id);

    void onAudioStopped(long uid);

    void onSnapshot(String path, int width, int height);

    void onConnectionState(int state);

    void onReconnectState(int status);

    void onWhiteboardServiceStart();

    void onWhiteboardServiceStop();

    void onWhiteboardAvailable();

    void onWhiteboardUnavailable();

    void onServerMessage(String name);

    void onProcessDocshowSettings(String name);

    void onFirstFrame(long width, int height);

    void onFirstLocalFrame(long id);

    void onFirstPacket(long streamId);

    void onVideoSizeChanged(long width, int height);

    void onRenderStart(int width);

    void onFrameRate(long status, int n);

    void onStreamEnded(long uid);

    void onRemoteFirstFrame(long streamId);

    void onRemoteVideoState(long uid, int state);

    void onAudioStateChanged(long uid, int state);

    void onDataReceived(long uid, byte[] data);
}
