/*
 * Engine-level listener for join, rejoin, leave, login and publish results, users appearing,
 * leaving and muting, connection loss and recovery, network quality, and device, stream and
 * recording state. Most methods carry the long uid of the user concerned, and results arrive as
 * Constants.QResult or MediaSubscribeResult values. No method has a default body, so an
 * implementation supplies every one; EngineConfig.listener holds such an implementation.
 */
package com.welvavia.rtc.api;

public interface EngineEventListener {
    void onRemoteAudioSubscribed(long uid, Constants.MediaSubscribeResult result);

    void onFailoverStateChanged(Constants.FailoverState state);

    void onUserOnline(long uid);

    void onLoginResult(Constants.QResult result);

    void onMediaServerAddress(String address);

    void onVideoSubscribeResult(long uid, Constants.MediaSubscribeResult result);

    void onJoinResult(Constants.QResult result);

    /**
     * Besides the uid, a UserLeaveReason value says why the user left.
     */
    void onUserLeave(long uid, Constants.UserLeaveReason reason);

    void onUserListUpdate(long[] userIds);

    void onTokenWillExpire(String token);

    void onUserMuteAudio(long uid);

    void onNetworkQuality(long uid, Constants.QualityRating quality);

    void onRejoinResult(Constants.QResult result);

    void onLeaveResult(Constants.QResult result);

    void onPublishResult(Constants.QResult result);

    void onVideoCaptureStateChanged(String deviceId, Constants.VideoCaptureState state);

    void onUserVideoMuted(long uid);

    void onUserJoinedWithInfo(long uid, String userName);

    void onUserOffline(long uid);

    void onFirstVideoFrame(long uid);

    void onFirstAudioFrame(long uid);

    void onConnectionLost();

    void onUserAudioMuted(long uid);

    void onUserVideoEnabled(long uid);

    void onUserVideoDisabled(long uid);

    void onReconnecting();

    void onRemoteVideoStopped(long uid);

    void onReconnected();

    void onLocalVideoStateChanged(long uid);

    void onConnectionEstablished();

    void onRemoteStreamStarted(long uid);

    void onRemoteStreamStopped(long uid);

    void onLocalStreamStarted(long uid);

    void onLocalStreamStopped(long uid);

    /**
     * The route arrives as a raw long, not an enum.
     */
    void onAudioRouteChanged(long route);

    void onAudioMuted(long uid);

    void onMediaSubscribeUpdated(long uid, Constants.MediaSubscribeResult result);

    /**
     * The device id comes as a String with separate type and state enums, the same shape
     * onVideoDeviceStateChanged uses.
     */
    void onAudioDeviceStateChanged(String deviceId, Constants.AudioDeviceType type, Constants.AudioDeviceState state);

    void onVideoProfileChanged(long uid, Constants.VideoProfileType profile);

    /**
     * Arguments come as flag, uid, then path, the same order
     * RtcEventDispatcher.notifyRecordingState takes.
     */
    void onRecordingStateChanged(boolean started, long uid, String path);

    void onVideoDeviceStateChanged(String deviceId, Constants.VideoDeviceType type, Constants.VideoDeviceState state);
}
