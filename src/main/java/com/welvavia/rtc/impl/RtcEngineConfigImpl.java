/*
 * Holds engine settings as plain fields that callers fill through setters, and that native code
 * reads back through getters marked @NativeAccessed and @CalledByNative. The audio-processing
 * settings are stored as the int from an enum's getValue rather than as the enum, so any int can
 * be set and is handed on as given. No setter checks its argument, and nothing is derived: each
 * getter returns the field as last set, or its initializer.
 */
package com.welvavia.rtc.impl;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;
import video.pano.CaptureSink;
import video.pano.q3;
import video.pano.t3;

public class RtcEngineConfigImpl {

    public static final int DEFAULT_UNSET = -1;
    private String appId;
    public static final int LOG_LEVEL_FATAL = 0;
    private String logFilePath;
    private String packageName;
    private String cacheDir;
    private String sdkVersion;
    private String appVersion;
    private String token;
    private boolean loopback;

    public static final int DEFAULT_CHANNELS = 3;
    private boolean autoPublish;
    private boolean autoSubscribe;
    private CaptureSink.CaptureSinkListener videoProfile;

    /**
     * Starts at 0 until setChannelProfile is called.
     */
    private int channelProfile = 0; // 默认0，

    /**
     * Starts at DEFAULT_CHANNELS, which is 3.
     */
    private int audioChannels = DEFAULT_CHANNELS;

    /**
     * The field it writes is declared further down; Java allows this, and the default comes from
     * RTCAudioAgcType.kAudioAgcDefault, which is 1.
     */
    public void setAgcType(int agcType) {
        this.agcType = agcType;
    }

    /**
     * Defaults are taken from each enum's default constant: nsType 1, audioLayer 0, aecType 1,
     * agcType 1 and nsLevel 0, so "default" does not mean the same int in every enum.
     */
    private int nsType = RTCAudioNsType.kAudioNsDefault.getValue();

    private int audioLayer = RTCAudioLayer.kPlatformDefaultAudio.getValue();

    private int aecType = RTCAudioAecType.kAudioAecDefault.getValue();
    private int agcType = RTCAudioAgcType.kAudioAgcDefault.getValue();
    private int nsLevel = RTCAudioNsLevel.kAudioNsLvlDefault.getValue();

    private t3 mediaHandler;
    /**
     * INFO gives a starting log level of 3.
     */
    private int logLevel = RTCLogLevel.INFO.getValue();
    /**
     * FPS_LIMIT_STANDARD is a static final constant, so it is set before any instance field even
     * though it is declared below. fpsLimit therefore starts at 7.
     */
    private int fpsLimit = FPS_LIMIT_STANDARD;
    private int streamMode = 0;

    public static final int FPS_LIMIT_DEFAULT = 5;
    public static final int FPS_LIMIT_STANDARD = 7;
    public static final int FPS_LIMIT_HIGH = 9;

    public static final int STREAM_MODE_SINGLE = 1;

    public static final int NS_TYPE_DEFAULT = 1;

    public static final int NS_LEVEL_OFF = 0;
    /**
     * Each constant carries the int that getValue returns, rising from FATAL 0 to DEBUG 5.
     * LOG_LEVEL_FATAL and LOG_LEVEL_VERBOS equal the ints of FATAL and VERBOS.
     */
    public enum RTCLogLevel {
        FATAL(0),
        ERROR(1),
        WARNING(2),
        INFO(3),
        VERBOS(4),
        DEBUG(5);

        /**
         * The 0 initializer is always overwritten by the constructor, so getValue returns the int
         * given in the constant's declaration.
         */
        private int value = 0;

        RTCLogLevel(int value) {
            this.value = value;
        }

        //获取值
        public int getValue() {
            return value;
        }
    }

    /**
     * Used for audioLayer, whose default is kPlatformDefaultAudio, 0.
     */
    public enum RTCAudioLayer {
        kPlatformDefaultAudio(0),
        kAndroidOpenSLAudio(1),
        kAndroidJavaAudio(2),
        kAndroidJavaInputAndOpenSLESOutputAudio(3),
        kAndroidAAudioAudio(4),
        kAndroidJavaInputAndAAudioOutputAudio(5);

