package com.welvavia.rtc.api;

import android.content.Context;

import com.welvavia.rtc.impl.RtcEngineImpl;

import java.util.List;

import video.pano.rtc.base.util.PermissionUtil;

/**
 * Abstract entry point. The one RtcEngineImpl is obtained through create and getInstance.
 */
public abstract class BaseRtcEngine {
    /**
     * Shared by all static methods. It is null before create constructs an engine and again after
     * destroy.
     */
    private static RtcEngineImpl instance;

    public abstract Constants.QResult startRecording();

    public abstract String getVersion();

    public abstract Constants.QResult setOption(Constants.PanoOptionType option, Object value);

    public abstract int getConnectionState();

    public abstract Constants.QResult stopScreenShare();

    public abstract Constants.QResult setVideoEnabled(boolean enabled);

    public abstract Constants.QResult enableVideoProcessing(boolean enabled);

    public abstract MediaStatsObserver getAnnotationManager();

    public abstract Constants.QResult setMicrophoneMuted(boolean muted);

    public abstract AudioMixingManager getAudioMixingManager();

    public abstract Constants.QResult registerMediaProcessor(Constants.MediaProcessorType type, Object processor, Object param);

    public abstract Constants.QResult resumeRecording();

    public abstract boolean isConnected();

    public abstract Constants.QResult setScreenVideoProfile(Constants.VideoProfileType profile, boolean enabled);

    public abstract int getEngineVersion();

    public abstract Constants.QResult setSpeakerphone(boolean enabled);

    public abstract Constants.DeviceRating getDeviceRating();

    public abstract Constants.QResult leaveChannel();

    public abstract Whiteboard getWhiteboardByName(String name);

    public abstract Constants.QResult removeRemoteVideo(long uid);

    public abstract Constants.QResult enableCamera();

    public abstract Constants.QResult stopCamera();

    public abstract Constants.QResult setMediaProcessorCallback(EventCallback callback);

    public abstract Constants.QResult setVideoFrameRate(Constants.VideoFrameRateType frameRate);

    public abstract Constants.QResult muteRemoteAudio(long uid);

    public abstract Constants.QResult setLocalVideoRender(IVideoRender render);

    public abstract Constants.QResult setEventListener(BaseRtcEngine.FeedbackParams params);

    public abstract Constants.QResult startCamera();

    public abstract Constants.QResult startPreview();

    public abstract long getLocalUid();

    public abstract Constants.QResult stopPreview();

    public abstract Constants.QResult stopRecording();

    public abstract Constants.QResult muteRemoteVideo(long uid);

    public abstract VideoDeviceManager getSoundEffectService();

    public abstract Constants.QResult setVideoProfile(Constants.VideoProfileType profile, boolean enabled);

    public abstract Constants.QResult setAudioReverb(Constants.AudioReverbMode mode);

    public abstract Constants.QResult joinChannel();

    public abstract RtcAudioDeviceManager getAudioDeviceManager();

    public abstract Constants.QResult unmuteRemoteAudio(long uid);

    public abstract Constants.QResult setAudioFrameListener(AudioIndicationObserver observer);

    public abstract ExternalAudioPlayer getAudioFrameSink();

    public abstract Constants.QResult setToken(String token);

    public abstract Constants.QResult setLogLevel(int level);

    public abstract Constants.QResult setRemoteVideoProfile(long uid, Constants.VideoProfileType profile);

    public abstract int getNetworkType();

    public abstract Constants.QResult subscribeRemoteVideo(long uid);

    public abstract int getErrorCode();

    public abstract ExternalAudioRecorder getVideoFrameSink();

    public abstract Constants.QResult startCloudRecording(String channelId, String token, long uid, JoinParams params);

    public abstract Constants.QResult setRemoteVideoRender(long uid, IVideoRender render);

    public abstract Constants.QResult setPlayoutEnabled(boolean enabled);

    public abstract Constants.QResult takeSnapshot(String path, long uid, SnapshotConfig config);

    public abstract NetworkManager getVoiceRecorder();

    public abstract Constants.QResult setAudioVolume(float volume);

    public abstract Whiteboard getWhiteboard();

    public abstract Constants.QResult startScreenShare();

    public abstract VideoStreamManager getVideoEngine();

    public abstract Constants.QResult setAudioEqualization(Constants.AudioEqualizationMode mode);

    public abstract Constants.QResult setPriority(int priority);

    public abstract Constants.QResult setLogPath(String path);

    public abstract Constants.QResult release();

    public abstract Constants.QResult unsubscribeRemoteVideo(long uid);

    public abstract MessageService getMessageService();

    public abstract Constants.QResult setScreenCapture(boolean enabled, VideoConfig config);

    public abstract Constants.QResult enableAudioProcessing(boolean enabled);

    public abstract Constants.QResult setRemoteScreenRender(long uid, IVideoRender render);

    /**
     * Throws IllegalStateException before create has constructed an engine or after destroy.
     */
    public static BaseRtcEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must init before calling this method!");
        } else {
            return instance;
        }
    }

    /**
     * A null config throws NullPointerException at the first check. The method returns null,
     * without building anything, if the context is null or the native library is not loaded. Later
     * calls reuse the stored engine and only reapply config. When applyConfig does not return OK,
     * the method returns null, yet the engine stays stored and getInstance still returns it.
     */
    public static BaseRtcEngine create(EngineConfig config) throws Exception {
        if (config.context != null && RtcEngineImpl.isNativeLoaded()) {
            if (instance == null) {
                instance = new RtcEngineImpl(config);
            }

            return instance.applyConfig(config) == Constants.QResult.OK ? instance : null;
        } else {
            return null;
        }
    }

    /**
     * The engine is released before the reference is cleared, so the next create builds a new one.
     * Does nothing when no engine exists.
     */
    public static void destroy() {
        if (instance != null) {
            instance.releaseEngine();
            instance = null;
        }

    }

    public static List<String> getDeviceNames(Context context) {
        return PermissionUtil.getMissingPermissions(context);
    }

    /**
     * Passed to setEventListener. The constructor sets nothing, so type and all strings start null
     * and includeLogs starts false.
     */
    public static final class FeedbackParams {
        public Constants.FeedbackType type;
        public String userId;
        public String channelId;
        public String logPath;
        public boolean includeLogs;
        public String description;

        public FeedbackParams() {
        }
    }
}
