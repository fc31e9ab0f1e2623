/*
 * Declares the abstract engine API and keeps one process-wide engine behind it: create builds an
 * RtcEngineImpl on first use and stores it in a static field, getInstance hands that object back,
 * and destroy releases and clears it. Call order matters, since getInstance throws until a create
 * has stored an engine, and after destroy the next create builds a fresh one. The abstract methods
 * answer with QResult codes or hand out the sub-managers for mixing, devices, network, messaging,
 * video streams and whiteboards.
 */
package com.welvavia.rtc.api;

import android.content.Context;

import com.welvavia.rtc.impl.RtcEngineImpl;

import java.util.List;

import video.pano.rtc.base.util.PermissionUtil;

public abstract class BaseRtcEngine {
    /**
     * Holds the one engine shared by every caller; only create sets it and only destroy clears it,
     * calling applyConfig and releaseEngine on it respectively.
     */
    private static RtcEngineImpl instance;

    public abstract Constants.QResult startAudioCapture();

    public abstract String getSdkVersion();

    public abstract Constants.QResult setOption(Constants.PanoOptionType option, Object value);

    public abstract int getSpeakerVolume();

    public abstract Constants.QResult stopScreenCapture();

    public abstract Constants.QResult setVideoCaptureEnabled(boolean enabled);

    public abstract Constants.QResult enableUploadDebugLogs(boolean enabled);

    /**
     * Returns a MediaStatsObserver, the type whose getters hand out PanoAnnotation objects.
     */
    public abstract MediaStatsObserver getAnnotationManager();

    public abstract Constants.QResult setMicrophoneEnabled(boolean muted);

    public abstract AudioMixingManager getAudioMixingManager();

    public abstract Constants.QResult setMediaProcessor(Constants.MediaProcessorType type, Object processor, Object param);

    public abstract Constants.QResult unmuteAudio();

    public abstract boolean isSpeakerOn();

    public abstract Constants.QResult startPreview(Constants.VideoProfileType profile, boolean enabled);

    public abstract int getMicVolume();

    public abstract Constants.QResult setSpeakerphoneEnabled(boolean enabled);

    public abstract Constants.DeviceRating queryDeviceRating();

    public abstract Constants.QResult leave();

    /**
     * Picks a whiteboard by string, while getWhiteboard takes no argument.
     */
    public abstract Whiteboard getWhiteboardById(String name);

    public abstract Constants.QResult unsubscribeVideo(long uid);

    public abstract Constants.QResult unmuteVideo();

    public abstract Constants.QResult stopVideo();

    /**
     * The EventCallback added here receives the audio, video, screen, BweStats and system
     * statistics callbacks.
     */
    public abstract Constants.QResult addEventCallback(EventCallback callback);

    public abstract Constants.QResult setVideoFrameRate(Constants.VideoFrameRateType frameRate);

    public abstract Constants.QResult unsubscribeAudio(long uid);

    public abstract Constants.QResult setLocalRender(IVideoRender render);

    public abstract Constants.QResult submitFeedback(BaseRtcEngine.FeedbackParams params);

    public abstract Constants.QResult muteVideo();

    public abstract Constants.QResult switchCamera();

    public abstract long getEngineHandle();

    public abstract Constants.QResult stopPreview();

    public abstract Constants.QResult stopAudioDump();

    public abstract Constants.QResult startAudioDump(long uid);

    public abstract VideoDeviceManager getVideoDeviceManager();

    public abstract Constants.QResult startVideo(Constants.VideoProfileType profile, boolean enabled);

    public abstract Constants.QResult setAudioReverb(Constants.AudioReverbMode mode);

    public abstract Constants.QResult muteAudioCapture();

    public abstract RtcAudioDeviceManager getAudioDeviceManager();

    public abstract Constants.QResult subscribeAudio(long uid);

    public abstract Constants.QResult setAudioIndicationObserver(AudioIndicationObserver observer);

    /**
     * Returns an ExternalAudioPlayer with pull methods; getAudioRecorderManager returns the
     * matching ExternalAudioRecorder with push methods.
     */
    public abstract ExternalAudioPlayer getAudioPlayerManager();

