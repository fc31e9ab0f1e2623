/*
 * Wraps a native real-time audio and video engine behind the BaseRtcEngine API and drives it
 * through one native handle. The constructor loads saved media settings, picks a cache directory,
 * builds an EngineSession and creates the native engine. initEngine then builds one manager per
 * area (audio, video, network, messaging, whiteboard) around that handle. Native events enter
 * through the RtcEventHandler methods, which turn int codes into enums and forward them to the
 * EngineEventListener that applyConfig stores when it registers this object with initRtcEngine. A
 * join result arrives in onConnectionState, which sets joined and takes the Wi-Fi lock; leave, the
 * leave indication and releaseEngine drop both. Capture smoothing, the builtin or quad transform
 * and brightness share one beautify stage on the frame observer, tracked by boolean flags.
 */
package com.welvavia.rtc.impl;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.welvavia.coco.impl.CocoInitializer;
import com.welvavia.coco.impl.CocoNativeCapturerObserver;
import com.welvavia.rtc.api.BaseRtcEngine;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.Constants.AudioAecType;
import com.welvavia.rtc.api.Constants.AudioAutoGainControlOption;
import com.welvavia.rtc.api.Constants.AudioDeviceState;
import com.welvavia.rtc.api.Constants.AudioDeviceType;
import com.welvavia.rtc.api.Constants.AudioEqualizationMode;
import com.welvavia.rtc.api.Constants.AudioMixingState;
import com.welvavia.rtc.api.Constants.AudioNoiseSuppressionLevelOption;
import com.welvavia.rtc.api.Constants.AudioPreProcessModeOption;
import com.welvavia.rtc.api.Constants.AudioReverbMode;
import com.welvavia.rtc.api.Constants.AudioVoiceChangerOption;
import com.welvavia.rtc.api.Constants.DeviceRating;
import com.welvavia.rtc.api.Constants.FailoverState;
import com.welvavia.rtc.api.Constants.MediaProcessorType;
import com.welvavia.rtc.api.Constants.MediaSubscribeResult;
import com.welvavia.rtc.api.Constants.PanoOptionType;
import com.welvavia.rtc.api.Constants.QResult;
import com.welvavia.rtc.api.Constants.QuadIndex;
import com.welvavia.rtc.api.Constants.TextureType;
import com.welvavia.rtc.api.Constants.UserLeaveReason;
import com.welvavia.rtc.api.Constants.VideoCaptureState;
import com.welvavia.rtc.api.Constants.VideoDeviceState;
import com.welvavia.rtc.api.Constants.VideoDeviceType;
import com.welvavia.rtc.api.Constants.VideoFrameRateType;
import com.welvavia.rtc.api.Constants.VideoProfileType;
import com.welvavia.rtc.api.EngineConfig;
import com.welvavia.rtc.api.EngineEventListener;
import com.welvavia.rtc.api.EventCallback;
import com.welvavia.rtc.api.ExternalAudioPlayer;
import com.welvavia.rtc.api.ExternalAudioRecorder;
import com.welvavia.rtc.api.IVideoRender;
import com.welvavia.rtc.api.JoinParams;
import com.welvavia.rtc.api.MediaProcessor;
import com.welvavia.rtc.api.AudioIndicationObserver;
import com.welvavia.rtc.api.AudioMixingManager;
import com.welvavia.rtc.api.MessageService;
import com.welvavia.rtc.api.NetworkManager;
import com.welvavia.rtc.api.MediaStatsObserver;
import com.welvavia.rtc.api.RtcAudioDeviceManager;
import com.welvavia.rtc.api.RtcView;
import com.welvavia.rtc.api.SnapshotConfig;
import com.welvavia.rtc.api.TextureFrameProcessor;
import com.welvavia.rtc.api.TextureInfo;
import com.welvavia.rtc.api.VideoConfig;
import com.welvavia.rtc.api.VideoDeviceManager;
import com.welvavia.rtc.api.VideoStreamManager;
import com.welvavia.rtc.api.Whiteboard;
import com.welvavia.rtc.api.v0.AudioConfig;
import com.welvavia.rtc.api.v0.BrightnessConfig;
import com.welvavia.rtc.api.v0.BuiltinTransformConfig;
import com.welvavia.rtc.api.v0.FrameInfo;
import com.welvavia.rtc.api.v0.RenderOptions;
import com.welvavia.rtc.video.CocoCaptureFrameObserver;
import video.pano.rtc.video.VideoHwHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import video.pano.CaptureSink;
import video.pano.HardwareVideoDecoderFactory;
import video.pano.HardwareVideoEncoderFactory;
import video.pano.VideoSink;
import video.pano.common.util.thread.ThreadUtils;
import video.pano.rtc.audio.AudioDeviceManager;
import video.pano.rtc.base.util.DeviceUtil;
import video.pano.rtc.base.util.DeviceUtils;
import video.pano.rtc.base.util.NetworkChangeReceiver;
import video.pano.rtc.base.util.NetworkEventListener;
import video.pano.rtc.base.util.NetworkUtils;
import video.pano.rtc.impl.AppContextHolder;
import video.pano.rtc.impl.EngineHolder;
import video.pano.rtc.impl.GestureHandler;
import video.pano.rtc.impl.PLogger;
import video.pano.rtc.impl.screen.PanoScreenCaptureAssistantActivity;
import video.pano.rtc.impl.screen.ScreenCaptureCallback;

/**
 * One instance takes native engine events, audio device events, network changes, audio frame
 * indications and the screen-capture permission result, and routes each to the listener, an
 * observer or a manager.
 */
