/*
 * Callbacks that RtcEventForwarder invokes, one per forwarded engine event. Each of its thirty
 * methods is called from exactly one forwarder override, and none has a default body, so an
 * implementer must supply all of them.
 */
package cn.meltavik.netcall.rtc;

import com.welvavia.rtc.api.Constants;

/**
 * Engine events, delivered on the main thread by RtcEventForwarder.
 */
public interface RtcEventListener {
    void onConnected();

    void onReconnecting();

    void onReconnected();

    void onDisconnected();

    void onFailover(Constants.FailoverState state);

    void onUserStreamReady(long uid);

    /**
     * Triggered by the engine's onAudioRouteChanged.
     */
    void onUserRejoin(long uid);

    /**
     * Triggered by the engine's onUserMuteAudio.
     */
    void onUserJoin(long uid);

    void onUserLeave(long uid, Constants.UserLeaveReason reason);

    void onUserVideoMute(long uid);

    void onUserVideoStart(long uid);

    void onUserVideoStop(long uid);

    void onUserAudioStart(long uid);

    void onUserAudioStop(long uid);

    void onUserInfo(long uid, String strInfo);

    /**
     * The parameter named resolution receives the engine's VideoProfileType unchanged.
     */
    void onVideoProfileChange(long uid, Constants.VideoProfileType resolution);

    void onVideoDeviceState(String deviceId, Constants.VideoDeviceType deviceType, Constants.VideoDeviceState deviceState);

    void onAudioDeviceState(String deviceId, Constants.AudioDeviceType deviceType, Constants.AudioDeviceState deviceState);

    /**
     * Triggered by the engine's onJoinResult.
     */
    void onLocalQuality(Constants.QResult quality);

    /**
     * Triggered by the engine's onLeaveResult.
     */
    void onRemoteQuality(Constants.QResult quality);

    void onVideoSubscribe(long uid, Constants.MediaSubscribeResult mediaResult);

    void onAudioSubscribe(long uid, Constants.MediaSubscribeResult mediaResult);

    void onPublishStart(long uid);

    void onPublishStop(long uid);

    void onStreamLost(long uid);

    void onVideoSubscribeUpdate(long uid, Constants.MediaSubscribeResult mediaResult);

    void onRemoteStreamStart(long uid);

    void onRemoteStreamStop(long uid);

    void onLocalStreamStart(long uid);

    void onLocalStreamStop(long uid);
}