    public abstract Constants.QResult switchWhiteboard(String token);

    public abstract Constants.QResult setSpeakerVolume(int level);

    public abstract Constants.QResult subscribeVideo(long uid, Constants.VideoProfileType profile);

    public abstract int getRecordVolume();

    public abstract Constants.QResult subscribeScreen(long uid);

    public abstract int getPlayoutVolume();

    public abstract ExternalAudioRecorder getAudioRecorderManager();

    public abstract Constants.QResult joinChannelWithToken(String channelId, String token, long uid, JoinParams params);

    public abstract Constants.QResult setRemoteVideoRender(long uid, IVideoRender render);

    public abstract Constants.QResult setEarMonitoring(boolean enabled);

    /**
     * Takes the same SnapshotConfig type as VideoStreamManager.snapshotVideo2, with the path
     * before the uid here.
     */
    public abstract Constants.QResult takeSnapshot(String path, long uid, SnapshotConfig config);

    public abstract NetworkManager getNetworkManager();

    public abstract Constants.QResult setVideoBrightness(float volume);

    public abstract Whiteboard getWhiteboard();

    public abstract Constants.QResult startScreenActivity();

    public abstract VideoStreamManager getVideoStreamManager();

    public abstract Constants.QResult setAudioEqualization(Constants.AudioEqualizationMode mode);

    public abstract Constants.QResult setMicVolume(int priority);

    public abstract Constants.QResult setParameters(String path);

    public abstract Constants.QResult stopAudioCapture();

    public abstract Constants.QResult unsubscribeScreen(long uid);

    public abstract MessageService getMessageService();

    public abstract Constants.QResult startVideoWithConfig(boolean enabled, VideoConfig config);

    public abstract Constants.QResult enableUploadAudioDump(boolean enabled);

    public abstract Constants.QResult setRemoteScreenRender(long uid, IVideoRender render);

    /**
     * Throws IllegalStateException rather than returning null, so callers need no null check but
     * must call create first.
     */
    public static BaseRtcEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You must init before calling this method!");
        } else {
            return instance;
        }
    }

    /**
     * Returns the stored engine only when config.context is non-null, the native library reports
     * loaded and applyConfig answers OK; otherwise it returns null rather than throwing. A null
     * config throws NullPointerException at the first field read.
     */
    public static BaseRtcEngine create(EngineConfig config) throws Exception {
        // Both checks come before any construction, so a failed check leaves the static field
        // untouched; for example, a first call with a null context stores nothing and getInstance
        // still throws.
        if (config.context != null && RtcEngineImpl.isNativeLoaded()) {
            // Only the first passing call constructs; later calls reuse the same engine and pass
            // the new config only to applyConfig.
            if (instance == null) {
                instance = new RtcEngineImpl(config);
            }

            // The engine stays stored when applyConfig answers anything but OK, so create returns
            // null while getInstance afterwards returns that same engine until destroy clears it.
            return instance.applyConfig(config) == Constants.QResult.OK ? instance : null;
        } else {
            return null;
        }
    }

    /**
     * A call before create, or a second call, finds the field null and does nothing.
     */
    public static void destroy() {
        if (instance != null) {
            // Release runs before the field is cleared, so if releaseEngine throws, the field
            // keeps the engine and a later destroy can try again.
            instance.releaseEngine();
            instance = null;
        }

    }

    /**
     * Returns the list from PermissionUtil.getMissingPermissions for the context unchanged; no
     * device is queried here.
     */
    public static List<String> getDeviceNames(Context context) {
        return PermissionUtil.getMissingPermissions(context);
    }

    /**
     * Passed to submitFeedback. The constructor sets nothing, so type and all strings start null
     * and uploadLogs starts false.
     */
    public static final class FeedbackParams {
        public Constants.FeedbackType type;
        public String title;
        public String contact;
        public String logPath;
        public boolean uploadLogs;
        public String description;

        public FeedbackParams() {
        }
    }
}