public class RtcEngineImpl extends BaseRtcEngine implements RtcEventHandler,
    AudioDeviceManager.AudioDeviceListener, NetworkEventListener, AudioIndicationObserver,
    ScreenCaptureCallback {
    private static final String LOG_TAG = "[pano]";
    /**
     * Host that applyConfig uses whenever the config's apiHost is an empty string.
     */
    private static final String DEFAULT_API_HOST = "api.pano.video";
    /**
     * Cached outcome of the library load; a failed load leaves it false, so the next
     * isNativeLoaded call tries the load again, while a success is kept and never retried.
     */
    private static boolean nativeLoaded = false;

    /**
     * Receives media stats from native code once initEngine registers it with
     * setMediaStatsObserver, and hands them to the callback given to addEventCallback;
     * releaseEngine releases it last.
     */
    private final JsonStatsParser callbackDispatcher = new JsonStatsParser();
    /**
     * One join record reused across joins; joinChannelWithToken overwrites its token, name and
     * flags before every native join reads it.
     */
    private final RoomUserInfo joinParams = new RoomUserInfo();

    /**
     * Persisted media settings; buildEngineParams reads the hardware codec switches from it,
     * startJoin reads the audio mode, and applyJsonConfig updates and saves it.
     */
    private final MediaSettings engineSettings;
    /**
     * High-performance Wi-Fi lock that is held only while joined: acquired in onConnectionState on
     * success and released by leave, the leave indication and releaseEngine.
     */
    private final WifiManager.WifiLock wifiLock;

    /**
     * Native engine pointer, 0 when no engine exists. Every native call and each manager built in
     * initEngine carries this value, so when applyConfig recreates the engine all managers are
     * rebuilt around the new handle.
     */
    private long engineHandle = 0;
    private EngineEventListener listener;
    private boolean joined = false;
    private RtcWhiteboardImpl whiteboard;
    /**
     * Boards by id; initEngine replaces the map, and switchWhiteboard adds a wrapper for each new
     * id it switches to.
     */
    private Map<String, RtcWhiteboardImpl> whiteboards;
    /**
     * Directory for the whiteboard file cache, or null when it could not be created;
     * setupWhiteboard checks for null before using it.
     */
    private String cachePath = "";
    /**
     * aecType, profileType and the two hardware flags are the inputs the native engine was created
     * with; applyConfig compares a new config against them to decide whether the engine must be
     * recreated.
     */
    private AudioAecType aecType = AudioAecType.Default;
    private int profileType = 0;
    private boolean hwEncodeEnabled = false;
    private boolean hwDecodeEnabled = false;
    private long joinTimestamp = 0;
    private long remoteUserId = 0;
    /**
     * Lens facing of the current capture; switchCamera flips it first and then looks up the camera
     * id that matches the new value.
     */
    private boolean frontCamera = true;
    private String sdkVersion = "";

    /**
     * Target of onAudioFrame; set by setAudioIndicationObserver.
     */
    private AudioIndicationObserver audioIndicationObserver;
    /**
     * Connectivity receiver registered in initEngine and unregistered in releaseEngine.
     */
    private NetworkChangeReceiver networkReceiver;

    /**
     * videoCaptureEnabled, quadEnabled and brightnessEnabled record which of the three users of
     * the frame observer's shared beautify stage are active; quadEnabled holds the transform state
     * of both the builtin and the quad option.
     */
    private boolean videoCaptureEnabled = false;
    private boolean quadEnabled = false;
    private boolean brightnessEnabled = false;
    /**
     * The builtin and quad transform exclude each other: once one has been applied, setOption
     * rejects the other with InvalidArgs until leave or the leave indication clears both flags.
     */
    private boolean builtinTransformUsed = false;
    private boolean quadTransformUsed = false;
    /**
     * Scale mode of the remote screen-share view; the ratio-toggle gesture flips it between fit
     * and original, and as a field it keeps its value across subscriptions.
     */
    private IVideoRender.ScalingRatio scalingRatio = IVideoRender.ScalingRatio.SCALE_RATIO_FIT;

    private PanoAnnotationMgrImpl               annotationMgr;
    private RtcAudioMixingMgrImpl               audioMixingMgr;
    private RtcNetworkMgrImpl                   networkMgr;
    private ExternalAudioRecorderImpl           externalRecorder;
    private ExternalAudioPlayerImpl             externalPlayer;
    private RtcAudioDeviceMgrImpl               audioDeviceMgr;
    private RtcVideoStreamMgrImpl               videoStreamMgr;
    private RtcVideoDeviceMgrImpl               videoDeviceMgr;
    private RtcMessageServiceImpl               messageService;

    /**
     * Proxy render for a remote screen share; setRemoteScreenRender creates it once and
     * unsubscribeScreen drops it.
     */
    private ProxyVideoRender screenRender;
    /**
     * Capture-frame observer built in initEngine around the session's capture sink listener; it
     * carries the external texture filter, beautify, smoothing, transform, quad and brightness
     * stages, and is bound to stream 0's capture device.
     */
    private CocoCaptureFrameObserver frameObserver;

    /**
     * Order matters here: engineSettings must exist and cachePath be chosen before initEngine,
     * because buildEngineParams reads the hardware codec settings and setupWhiteboard reads
     * cachePath for the default board. Every native call requires the native library to be loaded,
     * which isNativeLoaded does.
     */
    public RtcEngineImpl(final EngineConfig config) throws Exception {
        // Taking the application context keeps the engine from holding a shorter-lived Context
        // such as an activity.
        final Context context = config.context.getApplicationContext();

        PLogger.setLogDirectory(context);
        sdkVersion = nativeGetSdkVersion();
        DeviceUtil.logMissingPermissions(context);
        CocoInitializer.initialize(context);
        // Set before buildEngineParams, which reads AppContextHolder.appContext for the session
        // context and the device id.
        AppContextHolder.setAppContext(context);

        engineSettings = new MediaSettings(context);
        aecType = config.aecType;
        profileType = config.profileType;
        // One config flag drives both hardware encoding and decoding, so the two fields always
        // hold the same value.
        hwDecodeEnabled = hwEncodeEnabled = config.hwEnabled;
        setupCachePath(context);
        initEngine(context, buildEngineParams());

        // The lock is created here but acquired only after a successful join.
        wifiLock = ((WifiManager) context.getSystemService(
            Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF,
            "PanoRtcWifiLock");

        // Static native call that reports the OS release, model, manufacturer and board to the
        // native side.
        setAndroidInfo(android.os.Build.VERSION.RELEASE, android.os.Build.MODEL,
                android.os.Build.MANUFACTURER, android.os.Build.BOARD);
    }

    /**
     * Loads lazily and returns true once some call has loaded the library; until then each call
     * retries.
     */
    public static boolean isNativeLoaded() {
        if (!nativeLoaded) {
            nativeLoaded = loadNativeLibrary();
        }
        return nativeLoaded;
    }

    /**
     * Catches UnsatisfiedLinkError so a missing library yields false instead of an exception; the
     * stack trace is printed.
     */
    private static boolean loadNativeLibrary() {
        boolean loaded = true;
        try {
            System.loadLibrary("panortc");
        } catch (UnsatisfiedLinkError e) {
            loaded = false;
            String err = "Failed to load native library: panortc, e=" + e;
            e.printStackTrace();
        }
        return loaded;
    }

    /**
     * Join outcome from native code, also called directly by startJoin when the native join call
     * fails at once. joined becomes true only for OK; any other code triggers a native leave and
     * is still reported through onJoinResult.
     */
    @Override
    public void onConnectionState(final int result) {
        QResult qResult = QResult.valueOf(result);
        PLogger.logError(LOG_TAG, "RtcEngine.onChannelJoinConfirm: result="
                + result + ", joined=" + joined);
        joined = (qResult == QResult.OK);
        if (joined) {
            try {
                // A Wi-Fi lock is reference-counted by default, so each acquire needs a matching
                // release; the isHeld check keeps repeated successes from stacking acquires.
                if (!wifiLock.isHeld()) {
                    wifiLock.acquire();
                }
            } catch (Exception e) {
                PLogger.logWarning(LOG_TAG, "onChannelJoinConfirm, Error getting WIFI Lock: "
                        + e.getMessage());
            }
        } else {
            // if join failed, leave the channel again
            leaveChannel(engineHandle);
        }
        // The listener hears the result after joined and the lock are updated, so it observes the
        // new state.
        if (listener != null) {
            listener.onJoinResult(qResult);
        }
    }

    /**
     * Converts the native code with QResult.valueOf and forwards it as onRejoinResult; no engine
     * state changes.
     */
    @Override
    public void onReconnectState(final int result) {
        QResult qResult = QResult.valueOf(result);
        if (listener != null) {
            listener.onRejoinResult(qResult);
        }
    }

    @Override
    public void onVolumeChanged(final int result) {
        QResult qResult = QResult.valueOf(result);
        if (listener != null) {
            listener.onLoginResult(qResult);
        }
    }

    @Override
    public void onRenderStart(final int result) {
        QResult qResult = QResult.valueOf(result);
        if (listener != null) {
            listener.onPublishResult(qResult);
        }
    }

    /**
     * toVideoProfileType falls back to HD720P for an unknown code, so the listener never gets a
     * null profile.
     */
    @Override
    public void onFirstFrame(final long userId, final int result) {
        if (listener != null) {
            VideoProfileType profile = toVideoProfileType(result);
            listener.onVideoProfileChanged(userId, profile);
        }
    }

    /**
     * Only Expelled, Disconnected and DuplicateUserID are matched against the native code; any
     * other value, including ones none of the enum entries carry, is reported as Normal.
     */
    @Override
    public void onFrameRate(final long userId, final int result) {
        if (listener != null) {
            UserLeaveReason reason = UserLeaveReason.Normal;
            if (result == UserLeaveReason.Expelled.getValue()) {
                reason = UserLeaveReason.Expelled;
            } else if (result == UserLeaveReason.Disconnected.getValue()) {
                reason = UserLeaveReason.Disconnected;
            } else if (result == UserLeaveReason.DuplicateUserID.getValue()) {
                reason = UserLeaveReason.DuplicateUserID;
            }
            listener.onUserLeave(userId, reason);
        }
    }

    /**
     * The state-to-rating conversion is delegated to RtcNetworkMgrImpl.toQualityRating.
     */
    @Override
    public void onRemoteVideoState(final long userId, final int state) {
        if (listener != null) {
            listener.onNetworkQuality(userId, RtcNetworkMgrImpl.toQualityRating(state));
        }
    }

    /**
     * Treated as a leave indication: leaves natively, clears the join and transform flags, resets
     * stream state and drops the Wi-Fi lock, then reports the converted code through
     * onLeaveResult. Unlike leave(), it neither closes whiteboards nor stops the audio device
     * manager.
     */
    @Override
    public void onAudioDeviceChanged(final int result) {
        QResult qResult = QResult.valueOf(result);
        PLogger.logError(LOG_TAG, "RtcEngine.onChannelLeaveIndication: result="
                + result + ", joined=" + joined);
        leaveChannel(engineHandle);
        joined = false;
        // Clearing both transform flags lifts the builtin/quad exclusion for the next session.
        builtinTransformUsed = false;
        quadTransformUsed = false;
        // The managers are null after releaseEngine, hence the check.
        if (videoStreamMgr != null) {
            videoStreamMgr.reset();
        }
        // Releasing a reference-counted Wi-Fi lock that is not held throws, so release happens
        // only when isHeld is true.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (listener != null) {
            listener.onLeaveResult(qResult);
        }
    }

    /**
     * toMediaSubscribeResult falls back to Success for an unknown state code.
     */
    @Override
    public void onVideoSizeChanged(final long userId, final int streamState) {
        if (listener != null) {
            listener.onVideoSubscribeResult(userId, toMediaSubscribeResult(streamState));
        }
    }

    /**
     * Same stream-state conversion as onVideoSizeChanged, forwarded as onMediaSubscribeUpdated.
     */
    @Override
    public void onStatsUpdated(final long userId, final int streamState) {
        if (listener != null) {
            listener.onMediaSubscribeUpdated(userId, toMediaSubscribeResult(streamState));
        }
    }

    /**
     * Same conversion again, forwarded as onRemoteAudioSubscribed.
     */
    @Override
    public void onAudioStateChanged(final long userId, final int streamState) {
        if (listener != null) {
            listener.onRemoteAudioSubscribed(userId, toMediaSubscribeResult(streamState));
        }
    }

    /**
     * Unknown device types become Unknown and unknown states become Removed before forwarding.
     */
    @Override
    public void onScreenShareInfo(final String deviceId, final int deviceType, final int state) {
        if (listener != null) {
            listener.onVideoDeviceStateChanged(deviceId,
                toVideoDeviceType(deviceType), toVideoDeviceState(state));
        }
    }

    /**
     * Unknown type codes become AudioDeviceType.Unknown and unknown state codes become Inactive.
     */
    @Override
    public void onSnapshot(final String uid, final int snapshotType, final int snapshotState) {
        if (listener != null) {
            listener.onAudioDeviceStateChanged(uid,
                    toAudioDeviceType(snapshotType), toAudioDeviceState(snapshotState));
        }
    }

    /**
     * Passes the flag, user id and path through unchanged as onRecordingStateChanged.
     */
    @Override
    public void onPermissionChanged(final boolean granted, final long uid, final String path) {
        PLogger.logError(LOG_TAG, "RtcEngine.onVideoSnapshotCompleted, succeed=" + granted
                + " userId=" +uid + " filename=" + path);
        if (listener != null) {
            listener.onRecordingStateChanged(granted, uid, path);
        }
    }

    /**
     * Frames reach here only while an observer is registered; setAudioIndicationObserver hands
     * this engine to native code only when its observer is non-null.
     */
    @Override
    public void onAudioFrame(final FrameInfo frameInfo) {
        if (audioIndicationObserver != null) {
            audioIndicationObserver.onAudioFrame(frameInfo);
        }
    }

    @Override
    public void onStreamName(final String streamName) {
        PLogger.logError(LOG_TAG, "RtcEngine.onWhiteboardStart " + streamName);
        if (listener != null) {
            listener.onMediaServerAddress(streamName);
        }
    }

    @Override
    public void onWhiteboardServiceStop() {
        PLogger.logError(LOG_TAG, "RtcEngine.onWhiteboardStop");
        if (listener != null) {
            listener.onReconnected();
        }
    }

    /**
     * After the listener is told, the message is also used as a board id: a board with that id is
     * closed, and when there is none nothing else happens.
     */
    @Override
    public void onServerMessage(final String message) {
        PLogger.logError(LOG_TAG, "RtcEngine.onWhiteboardStop " + message);
        if (listener != null) {
            listener.onTokenWillExpire(message);
        }
        RtcWhiteboardImpl board = whiteboards.get(message);
        if (board != null) {
            board.close();
        }
    }

    @Override
    public void onWhiteboardUnavailable() {
        PLogger.logError(LOG_TAG, "RtcEngine.onWhiteboardUnavailable");
        if (listener != null) {
            listener.onConnectionLost();
        }
    }

    @Override
    public void onWhiteboardAvailable() {
        PLogger.logError(LOG_TAG, "RtcEngine.onWhiteboardAvailable");
        if (listener != null) {
            listener.onConnectionEstablished();
        }
    }

    @Override
    public void onWhiteboardServiceStart() {
        PLogger.logError(LOG_TAG, "RtcEngine.onWhiteboardStart");
        if (listener != null) {
            listener.onReconnecting();
        }
    }

    /**
     * Server-pushed JSON settings go to applyJsonConfig, which may save them and push a rebuilt
     * session to the native engine.
     */
    @Override
    public void onProcessDocshowSettings(final String jsonConfig) {
        PLogger.logError(LOG_TAG, "RtcEngine.onProcessDocshowSettings");
        applyJsonConfig(jsonConfig);
    }

    /**
     * Maps 0 to Reconnecting, 1 to Success and any other value to Failed. The stream manager hears
     * the state before the listener does, and when no listener is set neither is notified.
     */
    @Override
    public void onNetworkStatus(int i) {
        PLogger.logError(LOG_TAG, "RtcEngine.onChannelFailover, state=" + i);
        if (listener != null) {
            FailoverState state = FailoverState.Failed;
            if (i == 0) {
                state = FailoverState.Reconnecting;
            } else if (i == 1) {
                state = FailoverState.Success;
            }
            videoStreamMgr.notifyChannelFailover(state);
            listener.onFailoverStateChanged(state);
        }
    }

    /**
     * Any nonzero state is reported as Finished and 0 as Started; e.g. state 2 gives Finished.
     * Without a mixing manager the event is only logged.
     */
    @Override
    public void onAudioMixingStateChanged(long taskId, int state) {
        PLogger.logError(LOG_TAG, "RtcEngine.onAudioMixingStateChanged, taskId=" + taskId
                + " state=" + state);
        if (audioMixingMgr != null) {
            audioMixingMgr.onAudioMixingState(taskId,
                    state != 0 ? AudioMixingState.Finished : AudioMixingState.Started);
        }
    }

    /**
     * The remaining count is forwarded unchanged as onAudioRouteChanged.
     */
    @Override
    public void onChannelCountDown(long remain) {
        PLogger.logError(LOG_TAG, "RtcEngine.onChannelCountDown: remain=" + remain);
        if (listener != null) {
            listener.onAudioRouteChanged(remain);
        }
    }

    @Override
    public void onUserListUpdated(long[] userList) {
        if (listener != null) {
            listener.onUserListUpdate(userList);
        }
    }

    @Override
    public void onUserInfoUpdated(long uid, String json) {
        if (listener != null) {
            listener.onUserJoinedWithInfo(uid, json);
        }
    }

    @Override
    public void onUserBlocked(long uid) {
        if (listener != null) {
            listener.onUserVideoMuted(uid);
        }
    }

    @Override
    public void onUserMuted(long uid) {
        if (listener != null) {
            listener.onAudioMuted(uid);
        }
    }

    /**
     * toVideoCaptureState falls back to Unknown for a state code no entry carries.
     */
    @Override
    public void onUserMessage(String json, int state) {
        if (listener != null) {
            listener.onVideoCaptureStateChanged(json, toVideoCaptureState(state));
        }
    }

    @Override
    public void onUserJoined(long userId) {
        if (listener != null) {
            listener.onUserOnline(userId);
        }
    }

    @Override
    public void onUserLeft(long userId) {
        if (listener != null) {
            listener.onUserOffline(userId);
        }
    }

    @Override
    public void onVideoStarted(long userId) {
        if (listener != null) {
            listener.onUserVideoEnabled(userId);
        }
    }

    @Override
    public void onVideoStopped(long userId) {
        if (listener != null) {
            listener.onUserVideoDisabled(userId);
        }
    }

    @Override
    public void onAudioStarted(long userId) {
        if (listener != null) {
            listener.onFirstAudioFrame(userId);
        }
    }

    @Override
    public void onUserVideoStarted(long userId) {
        if (listener != null) {
            listener.onRemoteStreamStarted(userId);
        }
    }

    @Override
    public void onUserVideoStopped(long userId) {
        if (listener != null) {
            listener.onRemoteStreamStopped(userId);
        }
    }

    @Override
    public void onUserAudioStarted(long userId) {
        if (listener != null) {
            listener.onUserMuteAudio(userId);
        }
    }

    @Override
    public void onKicked(long userId) {
        if (listener != null) {
            listener.onRemoteVideoStopped(userId);
        }
    }

    @Override
    public void onFirstLocalFrame(long userId) {
        if (listener != null) {
            listener.onLocalStreamStarted(userId);
        }
    }

    @Override
    public void onStreamEnded(long userId) {
        if (listener != null) {
            listener.onLocalStreamStopped(userId);
        }
    }

    @Override
    public void onRemoteFirstFrame(long userId) {
        if (listener != null) {
            listener.onFirstVideoFrame(userId);
        }
    }

    @Override
    public void onFirstPacket(long userId) {
        if (listener != null) {
            listener.onLocalVideoStateChanged(userId);
        }
    }

    @Override
    public void onAudioStopped(long userId) {
        if (listener != null) {
            listener.onUserAudioMuted(userId);
        }
    }

    /**
     * Null when native whiteboard support is missing and no switch has happened, and after
     * releaseEngine.
     */
    @Override
    public Whiteboard getWhiteboard() {
        return whiteboard;
    }

    /**
     * Returns null for an id that was never created or switched to.
     */
    @Override
    public Whiteboard getWhiteboardById(String id) {
        return whiteboards.get(id);
    }

    /**
     * Switches natively first; only on OK does the local current board change, reusing the wrapper
     * for that id or creating, cache-configuring and registering a new one. On a failed switch the
     * previous board stays current and the native code is returned.
     */
    @Override
    public QResult switchWhiteboard(String boardId) {
        QResult result = QResult.valueOf(switchWhiteboard(engineHandle, boardId));
        if (result != QResult.OK) {
            return result;
        }
        whiteboard = whiteboards.get(boardId);
        if (whiteboard == null) {
            RtcWhiteboardImpl board = new RtcWhiteboardImpl(engineHandle, boardId);
            setupWhiteboard(board);
            whiteboards.put(boardId, board);
            whiteboard = board;
        }
        return QResult.OK;
    }

    /**
     * Null unless native whiteboard support was reported when the engine was created, since
     * initEngine builds the annotation manager only then.
     */
    @Override
    public MediaStatsObserver getAnnotationManager() {
        return annotationMgr;
    }

    /**
     * These getters return the managers built for the current handle; after releaseEngine they
     * return null, and after applyConfig recreates the engine they return new objects.
     */
    @Override
    public RtcAudioDeviceManager getAudioDeviceManager() {
        return audioDeviceMgr;
    }

    @Override
    public AudioMixingManager getAudioMixingManager() {
        return audioMixingMgr;
    }

    @Override
    public VideoStreamManager getVideoStreamManager() {
        return videoStreamMgr;
    }

    @Override
    public VideoDeviceManager getVideoDeviceManager() {
        return videoDeviceMgr;
    }

    @Override
    public NetworkManager getNetworkManager() {
        return networkMgr;
    }

    @Override
    public MessageService getMessageService() {
        return messageService;
    }

    @Override
    public ExternalAudioRecorder getAudioRecorderManager() {
        return externalRecorder;
    }

    @Override
    public ExternalAudioPlayer getAudioPlayerManager() {
        return externalPlayer;
    }

    @Override
    public long getEngineHandle() {
        return engineHandle;
    }

    /**
     * Tears down in order: unbinds the capture observer and the stats callback, releases the frame
     * observer and resets every board before destroying the native engine, then zeroes the handle,
     * cleans the renders and audio device manager and nulls the managers. The engine must not be
     * used after this call.
     */
    public void releaseEngine() {
        // detach callback and release frame observer
        attachCaptureObserver(null);
        // A null callback unregisters the stats dispatcher from native code before the engine is
        // destroyed.
        setMediaStatsObserver(engineHandle, null);
        if (frameObserver != null) {
            frameObserver.release();
            frameObserver = null;
        }
        // Each board is reset before the map is cleared, so no wrapper is left pointing at the
        // soon-destroyed handle.
        for (RtcWhiteboardImpl eachBoard : whiteboards.values()) {
            eachBoard.reset();
        }
        whiteboards.clear();
        destroyRtcEngine(engineHandle);
        // Clears the handle PanoCoursePageFactory received in initEngine, matching the destroy
        // just above.
        PanoCoursePageFactory.setHandle(0);
        engineHandle = 0;

        // The render and audio cleanup uses the managers before they are nulled below.
        videoStreamMgr.clearLocalRenders();
        videoStreamMgr.clearRemoteRenders();
        audioDeviceMgr.release();

        whiteboard = null;
        audioMixingMgr = null;
        networkMgr = null;
        externalRecorder = null;
        externalPlayer = null;
        audioDeviceMgr = null;
        videoStreamMgr = null;
        videoDeviceMgr = null;
        messageService = null;
        // networkReceiver was registered on the application context in initEngine, and is
        // unregistered on the same application context here.
        if (networkReceiver != null) {
            AppContextHolder.appContext.unregisterReceiver(networkReceiver);
        }
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        callbackDispatcher.release();
    }

    @Override
    public String getSdkVersion() {
        return sdkVersion;
    }

    /**
     * Hands the callback to the stats dispatcher that initEngine registered with native code; the
     * result is always OK.
     */
    @Override
    public QResult addEventCallback(final EventCallback eventCallback) {
        callbackDispatcher.setStatsListener(eventCallback);
        return QResult.OK;
    }

    /**
     * Recreates the native engine only when the profile, AEC type or hardware flag differs; e.g.
     * turning hwEnabled from false to true with the same profile and AEC destroys the old handle
     * and runs initEngine again. It then refreshes the network type, chooses the API host, fills
     * the native config, stores the listener and registers this object as event handler through
     * initRtcEngine.
     */
    public QResult applyConfig(final EngineConfig config) {
        // Both hardware fields always hold the same value, so either comparison differing means
        // the hardware flag changed.
        boolean recreate = config.profileType != profileType
                || config.aecType != aecType
                || (config.hwEnabled != hwEncodeEnabled || config.hwEnabled != hwDecodeEnabled);

        if (recreate) {
            // The old engine is destroyed before the fields change, and initEngine then reads the
            // new values through buildEngineParams.
            destroyRtcEngine(engineHandle);

            aecType = config.aecType;
            profileType = config.profileType;
            hwDecodeEnabled = hwEncodeEnabled = config.hwEnabled;
            // initEngine replaces every manager and the whiteboard map; a manager reference a
            // caller kept from before still carries the destroyed handle.
            initEngine(config.context.getApplicationContext(), buildEngineParams());
        }

        // Static native call with the current network type, so the native side knows it before
        // init.
        updateNetworkType(NetworkUtils.getNetworkType(AppContextHolder.appContext).getValue());

        // An empty apiHost falls back to DEFAULT_API_HOST; any other value is used as given.
        String apiHost = DEFAULT_API_HOST;
        if (!config.apiHost.isEmpty()) {
            apiHost = config.apiHost;
        }

        RtcEngineConfigImpl rtcConfig = new RtcEngineConfigImpl();
        rtcConfig.setAppId(config.appId);
        rtcConfig.setToken(apiHost);
        rtcConfig.setAutoPublish(hwEncodeEnabled);
        rtcConfig.setAutoSubscribe(hwDecodeEnabled);
        rtcConfig.setAecType(toNativeAecType(aecType).getValue());
        rtcConfig.setChannelProfile(config.profileType);

        listener = config.listener;
        return QResult.valueOf(initRtcEngine(engineHandle, rtcConfig, this));
    }

    /**
     * Runs the native join; on OK it starts audio monitoring in the saved audio mode, registers
     * stream 0 as the local stream and binds the frame observer to it. A nonzero code goes to
     * onConnectionState, so an immediate failure reaches the listener the same way a later one
     * does and also triggers the native leave.
     */
    private QResult startJoin(final String channelId, final long userId) {
        int ret = joinChannel(engineHandle, channelId, userId, joinParams);
        QResult qResult = QResult.valueOf(ret);
        if (qResult == QResult.OK) {
            if (audioDeviceMgr != null) {
                audioDeviceMgr.startMonitoring(0, engineSettings.getAudioMode());
            }
            // Slot 0 is the local camera stream; attachCaptureObserver looks it up, so putStream
            // must come before the binding or nothing would be bound.
            RtcVideoStreamMgrImpl.StreamState stream = new RtcVideoStreamMgrImpl.StreamState();
            stream.streamId = 0;
            videoStreamMgr.putStream(0, stream);
            attachCaptureObserver(frameObserver);
        } else {
            onConnectionState(ret);
        }
        return qResult;
    }

    /**
     * Validates, then joins: a null or empty token or channel id gives InvalidArgs, a user name
     * containing a slash or backslash gives InvalidArgs, and an existing join gives InvalidState.
     * The channel id is trimmed before use; e.g. " room1 " joins "room1".
     */
    @Override
    public QResult joinChannelWithToken(final String token,
                                        String channelId,
                                        final long userId,
                                        final JoinParams joinParams) {
        PLogger.setLogDirectory(AppContextHolder.appContext);
        if (token == null || token.isEmpty() || channelId == null || channelId.isEmpty()) {
            PLogger.logWarning(LOG_TAG, "RtcEngine.joinChannel, token/channelId is empty");
            return QResult.InvalidArgs;
        }

        channelId = channelId.trim();

        // joinParams here is the caller's argument, which shadows the field; the field is reached
        // as this.joinParams below.
        if (joinParams.userName != null
            && (joinParams.userName.contains("/")
            || joinParams.userName.contains("\\"))) {
            PLogger.logWarning(LOG_TAG, "RtcEngine.joinChannel, invalid userName: "
                    + joinParams.userName);
            return QResult.InvalidArgs;
        }

        // joined is set only by onConnectionState, so this guard reflects a confirmed join.
        if (joined) {
            PLogger.logWarning(LOG_TAG, "RtcEngine.joinChannel, InvalidState, channelId: "
                    + channelId);
            return QResult.InvalidState;
        }

        PLogger.logError(LOG_TAG, "joinChannel, manu=" + android.os.Build.MANUFACTURER
            + ", model=" + android.os.Build.MODEL + ", product="
            + android.os.Build.PRODUCT + ", board=" + android.os.Build.BOARD
            + ", sdkver=" + android.os.Build.VERSION.SDK_INT
            + ", relver=" + android.os.Build.VERSION.RELEASE);

        joinTimestamp = userId;
        // The caller's values are copied into the reused field record, which the native join reads
        // in startJoin.
        this.joinParams.setToken(token);
        this.joinParams.setName(joinParams.userName);

        this.joinParams.setMuted(joinParams.muted);
        this.joinParams.setStatus(joinParams.status);
        this.joinParams.setEnabled(joinParams.enabled);

        // The network type is refreshed right before the native join so it reflects the current
        // connection.
        updateNetworkType(NetworkUtils.getNetworkType(AppContextHolder.appContext).getValue());

        return startJoin(channelId, userId);
    }

    /**
     * Closes every board, leaves natively, clears the transform flags, resets streams, stops audio
     * device monitoring, then clears joined and releases the Wi-Fi lock. Returns the native leave
     * code; the local cleanup runs even when that code is an error.
     */
    @Override
    public QResult leave() {
        for (RtcWhiteboardImpl board : whiteboards.values()) {
            board.close();
        }
        QResult qResult = QResult.valueOf(leaveChannel(engineHandle));

        quadTransformUsed = false;
        builtinTransformUsed = false;
        if (videoStreamMgr != null) {
            videoStreamMgr.reset();
        }

        if (audioDeviceMgr != null) {
            audioDeviceMgr.stop();
        }

        joined = false;
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        return qResult;
    }

    /**
     * Installs the external texture filter on the frame observer, or clears it when textureFrame
     * is null; Failed when there is no frame observer.
     */
    private QResult pushTextureFrame(final TextureFrameProcessor textureFrame, final TextureType textureType, final boolean mirror) {
        if (frameObserver != null) {
            return frameObserver.setExternalVideoFilter(textureFrame, textureType, mirror);
        }
        return QResult.Failed;
    }

    /**
     * Binds the observer, or unbinds with null, to stream 0's current capture device and records
     * it on the stream. When stream 0 is absent nothing is bound, and OK is returned either way.
     */
    private QResult attachCaptureObserver(final CocoCaptureFrameObserver observer) {
        // The device id is read first so the binding follows whichever camera stream 0 captures
        // from now.
        String deviceId = videoStreamMgr.getCaptureDevice2(0);
        RtcVideoStreamMgrImpl.StreamState stream = videoStreamMgr.getStream(0);
        if (stream != null) {
            stream.frameObserver = observer;
            CocoNativeCapturerObserver.bindObserver(observer, deviceId);
        }
        return QResult.OK;
    }

    /**
     * Needs a local render for stream 0; without one it returns InvalidState and never calls
     * native code. On native OK, stream 0 records the camera id matching the requested facing, is
     * marked started with the profile, and the frame observer is rebound to the camera now in use.
     * frontCamera is stored even when the start fails.
     */
    @Override
    public QResult startVideo(final VideoProfileType profile,
                              final boolean frontCamera) {
        this.frontCamera = frontCamera;
        ProxyVideoRender localRender = videoStreamMgr.getLocalRender(0);
        if (localRender != null) {
            // Running off the main thread is only logged; the start still proceeds.
            if (!ThreadUtils.isMainThread()) {
                PLogger.logInfo(LOG_TAG, "RtcEngine.startVideo, not on main thread");
            }
            int ret = startVideo(engineHandle, localRender, profile.getValue(), frontCamera);
            if (ret == QResult.OK.getValue()) {
                RtcVideoStreamMgrImpl.StreamState stream = videoStreamMgr.getStream(0);
                if (stream != null) {
                    stream.cameraId = findCameraId(frontCamera);
                    videoStreamMgr.markStreamStarted(stream.streamId, profile);
                }
                attachCaptureObserver(frameObserver);
            }
            return QResult.valueOf(ret);
        }
        return QResult.InvalidState;
    }

    /**
     * Returns the first camera id whose lens facing matches the request; cameras without facing
     * data or facing neither way are skipped. An empty string comes back when nothing matches, the
     * manager is unavailable or camera access throws.
     */
    private String findCameraId(boolean useFrontCamera) {
        CameraManager manager = (CameraManager) AppContextHolder.appContext
                .getSystemService(Context.CAMERA_SERVICE);
        if (manager != null) {
            try {
                for (String id : manager.getCameraIdList()) {
                    CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                    Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && ((facing == CameraCharacteristics.LENS_FACING_FRONT
                            && useFrontCamera)
                            || (facing == CameraCharacteristics.LENS_FACING_BACK
                                    && !useFrontCamera))) {
                        return id;
                    }
                }
            } catch (CameraAccessException ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Sets device mirroring on stream 0's local render before starting, so a local render must
     * already be set.
     */
    @Override
    public QResult startVideoWithConfig(final boolean frontCamera, final VideoConfig config) {
        videoStreamMgr.getLocalRender(0).setDeviceMirror(config.mirrorEnabled);
        return startVideo(config.profile, frontCamera);
    }

    /**
     * The local render and the started mark are dropped whatever the native result is.
     */
    @Override
    public QResult stopVideo() {
        QResult qResult = QResult.valueOf(stopVideo(engineHandle));
        videoStreamMgr.removeLocalRender(0);
        videoStreamMgr.markStreamStopped(0);
        return qResult;
    }

    /**
     * The stream's muted flag changes only when the native mute returns OK.
     */
    @Override
    public QResult muteVideo() {
        QResult ret = QResult.valueOf(muteVideo(engineHandle));
        if (ret == QResult.OK) {
            videoStreamMgr.setStreamMuted(0, true);
        }
        return ret;
    }

    /**
     * The muted flag is cleared whatever the native unmute returns.
     */
    @Override
    public QResult unmuteVideo() {
        QResult ret = QResult.valueOf(unmuteVideo(engineHandle));
        videoStreamMgr.setStreamMuted(0, false);
        return ret;
    }

    /**
     * Returns Failed both without a frame observer and when the request equals the current state;
     * e.g. enabling twice gives Failed the second time. Beautify must succeed before smoothing is
     * toggled and the flag stored, so a failed beautify leaves everything unchanged.
     */
    @Override
    public QResult setVideoCaptureEnabled(final boolean enabled) {
        if (frameObserver == null) {
            return QResult.Failed;
        }
        if (enabled == videoCaptureEnabled) {
            return QResult.Failed;
        }

        // The shared beautify stage stays on while capture filtering, the quad/builtin transform
        // or the brightness adjuster needs it. Turning one off must not disable it for the others.
        boolean transEnabled = enabled || quadEnabled || brightnessEnabled;
        QResult result = frameObserver.setBeautifyEnabled(transEnabled);
        if (result != QResult.OK) {
            return result;
        }
        frameObserver.setSmoothingEnabled(enabled);
        videoCaptureEnabled = enabled;
        return result;
    }

    /**
     * Same render precondition as startVideo, but a preview changes no stream state and does not
     * rebind the frame observer.
     */
    @Override
    public QResult startPreview(final VideoProfileType profile, final boolean mirror) {
        ProxyVideoRender localRender = videoStreamMgr.getLocalRender(0);
        if (localRender != null) {
            if (!ThreadUtils.isMainThread()) {
                PLogger.logInfo(LOG_TAG, "RtcEngine.startPreview, not on main thread");
            }
            int ret = startPreview(engineHandle, localRender, profile.getValue(), mirror);
            return QResult.valueOf(ret);
        }
        return QResult.InvalidState;
    }

    /**
     * The local render is dropped only while stream 0 is not started, so stopping a preview during
     * live video keeps the render that video draws into.
     */
    @Override
    public QResult stopPreview() {
        QResult qResult = QResult.valueOf(stopPreview(engineHandle));
        RtcVideoStreamMgrImpl.StreamState stream = videoStreamMgr.getStream(0);
        if (stream != null && !stream.started) {
            videoStreamMgr.removeLocalRender(0);
        }
        return qResult;
    }

    /**
     * Uses the remote render registered for this user at index 0 and passes whatever
     * getRemoteRender returns to native code; running off the main thread is only logged.
     */
    @Override
    public QResult subscribeVideo(final long userId, VideoProfileType profile) {
        if (!ThreadUtils.isMainThread()) {
            PLogger.logInfo(LOG_TAG, "RtcEngine.subscribeVideo, not on main thread, userId="
                    + userId);
        }
        ProxyVideoRender remoteRender = videoStreamMgr.getRemoteRender(userId, 0);
        return QResult.valueOf(subscribeVideo(
                engineHandle, userId, remoteRender, profile.getValue()));
    }

    @Override
    public QResult subscribeAudio(final long userId) {
        return QResult.valueOf(subscribeAudio(engineHandle, userId));
    }

    @Override
    public QResult startAudioCapture() {
        return QResult.valueOf(startAudio(engineHandle));
    }

    @Override
    public QResult stopAudioCapture() {
        return QResult.valueOf(stopAudio(engineHandle));
    }

    @Override
    public QResult muteAudioCapture() {
        return QResult.valueOf(muteAudio(engineHandle));
    }

    @Override
    public QResult unmuteAudio() {
        return QResult.valueOf(unmuteAudio(engineHandle));
    }

    /**
     * Screen capture needs a permission activity: this object becomes its static callback, the
     * activity starts in a new task because the application context is not an activity, and the
     * answer comes back through onResult. Fatal when no activity can be resolved.
     */
    @Override
    public QResult startScreenActivity() {
        PanoScreenCaptureAssistantActivity.callback = this;
        Intent intent = new Intent(AppContextHolder.appContext,
                PanoScreenCaptureAssistantActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        QResult result = QResult.OK;
        try {
            AppContextHolder.appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = QResult.Fatal;
        }
        return result;
    }

    @Override
    public QResult stopScreenCapture() {
        return QResult.valueOf(stopScreen(engineHandle));
    }

    /**
     * Requires setRemoteScreenRender first, else InvalidState. On native OK with an RtcView sink,
     * a gesture handler is attached so pinching scales the view, the ratio toggle flips fit and
     * original, and a multi-touch move pans it, each followed by a render request.
     */
    @Override
    public QResult subscribeScreen(long userId) {
        if (screenRender != null) {
            if (!ThreadUtils.isMainThread()) {
                PLogger.logInfo(LOG_TAG, "RtcEngine.subscribeScreen, not on main thread, userId="
                        + userId);
            }
            int ret = subscribeScreen(engineHandle, userId, screenRender);
            if (ret == QResult.OK.getValue()) {
                VideoSink videoSink = screenRender.getSink();
                if (videoSink instanceof RtcView) {
                    RtcView rtcView = (RtcView) videoSink;
                    GestureHandler gestureHandler = new GestureHandler(AppContextHolder.appContext, new GestureHandler.GestureEvent() {
                        @Override
                        public void onScaleChanged(float ratio, float ratioDiffX, float ratioDiffY, float scale, float deltaScale) {
                            // The float offsets are cast to int, which truncates toward zero; e.g.
                            // 3.7 becomes 3.
                            rtcView.scaleBy(ratio, (int)ratioDiffX, (int)ratioDiffY);
                            rtcView.requestRender();
                        }

                        @Override
                        public void onRatioToggle(float ratioX, float ratioY) {
                            if (scalingRatio == IVideoRender.ScalingRatio.SCALE_RATIO_FIT) {
                                scalingRatio = IVideoRender.ScalingRatio.SCALE_RATIO_ORIGINAL;
                            } else {
                                scalingRatio = IVideoRender.ScalingRatio.SCALE_RATIO_FIT;
                            }
                            rtcView.setScalingRatio(scalingRatio);
                            rtcView.requestRender();
                        }

                        @Override
                        public void onMultiTouchMove(float downX, float downY, float deltaX, float deltaY, float currentX, float currentY) {
                            rtcView.moveBy((int)deltaX, (int)deltaY);
                            rtcView.requestRender();
                        }
                    });
                    // Touch events on the view go to the gesture handler; each successful
                    // subscribe installs a new one.
                    rtcView.setRtcTouchListener((targetView, motionEvent) -> gestureHandler.onTouchEvent(motionEvent));
                }
            }
            return QResult.valueOf(ret);
        }
        PLogger.logInfo(LOG_TAG, "RtcEngine.subscribeScreen, render is not set, userId="
                + userId);
        return QResult.InvalidState;
    }

    /**
     * Detaches the touch listener before the native unsubscribe, then drops the screen render
     * whatever the result, so setRemoteScreenRender must run again before the next
     * subscribeScreen.
     */
    @Override
    public QResult unsubscribeScreen(long userId) {
        if (screenRender != null) {
            VideoSink videoSink = screenRender.getSink();
            if (videoSink instanceof RtcView) {
                ((RtcView) videoSink).setRtcTouchListener(null);
            }
        }
        QResult qResult = QResult.valueOf(unsubscribeScreen(engineHandle, userId));
        screenRender = null;
        return qResult;
    }

    @Override
    public QResult unsubscribeVideo(final long userId) {
        QResult qResult = QResult.valueOf(unsubscribeVideo(engineHandle, userId));
        // The remote render for index 0 is removed whatever the native result.
        videoStreamMgr.removeRemoteRender(userId, 0);
        return qResult;
    }

    @Override
    public QResult unsubscribeAudio(final long userId) {
        return QResult.valueOf(unsubscribeAudio(engineHandle, userId));
    }

    @Override
    public int getSpeakerVolume() {
        return audioDeviceMgr.getRecordingMaxVolume();
    }

    @Override
    public QResult setSpeakerVolume(int volume) {
        return audioDeviceMgr.setRecordingVolume(volume);
    }

    @Override
    public int getMicVolume() {
        return audioDeviceMgr.getPlayoutVolume();
    }

    @Override
    public QResult setMicVolume(int volume) {
        return audioDeviceMgr.setPlayoutVolume(volume);
    }

    @Override
    public int getRecordVolume() {
        return audioDeviceMgr.getPlayoutMaxVolume();
    }

    @Override
    public int getPlayoutVolume() {
        return audioDeviceMgr.getRecordingVolume();
    }

    @Override
    public boolean isSpeakerOn() {
        return audioDeviceMgr.isSpeakerphoneOn();
    }

    /**
     * Audio processor types accept a MediaProcessor, or null to clear it. The texture preprocessor
     * needs a TextureFrameProcessor with TextureInfo options, or a null processor, which clears
     * the filter with a 2D texture type and no mirroring. Every other combination, and any other
     * type, ends in Failed.
     */
    @Override
    public QResult setMediaProcessor(final MediaProcessorType type, Object mediaProcessor, Object options) {
        PLogger.logError(LOG_TAG, "setMediaProcessor, type=" + type + ", processor=" + mediaProcessor);
        switch (type) {
            case AudioCaptureExProcessor:
            case AudioCaptureExEffectProcessor:
            case AudioRenderExProcessor: {
                if (mediaProcessor instanceof MediaProcessor) {
                    return QResult.valueOf(setMediaProcessor(
                        engineHandle, type.getValue(), (MediaProcessor)mediaProcessor));
                } else if (mediaProcessor == null) {
                    return QResult.valueOf(setMediaProcessor(engineHandle, type.getValue(), null));
                }
                break;
            }
            case VideoTexturePreprocessor: {
                if (mediaProcessor instanceof TextureFrameProcessor
                        && options instanceof TextureInfo) {
                    final TextureInfo textureInfo = (TextureInfo)options;
                    // TextureInfo.flipY becomes the mirror flag of the filter.
                    return pushTextureFrame((TextureFrameProcessor) mediaProcessor,
                            textureInfo.textureType, textureInfo.flipY);
                } else if (mediaProcessor == null) {
                    return pushTextureFrame(null, TextureType.Texture2D, false);
                }
                break;
            }
        }
        return QResult.Failed;
    }

    /**
     * The local render always goes to stream index 0, as do the remote renders set per user below.
     */
    @Override
    public QResult setLocalRender(IVideoRender render) {
        return videoStreamMgr.setLocalVideoRender2(0, render);
    }

    @Override
    public QResult setRemoteVideoRender(long userId, IVideoRender render) {
        return videoStreamMgr.setRemoteVideoRender2(userId, 0, render);
    }

    /**
     * Creates the proxy render once and reuses it, clearing the old sink's touch listener when its
     * sink is replaced. The new sink and the proxy both get aspect-adjust scaling. The user id is
     * only stored here, and the result is always OK.
     */
    @Override
    public QResult setRemoteScreenRender(long userId, IVideoRender render) {
        PLogger.logError(LOG_TAG, "RtcEngine.setRemoteScreenRender, userId=" + userId
                + ", render=" + render);
        if (screenRender == null) {
            screenRender = videoStreamMgr.createRender();
        } else {
            VideoSink videoSink = screenRender.getSink();
            if (videoSink instanceof RtcView) {
                ((RtcView) videoSink).setRtcTouchListener(null);
            }
        }
        if (render != null) {
            render.setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
        }
        screenRender.setSink(render);
        screenRender
                .setScalingType(IVideoRender.ScalingType.SCALE_ASPECT_ADJUST);
        remoteUserId = userId;
        return QResult.OK;
    }

    /**
     * Special-cases the transform, audio profile, audio processing, screen optimization and
     * brightness options; any other option goes straight to native code as a bool or int. A
     * special-cased option given the wrong value type breaks out to InvalidArgs; e.g.
     * AudioPreProcessMode with Boolean.TRUE gives InvalidArgs, while an unlisted option with a
     * String gives NotImplemented.
     */
    @Override
    public QResult setOption(final PanoOptionType option, final Object value) {
        switch (option) {
            case PanoOptionBuiltinTransform: {
                // The two transform options exclude each other once either has been applied.
                if (quadTransformUsed) {
                    PLogger.logInfo(LOG_TAG, "VideoQuadTransform is used already.");
                    return QResult.InvalidArgs;
                }
                if (value instanceof BuiltinTransformConfig) {
                    // Without a frame observer the config is ignored, the used flag stays unset
                    // and the result is still OK.
                    if (frameObserver != null) {
                        BuiltinTransformConfig transformConfig = (BuiltinTransformConfig)value;
                        boolean enabled = transformConfig.enabled;
                        // Beautify and the transform stage toggle only when the enabled state
                        // changes; quadEnabled keeps that state.
                        if (enabled != quadEnabled) {
                            // The shared stage stays on while capture smoothing is enabled; e.g.
                            // disabling the transform while capture is enabled keeps beautify on
                            // and only turns the transform off.
                            boolean transEnabled = enabled || videoCaptureEnabled;
                            QResult result = frameObserver.setBeautifyEnabled(transEnabled);
                            if (result != QResult.OK) {
                                return result;
                            }
                            frameObserver.setTransformEnabled(enabled);
                            quadEnabled = enabled;
                        }
                        // While enabled, the parameters are pushed on every call, so repeated
                        // calls update the transform without toggling it.
                        if (quadEnabled) {
                            frameObserver.updateTransform(
                                transformConfig.mirror,
                                transformConfig.rotation,
                                transformConfig.scaleX, transformConfig.scaleY,
                                transformConfig.translateX, transformConfig.translateY,
                                transformConfig.pivotX, transformConfig.pivotY);
                        }
                        // Set even when the transform is being disabled, so the quad option stays
                        // blocked until leave.
                        builtinTransformUsed = true;
                    }
                    return QResult.OK;
                }
                break;
            }
            case EnablePanoAudioProfile: {
                if (value instanceof AudioConfig) {
                    final AudioConfig config = (AudioConfig)value;
                    // Sample rate, channel and profile enums are sent as their int values; the
                    // native code becomes the result.
                    int result = setAudioProfile(
                        engineHandle, config.sampleRate.getValue(),
                        config.channel.getValue(), config.profile.getValue());
                    return QResult.valueOf(result);
                }
                break;
            }
            case VideoQuadTransform: {
                if (builtinTransformUsed) {
                    PLogger.logInfo(LOG_TAG, "PanoOptionBuiltinTransform is used already.");
                    return QResult.InvalidArgs;
                }
                if (value instanceof RenderOptions) {
                    if (frameObserver != null) {
                        RenderOptions renderOptions = (RenderOptions)value;
                        // RenderOptions.mirror acts as the on/off switch of the quad stage and is
                        // stored in quadEnabled.
                        if (renderOptions.mirror != quadEnabled) {
                            boolean transEnabled = renderOptions.mirror || videoCaptureEnabled;
                            QResult result = frameObserver.setBeautifyEnabled(transEnabled);
                            if (result != QResult.OK) {
                                return result;
                            }
                            frameObserver.setTransformEnabled(renderOptions.mirror);
                            quadEnabled = renderOptions.mirror;
                        }
                        if (quadEnabled) {
                            // Only the corner chosen by quadIndex gets the offsets and the other
                            // three stay zero; e.g. TopRight with offset (5, 2) sends 0, 0, 5, 2,
                            // 0, 0, 0, 0.
                            float offsetX = 0;
                            float offsetY = 0;
                            float offsetX2 = 0;
                            float offsetY2 = 0;
                            float offsetX3 = 0;
                            float offsetY3 = 0;
                            float offsetX4 = 0;
                            float offsetY4 = 0;
                            if (renderOptions.quadIndex.getValue()== QuadIndex.TopLeft.getValue()) {
                                offsetX = renderOptions.offsetX;
                                offsetY = renderOptions.offsetY;
                            } else if (renderOptions.quadIndex.getValue() == QuadIndex.TopRight.getValue()) {
                                offsetX2 = renderOptions.offsetX;
                                offsetY2 = renderOptions.offsetY;
                            } else if (renderOptions.quadIndex.getValue() == QuadIndex.BottomLeft.getValue()) {
                                offsetX3 = renderOptions.offsetX;
                                offsetY3 = renderOptions.offsetY;
                            } else if (renderOptions.quadIndex.getValue() == QuadIndex.BottomRight.getValue()) {
                                offsetX4 = renderOptions.offsetX;
                                offsetY4 = renderOptions.offsetY;
                            }
                            // flip and enabled are forwarded alongside the eight corner offsets.
                            frameObserver.updateQuad(
                                renderOptions.flip,
                                renderOptions.enabled,
                                offsetX, offsetY, offsetX2, offsetY2,
                                offsetX3, offsetY3, offsetX4, offsetY4);
                        }
                        // Set even without an enabled quad stage, which then blocks the builtin
                        // transform until leave.
                        quadTransformUsed = true;
                    }
                    return QResult.OK;
                }
                break;
            }
            // This and the next three cases send the option enum's int value through setIntOption
            // under the same option type.
            case AudioPreProcessMode: {
                if (value instanceof AudioPreProcessModeOption) {
                    final AudioPreProcessModeOption option_ = (AudioPreProcessModeOption)value;
                    return QResult.valueOf(setIntOption(
                        engineHandle, PanoOptionType.AudioPreProcessMode.getValue(),
                        option_.getValue()));
                }
                break;
            }
            case AudioNoiseSuppressionLevel: {
                if (value instanceof AudioNoiseSuppressionLevelOption) {
                    final AudioNoiseSuppressionLevelOption option_ = (AudioNoiseSuppressionLevelOption)value;
                    return QResult.valueOf(setIntOption(
                        engineHandle, PanoOptionType.AudioNoiseSuppressionLevel.getValue(),
                        option_.getValue()));
                }
                break;
            }
            case AudioAutoGainControl: {
                if (value instanceof AudioAutoGainControlOption) {
                    final AudioAutoGainControlOption option_ = (AudioAutoGainControlOption)value;
                    return QResult.valueOf(setIntOption(
                        engineHandle, PanoOptionType.AudioAutoGainControl.getValue(),
                        option_.getValue()));
                }
                break;
            }
            case AudioVoiceChangerMode: {
                if (value instanceof AudioVoiceChangerOption) {
                    final AudioVoiceChangerOption option_ = (AudioVoiceChangerOption)value;
                    return QResult.valueOf(setIntOption(
                        engineHandle, PanoOptionType.AudioVoiceChangerMode.getValue(),
                        option_.getValue()));
                }
                break;
            }
            // The Boolean is unboxed and sent through setBoolOption.
            case ScreenOptimization: {
                if (value instanceof Boolean) {
                    return QResult.valueOf(setBoolOption(
                        engineHandle, PanoOptionType.ScreenOptimization.getValue(),
                        (Boolean) value));
                }
                break;
            }
            // Needs both a BrightnessConfig and a frame observer; if either is missing it breaks
            // to InvalidArgs, unlike the transform options, which return OK without an observer.
            case VideoBrightnessAdjuster: {
                if (value instanceof BrightnessConfig && frameObserver != null) {
                    BrightnessConfig brightnessConfig = (BrightnessConfig)value;
                    boolean enabled = brightnessConfig.enabled;
                    if (enabled != brightnessEnabled) {
                        QResult result = frameObserver.setBeautifyEnabled(enabled || brightnessEnabled);
                        if (result != QResult.OK) {
                            return result;
                        }
                        frameObserver.setBrightnessEnabled(enabled);
                        brightnessEnabled = enabled;
                    }
                    // Intensity and normalization mode are pushed on every call while brightness
                    // is enabled.
                    if (brightnessEnabled) {
                        frameObserver.setBrightness(brightnessConfig.intensity);
                        frameObserver.setDistanceNormalization(brightnessConfig.mode);
                    }
                    return QResult.OK;
                }
                break;
            }

            // Unlisted options unbox a Boolean or Integer value; e.g. enableUploadDebugLogs(true)
            // arrives here as a Boolean and goes to setBoolOption with the option's int value.
            default: {
                if (value instanceof Boolean) {
                    boolean boolValue = (boolean)value;
                    return QResult.valueOf(setBoolOption(
                        engineHandle, option.getValue(), boolValue));
                } else if (value instanceof Integer) {
                    int intValue = (int)value;
                    return QResult.valueOf(setIntOption(
                            engineHandle, option.getValue(), intValue));
                }
                return QResult.NotImplemented;
            }
        }
        return QResult.InvalidArgs;
    }

    @Override
    public QResult setParameters(String json) {
        return QResult.valueOf(setParameters(engineHandle, json));
    }

    /**
     * Result of the permission activity: on grant native screen capture starts and its return code
     * is not used; on denial the listener gets onPublishResult with AuthFailed.
     */
    @Override
    public void onResult(boolean result) {
        if (result) {
            startScreen(engineHandle);
        } else if (listener != null) {
            listener.onPublishResult(QResult.AuthFailed);
        }
    }

    /**
     * Returns OK whether or not a level was applied.
     */
    @Override
    public QResult setVideoBrightness(float intensity) {
        if (frameObserver != null) {
            if (videoCaptureEnabled) {
                // only if capture is enabled
                frameObserver.setBeautyLevel(intensity);
            }
        }
        return QResult.OK;
    }

    /**
     * This and the next two methods go through setOption's default branch as Boolean values.
     */
    @Override
    public QResult enableUploadDebugLogs(boolean enabled) {
        return setOption(Constants.PanoOptionType.EnableUploadDebugLogs, enabled);
    }

    @Override
    public QResult setEarMonitoring(boolean enabled) {
        return setOption(Constants.PanoOptionType.EnableAudioEarMonitoring, enabled);
    }

    @Override
    public QResult enableUploadAudioDump(boolean enabled) {
        return setOption(Constants.PanoOptionType.EnableUploadAudioDump, enabled);
    }

    @Override
    public QResult setSpeakerphoneEnabled(boolean enable) {
        return audioDeviceMgr.enableSpeakerphone(enable);
    }

    /**
     * Forwards the inverse of enable as the microphone mute flag of the manager.
     */
    @Override
    public QResult setMicrophoneEnabled(boolean enable) {
        return audioDeviceMgr.setMicrophoneMute(!enable);
    }

    /**
     * Writes to a fixed file name in the app's external files directory, falling back to the
     * private app directory when external storage is missing or checkPermission returns -1
     * (PERMISSION_DENIED) for external writes; each dump reuses the same path.
     */
    @Override
    public QResult startAudioDump(long userId) {
        Context appContext = AppContextHolder.appContext;
        File dir = appContext.getExternalFilesDir("data");
        if (dir == null || -1 == appContext.getPackageManager().checkPermission(
                "android.permission.WRITE_EXTERNAL_STORAGE", appContext.getPackageName())) {
            dir = appContext.getDir("data", Context.MODE_PRIVATE);
        }
        String filename = dir.getAbsolutePath();
        String path = filename + "/pano_audio.dump";
        return QResult.valueOf(startAudioDump(engineHandle, path, userId));
    }

    @Override
    public QResult stopAudioDump() {
        return QResult.valueOf(stopAudioDump(engineHandle));
    }

    @Override
    public QResult takeSnapshot(final String path, final long subscribeId,
                                final SnapshotConfig config) {
        // The image format enum is sent as its int value together with the overlay flag.
        return QResult.valueOf(
            snapshotVideo(engineHandle, path, subscribeId, config.imageFormat.getValue(), config.overlayEnabled));
    }

    @Override
    public QResult setVideoFrameRate(VideoFrameRateType type) {
        int result = setVideoFrameRate(engineHandle, type.getValue());
        return QResult.valueOf(result);
    }

    @Override
    public QResult setAudioEqualization(AudioEqualizationMode mode) {
        int result = setAudioEqualization(engineHandle, mode.getValue());
        return QResult.valueOf(result);
    }

    @Override
    public QResult setAudioReverb(AudioReverbMode mode) {
        int result = setAudioReverb(engineHandle, mode.getValue());
        return QResult.valueOf(result);
    }

    /**
     * Native code receives this engine only when an observer is given, and null unregisters it.
     * The field is updated whatever the native result, and onAudioFrame relays to it.
     */
    @Override
    public QResult setAudioIndicationObserver(AudioIndicationObserver observer) {
        RtcEngineImpl instance =  (observer != null) ? this : null;
        int result = setAudioIndication(engineHandle, instance);
        this.audioIndicationObserver = observer;
        return QResult.valueOf(result);
    }

    @Override
    public void setNetworkType(NetworkUtils.NetworkType networkType) {
        // Forwards the new network type's value to the native engine.
        notifyNetworkChanged(engineHandle, networkType.getValue());
    }

    @Override
    public DeviceRating queryDeviceRating() {
        // Unknown rating codes map to Unavailable in toDeviceRating.
        return toDeviceRating(queryDeviceRating(engineHandle));
    }

    @Override
    public QResult submitFeedback(final BaseRtcEngine.FeedbackParams params) {
        return QResult.valueOf(sendFeedback(engineHandle, params.type.getValue(),
                params.title, params.description, params.contact, params.logPath,
                params.uploadLogs));
    }

    /**
     * Flips frontCamera before the native switch and keeps it flipped even if the switch fails,
     * then re-resolves stream 0's camera id and rebinds the frame observer to the new capture
     * device.
     */
    @Override
    public QResult switchCamera() {
        frontCamera = !frontCamera;
        int ret = switchCamera(engineHandle);
        QResult result = QResult.valueOf(ret);
        PLogger.logError(LOG_TAG, "RtcEngine.switchCamera, front=" + frontCamera + ", ret=" + result);
        RtcVideoStreamMgrImpl.StreamState stream = videoStreamMgr.getStream(0);
        if (stream != null) {
            stream.cameraId = findCameraId(frontCamera);
        }
        attachCaptureObserver(frameObserver);
        return result;
    }

    /**
     * Uses the external cache when it exists and external writes are permitted, otherwise the
     * internal cache, and makes a fixed subdirectory there. When that directory can't be made,
     * cachePath becomes null and whiteboards run without a file cache.
     */
    private void setupCachePath(final Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null || -1 == context.getPackageManager().checkPermission(
            "android.permission.WRITE_EXTERNAL_STORAGE", context.getPackageName())) {
            dir = context.getCacheDir();
        }
        cachePath = dir.getAbsolutePath();
        if (cachePath != null) {
            cachePath += "/mango";
            File f = new File(cachePath);
            // exists() is checked first because mkdir returns false for a directory that already
            // exists, which would otherwise count as a failure.
            boolean good = f.exists() || f.mkdir();
            if (!good) {
                PLogger.logInfo(LOG_TAG, "RtcEngine.setupDefaultCachePath mkdir failed");
                cachePath = null;
            }
        } else {
            PLogger.logInfo(LOG_TAG, "RtcEngine.setupDefaultCachePath get path failed");
        }
    }

    /**
     * Builds the native session from the current fields and saved settings. A hardware codec is
     * used only when the flag is on, the saved setting is not the string "false", and the device
     * has an H.264 hardware codec; e.g. flag on, setting "true", no hardware encoder gives no
     * encoder factory. started is true when either factory was installed.
     */
    private EngineSession buildEngineParams() {
        EngineSession session = new EngineSession();
        session.setMode(profileType);
        session.setAudioAecType(aecType.getValue());
        session.setContext(AppContextHolder.appContext);
        // EngineHolder's config becomes the session's engine listener and is also given to both
        // codec factories.
        CaptureSink.CaptureSinkListener eglContext = EngineHolder.getConfig();
        session.setEngineListener(eglContext);
        boolean hwEncoderUsed;
        boolean hwDecoderUsed;
        // test hw codec support.
        boolean hwEncode = engineSettings.getVideoHwEncoder().equals("false") ? false : hwEncodeEnabled;
        boolean hwDecode = engineSettings.getVideoHwDecoder().equals("false") ? false : hwDecodeEnabled;
        hwEncoderUsed = hwEncode && VideoHwHelper.hasH264HwEncoder();
        if (hwEncoderUsed) {
            session.setFrameHandler(new HardwareVideoEncoderFactory(
                    eglContext,
                    false,
                    session.isEnabled()));
        }
        hwDecoderUsed = hwDecode && VideoHwHelper.hasH264HwDecoder();
        if (hwDecoderUsed) {
            session.setVideoHandler(new HardwareVideoDecoderFactory(eglContext));
        }
        // Tells the session whether any hardware codec factory was installed.
        session.setStarted(hwEncoderUsed || hwDecoderUsed);
        // The device id is passed as the session token.
        session.setToken(DeviceUtils.getDeviceId(AppContextHolder.appContext));
        session.setSettings(engineSettings);
        return session;
    }

    /**
     * Creates the native engine, registers the stats dispatcher, publishes the handle and builds
     * one manager per area around it. The whiteboard map is replaced, and the default board and
     * annotation manager exist only when native whiteboard support is reported. The frame observer
     * and the video stream manager share the session's capture sink listener.
     */
    private void initEngine(final Context context, final EngineSession session) {
        engineHandle = createRtcEngine(context, session);
        setMediaStatsObserver(engineHandle, callbackDispatcher);
        PanoCoursePageFactory.setHandle(engineHandle);

        // A new map on every call, so boards from an earlier engine are not reachable afterwards.
        whiteboards = new HashMap<>();
        if (nativeWhiteboardSupported()) {
            whiteboard = new RtcWhiteboardImpl(engineHandle, "default");
            setupWhiteboard(whiteboard);
            whiteboards.put("default", whiteboard);
            annotationMgr = new PanoAnnotationMgrImpl(engineHandle);
        }

        audioMixingMgr = new RtcAudioMixingMgrImpl(engineHandle);
        networkMgr = new RtcNetworkMgrImpl(engineHandle);
        externalRecorder = new ExternalAudioRecorderImpl(engineHandle);
        externalPlayer = new ExternalAudioPlayerImpl(engineHandle);
        audioDeviceMgr = new RtcAudioDeviceMgrImpl(engineHandle);
        videoStreamMgr = new RtcVideoStreamMgrImpl(engineHandle);
        videoDeviceMgr = new RtcVideoDeviceMgrImpl(engineHandle);
        messageService = new RtcMessageServiceImpl(engineHandle);

        registerNetworkReceiver(context);

        frameObserver = new CocoCaptureFrameObserver(session.getEngineListener());
        videoStreamMgr.setCaptureSink(session.getEngineListener());
    }

    /**
     * Listens for connectivity broadcasts at priority 100 and reports changes to this engine as
     * its NetworkEventListener.
     */
    private void registerNetworkReceiver(final Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.setPriority(100);
        networkReceiver = new NetworkChangeReceiver(context);
        networkReceiver.setListener(this);
        context.registerReceiver(networkReceiver, filter);
    }

    private void setupWhiteboard(final RtcWhiteboardImpl whiteboard) {
        if (cachePath != null) {
            whiteboard.setFileCachePath(cachePath);
        } else {
            PLogger.logInfo(LOG_TAG, "RtcEngine.setupWhiteboard cache path is null");
        }
    }

    /**
     * Merges server JSON into the saved settings: each known key is applied only when it differs
     * from the stored value, and an applied change marks effects as pending. Only then are
     * settings saved and a rebuilt session pushed with updateAndroidConfig. Malformed JSON or a
     * wrong-typed value stops silently; keys applied before the error stay in memory but are not
     * saved.
     */
    private void applyJsonConfig(final String json) {
        boolean updatePendingEffects = false;
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("audio")) {
                JSONObject jaudio = jsonObject.getJSONObject("audio");
                if (jaudio.has("aecType")) {
                    int aecType_ = jaudio.getInt("aecType");
                    if (aecType_ != engineSettings.getAudioAecType()) {
                        // A changed AEC type counts as pending only while the engine's aecType is
                        // Default; with Off or Software it is stored without marking a rebuild by
                        // itself.
                        updatePendingEffects = (aecType == AudioAecType.Default);
                        engineSettings.setAudioAecType(aecType_);
                    }
                }
                if (jaudio.has("sAecType")) {
                    int saecType_ = jaudio.getInt("sAecType");
                    if (saecType_ != engineSettings.getAudioSoftAecType()) {
                        engineSettings.setAudioSoftAecType(saecType_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("agcType")) {
                    int agcType_ = jaudio.getInt("agcType");
                    if (agcType_ != engineSettings.getAudioAgcType()) {
                        engineSettings.setAudioAgcType(agcType_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("nsType")) {
                    int nsType_ = jaudio.getInt("nsType");
                    if (nsType_ != engineSettings.getAudioNsType()) {
                        engineSettings.setAudioNsType(nsType_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("nsLvl")) {
                    int nsLvl_ = jaudio.getInt("nsLvl");
                    if (nsLvl_ != engineSettings.getAudioNsLevel()) {
                        engineSettings.setAudioNsLevel(nsLvl_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("audioMode")) {
                    int audioMode_ = jaudio.getInt("audioMode");
                    if (audioMode_ != engineSettings.getAudioMode()) {
                        engineSettings.setAudioMode(audioMode_);
                        // The audio mode is also applied to the audio device manager at once,
                        // besides being saved.
                        audioDeviceMgr.setOutputMode(audioMode_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("capType")) {
                    int capType_ = jaudio.getInt("capType");
                    if (capType_ != engineSettings.getAudioSource()) {
                        engineSettings.setAudioSource(capType_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("plyType")) {
                    int plyType_ = jaudio.getInt("plyType");
                    if (plyType_ != engineSettings.getAudioStream()) {
                        engineSettings.setAudioStream(plyType_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("ioAPI")) {
                    int ioAPI_ = jaudio.getInt("ioAPI");
                    if (ioAPI_ != engineSettings.getAudioLayer()) {
                        engineSettings.setAudioLayer(ioAPI_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("nearNG")) {
                    int nearNG_ = jaudio.getInt("nearNG");
                    if (nearNG_ != engineSettings.getAudioNearNg()) {
                        engineSettings.setAudioNearNg(nearNG_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("farNG")) {
                    int farNG_ = jaudio.getInt("farNG");
                    if (farNG_ != engineSettings.getAudioFarNg()) {
                        engineSettings.setAudioFarNg(farNG_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("nearPreG")) {
                    // Gains are read as doubles and narrowed to float before comparison, so the
                    // stored float is compared with the narrowed value.
                    float nearPreG_ = (float)jaudio.getDouble("nearPreG");
                    if (nearPreG_ != engineSettings.getAudioNearPreGain()) {
                        engineSettings.setAudioNearPreGain(nearPreG_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("farPreG")) {
                    float farPreG_ = (float)jaudio.getDouble("farPreG");
                    if (farPreG_ != engineSettings.getAudioFarPreGain()) {
                        engineSettings.setAudioFarPreGain(farPreG_);
                        updatePendingEffects = true;
                    }
                }
                if (jaudio.has("apmComplexity")) {
                    int complexity_ = jaudio.getInt("apmComplexity");
                    if (complexity_ != engineSettings.getApmComplexity()) {
                        engineSettings.setApmComplexity(complexity_);
                        updatePendingEffects = true;
                    }
                }
            }
            if (jsonObject.has("video")) {
                JSONObject jvideo = jsonObject.getJSONObject("video");
                // Hardware codec keys are strings: any new string is stored, but only "true" or
                // "false" that differs from the current hardware flag marks a rebuild; e.g. "true"
                // while hwEncodeEnabled is false marks it, and any other string is stored without
                // marking.
                if (jvideo.has("hw.h264.encoder")) {
                    String hwEncEnabled = jvideo.getString("hw.h264.encoder");
                    if (!hwEncEnabled.equals(engineSettings.getVideoHwEncoder())) {
                        if (hwEncEnabled.equals("true") || hwEncEnabled.equals("false")) {
                            if (hwEncEnabled.equals("true") != hwEncodeEnabled) {
                                updatePendingEffects = true;
                            }
                        }
                        engineSettings.setVideoHwEncoder(hwEncEnabled);
                    }
                }
                if (jvideo.has("hw.h264.decoder")) {
                    String hwDecEnabled = jvideo.getString("hw.h264.decoder");
                    if (!hwDecEnabled.equals(engineSettings.getVideoHwDecoder())) {
                        if (hwDecEnabled.equals("true") || hwDecEnabled.equals("false")) {
                            if (hwDecEnabled.equals("true") != hwDecodeEnabled) {
                                updatePendingEffects = true;
                            }
                        }
                        engineSettings.setVideoHwDecoder(hwDecEnabled);
                    }
                }
                if (jvideo.has("av1Enc")) {
                    int av1Enc_ = jvideo.getInt("av1Enc");
                    if (av1Enc_ != engineSettings.getAv1EncoderSetting()) {
                        engineSettings.setAv1EncoderSetting(av1Enc_);
                        updatePendingEffects = true;
                    }
                }
                if (jvideo.has("av1Dec")) {
                    int av1Dec_ = jvideo.getInt("av1Dec");
                    if (av1Dec_ != engineSettings.getAv1DecoderSetting()) {
                        engineSettings.setAv1DecoderSetting(av1Dec_);
                        updatePendingEffects = true;
                    }
                }
                if (jvideo.has("av1Freq")) {
                    int av1Freq_ = jvideo.getInt("av1Freq");
                    if (av1Freq_ != engineSettings.getAv1CpuFreq()) {
                        engineSettings.setAv1CpuFreq(av1Freq_);
                        updatePendingEffects = true;
                    }
                }
                if (jvideo.has("av1Cores")) {
                    int av1Cores_ = jvideo.getInt("av1Cores");
                    if (av1Cores_ != engineSettings.getAv1CpuCores()) {
                        engineSettings.setAv1CpuCores(av1Cores_);
                        updatePendingEffects = true;
                    }
                }
                if (jvideo.has("denoise")) {
                    int denoise_ = jvideo.getInt("denoise");
                    if (denoise_ != engineSettings.getVideoDenoise()) {
                        engineSettings.setVideoDenoise(denoise_);
                        updatePendingEffects = true;
                    }
                }
            }

            if (jsonObject.has("qos")) {
                JSONObject jqos = jsonObject.getJSONObject("qos");
                if (jqos.has("vFec")) {
                    int vFec_ = jqos.getInt("vFec");
                    if (vFec_ != engineSettings.getVideoFec()) {
                        engineSettings.setVideoFec(vFec_);
                        updatePendingEffects = true;
                    }
                }
            }

            // A missing perf.deviceRating counts as 0, so a config without it resets a nonzero
            // stored rating and marks a rebuild.
            int deviceRating = 0;
            if (jsonObject.has("perf")) {
                JSONObject jperf = jsonObject.getJSONObject("perf");
                if (jperf.has("deviceRating")) {
                    deviceRating = jperf.getInt("deviceRating");
                }
            }
            if (deviceRating != engineSettings.getDeviceRating()) {
                engineSettings.setDeviceRating(deviceRating);
                updatePendingEffects = true;
            }
            if (!updatePendingEffects) {
                return;
            }
        } catch (JSONException ex) {
            return;
        }
        // Runs only when something changed: saves the settings, then pushes a session rebuilt from
        // them to the native engine.
        engineSettings.save();
        updateAndroidConfig(engineHandle, buildEngineParams());
    }

    /**
     * Off and Software map to their native counterparts; Default and any other value map to the
     * native default.
     */
    RtcEngineConfigImpl.RTCAudioAecType toNativeAecType(final AudioAecType aecType) {
        RtcEngineConfigImpl.RTCAudioAecType nativeType;
        switch (aecType) {
            case Off: {
                nativeType = RtcEngineConfigImpl.RTCAudioAecType.kAudioAecOff;
                break;
            }
            case Software: {
                nativeType = RtcEngineConfigImpl.RTCAudioAecType.kAudioAecSoftware;
                break;
            }
            default: {
                nativeType = RtcEngineConfigImpl.RTCAudioAecType.kAudioAecDefault;
                break;
            }
        }
        return nativeType;
    }

    /**
     * Linear search over the enum's values for a matching code, with Inactive as the fallback; the
     * converters below work the same way, each with its own fallback entry.
     */
    private AudioDeviceState toAudioDeviceState(int value) {
        AudioDeviceState result = AudioDeviceState.Inactive;
        for (AudioDeviceState item : AudioDeviceState.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to Unknown when no entry carries the code.
     */
    private AudioDeviceType toAudioDeviceType(int value) {
        AudioDeviceType result = AudioDeviceType.Unknown;
        for (AudioDeviceType item : AudioDeviceType.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to Removed when no entry carries the code.
     */
    private VideoDeviceState toVideoDeviceState(int value) {
        VideoDeviceState result = VideoDeviceState.Removed;
        for (VideoDeviceState item : VideoDeviceState.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    private VideoDeviceType toVideoDeviceType(int value) {
        VideoDeviceType result = VideoDeviceType.Unknown;
        for (VideoDeviceType item : VideoDeviceType.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to Unavailable; static so other classes in the package can share the mapping.
     */
    static DeviceRating toDeviceRating(int value) {
        DeviceRating result = DeviceRating.Unavailable;
        for (DeviceRating item : DeviceRating.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to HD720P for an unknown profile code.
     */
    static VideoProfileType toVideoProfileType(int value) {
        VideoProfileType result = VideoProfileType.HD720P;
        for (VideoProfileType item : VideoProfileType.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to Success for an unknown code.
     */
    static MediaSubscribeResult toMediaSubscribeResult(int value) {
        MediaSubscribeResult result = MediaSubscribeResult.Success;
        for (MediaSubscribeResult item : MediaSubscribeResult.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    /**
     * Falls back to Unknown for an unknown capture state.
     */
    static VideoCaptureState toVideoCaptureState(int value) {
        VideoCaptureState result = VideoCaptureState.Unknown;
        for (VideoCaptureState item : VideoCaptureState.values()) {
            if (item.getValue() == value) {
                result = item;
                break;
            }
        }
        return result;
    }

    @Override
    public void onAudioDevicesChanged(int count, Set<Integer> uids) {
    }

    @Override
    public void onDataReceived(long uid, byte[] bytes) {
    }

    // Native methods
    private native long   createRtcEngine(final Context context, EngineSession session);
    /**
     * Instance natives take the engine handle as hnd and need a live engine; the static ones run
     * without one.
     */
    private native void   destroyRtcEngine(long hnd);
    private native String nativeGetSdkVersion();
    private native int    setMediaStatsObserver(long hnd, StatsReportListener callback);
    private native int    initRtcEngine(long hnd, RtcEngineConfigImpl config, RtcEventHandler eventHandler);
    private native int    joinChannel(long hnd, final String channelId, final long userId, RoomUserInfo joinParams);
    private native void   notifyNetworkChanged(long hnd, int type);
    private native int    leaveChannel(long hnd);
    private static native boolean nativeWhiteboardSupported();
    private native int    startScreen(long hnd);
    private native int    startVideo(long hnd, ProxyVideoRender render, int mode, boolean frontCamera);
    private native int    stopVideo(long hnd);
    private native int    unsubscribeScreen(long hnd, long userId);
    private native int    unsubscribeVideo(long hnd, long userId);
    private native int    unsubscribeAudio(long hnd, long userId);
    private native int    startPreview(long hnd, VideoSink render, int mode, boolean mirror);
    private native int    stopPreview(long hnd);
    private native int    subscribeVideo(long hnd, long userId, ProxyVideoRender render, int mode);
    private native int    subscribeAudio(long hnd, long userId);
    private native int    startAudio(long hnd);
    private native int    stopAudio(long hnd);
    private native int    muteAudio(long hnd);
    private native int    unmuteAudio(long hnd);
    private native int    stopScreen(long hnd);
    private native int    subscribeScreen(long hnd, long userId, VideoSink sink);
    private native int    muteVideo(long hnd);
    private native int    unmuteVideo(long hnd);
    private native int    snapshotVideo(long hnd, String path, long userId, int type, boolean mirror);
    private native int    setAudioProfile(long hnd, int sampleRate, int channel, int profileType);
    private native int    setBoolOption(long hnd, int type, boolean value);
    private native int    setIntOption(long hnd, int type, int value);
    private native int    setParameters(long hnd, String configJson);
    private native int    startAudioDump(long hnd, String filePath, long userId);
    private native int    stopAudioDump(long hnd);
    private native int    setVideoFrameRate(long hnd, int rate);
    private native int    setAudioEqualization(long hnd, int mode);
    private native int    setAudioReverb(long hnd, int mode);
    private native int    setAudioIndication(long hnd, AudioIndicationObserver observer);
    private native int    queryDeviceRating(long hnd);
    private native int    switchCamera(long hnd);
    private native int    switchWhiteboard(long hnd, String boardId);
    private native int    setMediaProcessor(long hnd, int type, MediaProcessor processor);
    private static native void   updateNetworkType(int type);
    private static native void   setAndroidInfo(String osVersion, String model, String brand, String board);
    private native int    updateAndroidConfig(long hnd, EngineSession session);
    private native int    sendFeedback(long hnd, int type, String title, String description, String contact, String path, boolean upload);

}
