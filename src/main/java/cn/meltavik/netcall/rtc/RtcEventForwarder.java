package cn.meltavik.netcall.rtc;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.a0;
import com.welvavia.rtc.api.z;

/**
 * 引擎回调事件转发器
 * 1. 其余事件交给 SDK 的默认处理
 * 2. 事件回调转发到主线程
 */
public class RtcEventForwarder implements a0 {

    /**
     * Called from whichever thread the engine uses; must not be null, or every forwarded event
     * fails when it runs on the main thread.
     */
    private final RtcEventListener listener;

    public RtcEventForwarder(RtcEventListener listener) {
        this.listener = listener;
    }

    /**
     * Off the main thread, events are posted to one main-thread Handler queue, so their order is
     * kept; already on the main thread they run inline.
     */
    @Override
    public void f() {
        MainThreadHelper.runOnMainThread(() -> listener.onConnected());
    }

    @Override
    public void m() {
        MainThreadHelper.runOnMainThread(() -> listener.onReconnecting());
    }

    @Override
    public void o() {
        MainThreadHelper.runOnMainThread(() -> listener.onReconnected());
    }

    @Override
    public void j() {
        MainThreadHelper.runOnMainThread(() -> listener.onDisconnected());
    }

    /**
     * Values are captured in the lambda and read later, so an argument changed after the call is
     * seen as changed.
     */
    @Override
    public void B(Constants.FailoverState state) {
        MainThreadHelper.runOnMainThread(() -> listener.onFailover(state));
    }

    @Override
    public void i(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserStreamReady(uid));
    }

    @Override
    public void n(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserRejoin(uid));
    }

    @Override
    public void a(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserJoin(uid));
    }

    @Override
    public void H(long uid, Constants.UserLeaveReason reason) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserLeave(uid, reason));
    }

    @Override
    public void d(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserVideoMute(uid));
    }

    @Override
    public void e(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserVideoStart(uid));
    }

    @Override
    public void h(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserVideoStop(uid));
    }

    @Override
    public void g(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserAudioStart(uid));
    }

    @Override
    public void c(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserAudioStop(uid));
    }

    /**
     * The user info string is passed through unchanged, including null.
     */
    @Override
    public void b(long nUid, String strInfo) {
        MainThreadHelper.runOnMainThread(() -> listener.onUserInfo(nUid, strInfo));
    }

    @Override
    public void x(long uid, Constants.VideoProfileType type) {
        MainThreadHelper.runOnMainThread(() -> listener.onVideoProfileChange(uid, type));
    }

    /**
     * Device callbacks are forwarded with all three arguments unchanged.
     */
    @Override
    public void z(String deviceId, Constants.VideoDeviceType deviceType, Constants.VideoDeviceState deviceState) {
        MainThreadHelper.runOnMainThread(() -> listener.onVideoDeviceState(deviceId, deviceType, deviceState));
    }

    @Override
    public void w(String deviceId, Constants.AudioDeviceType deviceType, Constants.AudioDeviceState deviceState) {
        MainThreadHelper.runOnMainThread(() -> listener.onAudioDeviceState(deviceId, deviceType, deviceState));
    }

    @Override
    public void D(Constants.QResult quality) {
        MainThreadHelper.runOnMainThread(() -> listener.onLocalQuality(quality));
    }

    @Override
    public void G(Constants.QResult quality) {
        MainThreadHelper.runOnMainThread(() -> listener.onRemoteQuality(quality));
    }

    @Override
    public void F(long uid, Constants.MediaSubscribeResult mediaResult) {
        MainThreadHelper.runOnMainThread(() -> listener.onVideoSubscribe(uid, mediaResult));
    }

    @Override
    public void A(long uid, Constants.MediaSubscribeResult mediaResult) {
        MainThreadHelper.runOnMainThread(() -> listener.onAudioSubscribe(uid, mediaResult));
    }

    @Override
    public void t(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onPublishStart(uid));
    }

    @Override
    public void u(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onPublishStop(uid));
    }

    @Override
    public void l(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onStreamLost(uid));
    }

    @Override
    public void v(long uid, Constants.MediaSubscribeResult mediaResult) {
        MainThreadHelper.runOnMainThread(() -> listener.onVideoSubscribeUpdate(uid, mediaResult));
    }

    @Override
    public void p(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onRemoteStreamStart(uid));
    }

    @Override
    public void q(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onRemoteStreamStop(uid));
    }

    @Override
    public void r(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onLocalStreamStart(uid));
    }

    @Override
    public void s(long uid) {
        MainThreadHelper.runOnMainThread(() -> listener.onLocalStreamStop(uid));
    }

    /**
     * From here on events are not forwarded to the listener; they go to the interface's default
     * handling in z and run on the caller's thread.
     */
    @Override
    public void C(long uid) {
        z.c(this, uid);
    }

    @Override
    public void K(long uid) {
        z.d(this, uid);
    }

    @Override
    public void y(boolean start, long uid, String elapsed) {
        z.h(this, start, uid, elapsed);
    }

    @Override
    public void M(Constants.QResult quality) {
        z.i(this, quality);
    }

    @Override
    public void P(String deviceId, Constants.VideoCaptureState state) {
        z.g(this, deviceId, state);
    }

    /**
     * The uid array is handed to z as is, with no copy made here.
     */
    @Override
    public void I(long[] uids) {
        z.a(this, uids);
    }

    @Override
    public void L(long uid, Constants.QualityRating qr) {
        z.e(this, uid, qr);
    }

    /**
     * Info strings in this group never reach RtcEventListener, which has no matching method.
     */
    @Override
    public void E(String info) {
        z.k(this, info);
    }

    @Override
    public void O(Constants.QResult quality) {
        z.b(this, quality);
    }

    @Override
    public void N(Constants.QResult quality) {
        z.f(this, quality);
    }

    @Override
    public void J(String info) {
        z.j(this, info);
    }
}