        private int value = 0;

        RTCAudioLayer(int value) {
            this.value = value;
        }

        //获取值
        public int getValue() {
            return value;
        }
    }


    /**
     * The default here is kAudioAecDefault, 1, which equals AEC_TYPE_DEFAULT. kAudioAecSoftware,
     * 2, equals AEC_TYPE_SOFTWARE.
     */
    public enum RTCAudioAecType {
        kAudioAecOff (0),
        kAudioAecDefault (1),
        kAudioAecSoftware (2),
        kAudioAecBuiltIn (3);

        private int value = 0;

        RTCAudioAecType(int value) {
            this.value = value;
        }

        //获取值
        public int getValue() {
            return value;
        }
    }

    /**
     * Follows the same int-carrying pattern as the other enums, with 0 for off and 1 for default.
     */
    public enum RTCAudioSoftwareAecType {
        kAudioSoftwareAecOff (0),
        kAudioSoftwareAecDefault (1),
        kAudioSoftwareAEC3 (2),
        kAudioSoftwareAEC (3),
        kAudioSoftwareAECM (4);

        private int value = 0;

        RTCAudioSoftwareAecType(int value) {
            this.value = value;
        }

        //获取值
        public int getValue() {
            return value;
        }
    }

    /**
     * Off is 0 and default is 1, so agcType starts at 1.
     */
    public enum RTCAudioAgcType {
        kAudioAgcOff (0),
        kAudioAgcDefault (1),
        kAudioAgcSoft (2),
        kAudioAgcBuiltIn (3),
        kAudioAgcSoftWithBuiltIn (4);

        private int value = 0;

        RTCAudioAgcType(int value) {
            this.value = value;
        }

        //获取值
        public int getValue() {
            return value;
        }
    }

    /**
     * kAudioNsDefault, 1, is the starting nsType and equals NS_TYPE_DEFAULT.
     */
    public enum RTCAudioNsType {
        kAudioNsOff (0),
        kAudioNsDefault (1),
        kAudioNsSoft (2),
        kAudioNsBuiltIn (3),
        kAudioNsSoftWithBuiltIn (4);

        private int value = 0;

        RTCAudioNsType(int value) {
            this.value = value;
        }

        //获取值
        public int getValue() {
            return value;
        }
    }
    /**
     * The default level is 0, unlike the type enums, whose default is 1.
     */
    public enum RTCAudioNsLevel {
        kAudioNsLvlDefault (0),
        kAudioNsLvlLow (1),
        kAudioNsLvlMid (2),
        kAudioNsLvlHigh (3),
        kAudioNsLvlVeryHigh (4);

        private int value = 0;

        RTCAudioNsLevel(int value) {
            this.value = value;
        }

        //获取值
        public int getValue() {
            return value;
        }
    }


    public static final int AEC_TYPE_SOFTWARE = 2;
    public static final int AEC_TYPE_DEFAULT = 1;
    public static final int AGC_DEFAULT_OFF = 0;

    public static final int AUDIO_CHANNELS_STEREO = 2;
    public static final int AUDIO_CHANNELS_SIX = 6;

    public static final int CHANNEL_PROFILE_LOW = 3;
    public static final int CHANNEL_PROFILE_MID = 4;
    public static final int CHANNEL_PROFILE_MAX = 8;
    public static final int NS_TYPE_BUILTIN = 8;
    public static final int AUDIO_LAYER_ANDROID_AAUDIO = 5;
    public static final int AUDIO_LAYER_ANDROID_JAVA = 3;
    public static final int LOG_LEVEL_VERBOS = 4;
    private String userAgent;

    public void setNsLevel(int nsLevel) {
        this.nsLevel = nsLevel;
    }

    public void setNsType(int nsType) {
        this.nsType = nsType;
    }
    public void setAudioChannels(int audioChannels) {
        this.audioChannels = audioChannels;
    }
    public void setAudioLayer(int audioLayer) {
        this.audioLayer = audioLayer;
    }
    public void setChannelProfile(int channelProfile) {
        this.channelProfile = channelProfile;
    }
    public void setFpsLimit(int fpsLimit) {
        this.fpsLimit = fpsLimit;
    }

