/*
 * Adapts engine callbacks to the app's RtcEventListener. The first group of overrides wraps each
 * event in a lambda and passes it through MainThreadHelper.runOnMainThread, so the listener runs
 * inline when the engine calls on the main thread and is posted otherwise. The remaining overrides
 * hand the event, with this forwarder as source, to static RtcEventDispatcher methods and never
 * reach the listener. Which listener method an engine callback reaches is fixed by each override,
 * not by matching names.
 */
package cn.meltavik.netcall.rtc;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.EngineEventListener;
import com.welvavia.rtc.api.RtcEventDispatcher;

/**
 * 引擎回调事件转发器
 * 1. 其余事件交给 SDK 的默认处理
 * 2. 事件回调转发到主线程
 */
public class RtcEventForwarder implements EngineEventListener {

    /**
     * It is not checked for null; a null listener would fail only when a forwarded lambda runs,
     * which may be later on the main thread.
     */
    private final RtcEventListener listener;

    public RtcEventForwarder(RtcEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConnectionEstablished() {
        // Delivery order follows thread, not arrival: if onReconnecting comes off the main thread
        // it is posted, and if onReconnected then comes on the main thread it runs at once, so the
        // listener hears onReconnected first.
        MainThreadHelper.runOnMainThread(() -> listener.onConnected());
    }

    @Override
    public void onReconnecting() {
        MainThreadHelper.runOnMainThread(() -> listener.onReconnecting());
    }

    @Override
    public void onReconnected() {
        MainThreadHelper.runOnMainThread(() -> listener.onReconnected());
    }

    @Override
    public void onConnectionLost() {
        MainThreadHelper.runOnMainThread(() -> listener.onDisconnected());
    }

    @Override
    public void onFailoverStateChanged(Constants.FailoverState state) {
        // The lambda captures the arguments, so a posted event carries the values the engine
        // passed at the moment of the call.
        MainThreadHelper.runOnMainThread(() -> listener.onFailover(state));
    }

    @Override
    public void onFirstVideoFrame(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserStreamReady(uid));
    }

    @Override
    public void onAudioRouteChanged(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserRejoin(uid));
    }

    @Override
    public void onUserMuteAudio(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserJoin(uid));
    }

    @Override
    public void onUserLeave(long uid, Constants.UserLeaveReason reason) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserLeave(uid, reason));
    }

    @Override
    public void onUserVideoMuted(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserVideoMute(uid));
    }

    @Override
    public void onUserVideoEnabled(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserVideoStart(uid));
    }

    @Override
    public void onUserVideoDisabled(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserVideoStop(uid));
    }

    @Override
    public void onFirstAudioFrame(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserAudioStart(uid));
    }

    @Override
    public void onUserAudioMuted(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserAudioStop(uid));
    }

    @Override
    public void onUserJoinedWithInfo(long nUid, String strInfo) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserInfo(nUid, strInfo));
    }

    @Override
    public void onVideoProfileChanged(long uid, Constants.VideoProfileType type) {
        MainThreadHelper.runOnMainThread(() -> listener.onVideoProfileChange(uid, type));
    }

    @Override
    public void onVideoDeviceStateChanged(String deviceId, Constants.VideoDeviceType deviceType, Constants.VideoDeviceState deviceState) {
        // The device id and both enums pass through unchecked and unchanged.
        MainThreadHelper.runOnMainThread(() -> listener.onVideoDeviceState(deviceId, deviceType, deviceState));
    }

    @Override
    public void onAudioDeviceStateChanged(String deviceId, Constants.AudioDeviceType deviceType, Constants.AudioDeviceState deviceState) {
        MainThreadHelper.runOnMainThread(() -> listener.onAudioDeviceState(deviceId, deviceType, deviceState));
    }

    @Override
    public void onJoinResult(Constants.QResult quality) {
        MainThreadHelper.runOnMainThread(() -> listener.onLocalQuality(quality));
    }

    @Override
    public void onLeaveResult(Constants.QResult quality) {
        MainThreadHelper.runOnMainThread(() -> listener.onRemoteQuality(quality));
    }

    @Override
    public void onVideoSubscribeResult(long uid, Constants.MediaSubscribeResult mediaResult) {
        MainThreadHelper.runOnMainThread(() -> listener.onVideoSubscribe(uid, mediaResult));
    }

    @Override
    public void onRemoteAudioSubscribed(long uid, Constants.MediaSubscribeResult mediaResult) {
        MainThreadHelper.runOnMainThread(() -> listener.onAudioSubscribe(uid, mediaResult));
    }

    @Override
    public void onLocalVideoStateChanged(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onPublishStart(uid));
    }

    @Override
    public void onAudioMuted(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onPublishStop(uid));
    }

    @Override
    public void onRemoteVideoStopped(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onStreamLost(uid));
    }

    @Override
    public void onMediaSubscribeUpdated(long uid, Constants.MediaSubscribeResult mediaResult) {
        MainThreadHelper.runOnMainThread(() -> listener.onVideoSubscribeUpdate(uid, mediaResult));
    }

    @Override
    public void onRemoteStreamStarted(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onRemoteStreamStart(uid));
    }

    @Override
    public void onRemoteStreamStopped(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onRemoteStreamStop(uid));
    }

    @Override
    public void onLocalStreamStarted(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onLocalStreamStart(uid));
    }

    @Override
    public void onLocalStreamStopped(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onLocalStreamStop(uid));
    }

    /**
     * From here on events are not forwarded to the listener; they go to the interface's default
     * handling in RtcEventDispatcher and run on the caller's thread.
     */
    @Override
    public void onUserOffline(long uid) {
        // Each dispatcher call from here down passes this forwarder as its first argument,
        // followed by the engine's arguments as received.
        RtcEventDispatcher.notifyUserOffline(this, uid);
    }

    @Override
    public void onUserOnline(long uid) {
        RtcEventDispatcher.notifyUserOnline(this, uid);
    }

    @Override
    public void onRecordingStateChanged(boolean start, long uid, String elapsed) {
        RtcEventDispatcher.notifyRecordingState(this, start, uid, elapsed);
    }

    @Override
    public void onRejoinResult(Constants.QResult quality) {
        RtcEventDispatcher.notifyJoinResult(this, quality);
    }

    @Override
    public void onVideoCaptureStateChanged(String deviceId, Constants.VideoCaptureState state) {
        RtcEventDispatcher.notifyVideoCaptureState(this, deviceId, state);
    }

    /**
     * The uid array is handed to RtcEventDispatcher as is, with no copy made here.
     */
    @Override
    public void onUserListUpdate(long[] uids) {
        RtcEventDispatcher.notifyUsersUpdated(this, uids);
    }

    @Override
    public void onNetworkQuality(long uid, Constants.QualityRating qr) {
        RtcEventDispatcher.notifyNetworkQuality(this, uid, qr);
    }

    @Override
    public void onMediaServerAddress(String info) {
        RtcEventDispatcher.notifyMediaServer(this, info);
    }

    @Override
    public void onLoginResult(Constants.QResult quality) {
        RtcEventDispatcher.notifyResult(this, quality);
    }

    @Override
    public void onPublishResult(Constants.QResult quality) {
        RtcEventDispatcher.notifyLeaveResult(this, quality);
    }

    @Override
    public void onTokenWillExpire(String info) {
        RtcEventDispatcher.notifyTokenExpired(this, info);
    }
}