    public void setStreamMode(int streamMode) {
        this.streamMode = streamMode;
    }

    /**
     * Stores the q3 value in the audioHandler field declared just below; it is returned as given
     * by getAudioHandler.
     */
    public void setAudioHandler(q3 handler) {
        audioHandler = handler;
    }
    private q3 audioHandler;

    /**
     * Returns the stored listener object itself, or null if setVideoProfile was never called.
     */
    @NativeAccessed
    @CalledByNative
    public CaptureSink.CaptureSinkListener getVideoProfile() {
        return videoProfile;
    }

    public void setVideoProfile(CaptureSink.CaptureSinkListener videoProfile) {
        this.videoProfile = videoProfile;
    }

    public void setLoopback(boolean loopback) {
        this.loopback = loopback;
    }

    public void setMediaHandler(t3 mediaHandler) {
        this.mediaHandler = mediaHandler;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The parameter is named model but is stored as cacheDir, which getCacheDir returns.
     */
    public void setCacheDir(String model) {
        this.cacheDir = model;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAutoPublish(boolean autoPublish) {
        this.autoPublish = autoPublish;
    }

    public void setAutoSubscribe(boolean autoSubscribe) {
        this.autoSubscribe = autoSubscribe;
    }

    @NativeAccessed
    @CalledByNative
    public String getAppId() {
        return appId;
    }

    @NativeAccessed
    @CalledByNative
    public int getAecType() {
        return aecType;
    }

    @NativeAccessed
    @CalledByNative
    public int getAgcType() {
        return agcType;
    }

    @NativeAccessed
    @CalledByNative
    public int getAudioLayer() {
        return audioLayer;
    }

    @NativeAccessed
    @CalledByNative
    public int getAudioChannels() {
        return audioChannels;
    }

    @NativeAccessed
    @CalledByNative
    public int getNsLevel() {
        return nsLevel;
    }

    @NativeAccessed
    @CalledByNative
    public int getNsType() {
        return nsType;
    }

    @NativeAccessed
    @CalledByNative
    public int getChannelProfile() {
        return channelProfile;
    }

    @NativeAccessed
    @CalledByNative
    public int getFpsLimit() {
        return fpsLimit;
    }

    @NativeAccessed
    @CalledByNative
    public int getStreamMode() {
        return streamMode;
    }

    @NativeAccessed
    @CalledByNative
    public q3 getAudioHandler() {
        return audioHandler;
    }

    @NativeAccessed
    @CalledByNative
    public t3 getMediaHandler() {
        return mediaHandler;
    }

    @NativeAccessed
    @CalledByNative
    public int getLogLevel() {
        return logLevel;
    }

    /**
     * Returns the path exactly as last passed to setLogFilePath, or null.
     */
    public String getLogFilePath() {
        return logFilePath;
    }

    @NativeAccessed
    @CalledByNative
    public String getPackageName() {
        return packageName;
    }

    @NativeAccessed
    @CalledByNative
    public String getCacheDir() {
        return cacheDir;
    }

    @NativeAccessed
    @CalledByNative
    public String getSdkVersion() {
        return sdkVersion;
    }

    @NativeAccessed
    @CalledByNative
    public String getUserAgent() {
        return userAgent;
    }
    @NativeAccessed
    @CalledByNative
    public String getAppVersion() {
        return appVersion;
    }

    @NativeAccessed
    @CalledByNative
    public String getToken() {
        return token;
    }

    @NativeAccessed
    @CalledByNative
    public boolean isLoopback() {
        return loopback;
    }

    @NativeAccessed
    @CalledByNative
    public boolean isAutoPublish() {
        return autoPublish;
    }

    @NativeAccessed
    @CalledByNative
    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    /**
     * Stored without checks, so getAppId returns null until this is called.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAecType(int aecType) {
        this.aecType = aecType;
    }

}
