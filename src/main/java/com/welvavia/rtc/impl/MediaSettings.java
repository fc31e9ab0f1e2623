/*
 * Holds audio processing and video codec options that native code reads, backed by the app's
 * SharedPreferences. The Context constructor loads every value at once. Setters then change only
 * the in-memory values, and nothing reaches storage until save writes all of them back under the
 * same file and keys that load reads. The copy constructor takes a snapshot of another instance
 * without touching storage, so a copy can be edited and then either saved or dropped.
 */
package com.welvavia.rtc.impl;

import android.content.Context;
import android.content.SharedPreferences;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

/*
 * RTC media settings manager class.
 *
 */

class MediaSettings {
    /**
     * Used only to open the preferences file in load and save; a copy made by the copy constructor
     * shares this same reference.
     */
    private final Context context;
    /**
     * These starting values are replaced before either constructor returns: the Context
     * constructor overwrites every field through load, and the copy constructor copies them. So
     * when a key is absent, the fallback passed in load is the value that applies.
     */
    private int audioAecType = RtcEngineConfigImpl.RTCAudioAecType.kAudioAecBuiltIn.getValue();
    private int audioSoftAecType =
            RtcEngineConfigImpl.RTCAudioSoftwareAecType.kAudioSoftwareAecDefault.getValue();
    private int audioAgcType = RtcEngineConfigImpl.RTCAudioAgcType.kAudioAgcDefault.getValue();
    private int audioNsType = RtcEngineConfigImpl.RTCAudioNsType.kAudioNsDefault.getValue();
    private int audioNsLevel = RtcEngineConfigImpl.RTCAudioNsLevel.kAudioNsLvlDefault.getValue();
    private int audioMode = 3;
    private int audioSource = 7;
    private int audioStream = 0;
    private int audioLayer = RtcEngineConfigImpl.RTCAudioLayer.kPlatformDefaultAudio.getValue();
    private int audioNearNg = 0;
    private int audioFarNg = 0;
    private float audioNearPreGain = 1.0f;
    private float audioFarPreGain = 1.0f;
    private int apmComplexity = 5;
    /**
     * Read with getString and written with putString. Putting null removes the key, so a null set
     * here comes back as "none" on the next load.
     */
    private String videoHwEncoder = "none";
    private String videoHwDecoder = "none";
    private int av1EncoderSetting = 2;
    private int av1DecoderSetting = 2;
    private int av1CpuFreq = 0;
    private int av1CpuCores = 1;
    private int videoDenoise = 1;
    private int videoFec = 0;
    private int deviceRating = 0;

    /**
     * Reads preferences on the calling thread before returning, so constructing an instance costs
     * a storage read on whichever thread calls it.
     */
    MediaSettings(Context context) {
        this.context = context;
        load();
    }

    /**
     * Each typed getter returns its second argument when the key is absent; for example, on first
     * run audioNearPreGain becomes 0.0f, av1EncoderSetting becomes 1 and audioMode becomes 3. A
     * key stored earlier under a different type makes the getter throw ClassCastException, which
     * escapes the constructor.
     */
    private void load() {
        // The file name and MODE_PRIVATE must stay identical to those in save, or values saved
        // there would not be found here.
        SharedPreferences sp = context.getSharedPreferences("PanoDocshow", Context.MODE_PRIVATE);
        audioAecType = sp.getInt("AudioAecType", RtcEngineConfigImpl.RTCAudioAecType.kAudioAecDefault.getValue());
        audioSoftAecType = sp.getInt("AudioSoftAecType", RtcEngineConfigImpl.RTCAudioSoftwareAecType.kAudioSoftwareAecDefault.getValue());
        audioAgcType = sp.getInt("AudioAgcType", RtcEngineConfigImpl.RTCAudioAgcType.kAudioAgcDefault.getValue());
        audioNsType = sp.getInt("AudioNsType", RtcEngineConfigImpl.RTCAudioNsType.kAudioNsDefault.getValue());
        audioNsLevel = sp.getInt("AudioNsLevel", RtcEngineConfigImpl.RTCAudioNsLevel.kAudioNsLvlDefault.getValue());
        audioMode = sp.getInt("AudioMode", 3);
        audioSource = sp.getInt("AudioSource", 7);
        audioStream = sp.getInt("AudioStream", 0);
        audioLayer = sp.getInt("AudioLayer", RtcEngineConfigImpl.RTCAudioLayer.kPlatformDefaultAudio.getValue());
        audioNearNg = sp.getInt("AudioNearNG", 0);
        audioFarNg = sp.getInt("AudioFarNG", 0);
        // Float keys must be read with getFloat, because save stores them with putFloat.
        audioNearPreGain = sp.getFloat("AudioNearPreG", 0.0f);
        audioFarPreGain = sp.getFloat("AudioFarPreG", 0.0f);
        apmComplexity = sp.getInt("apmComplexity", 5);
        videoHwEncoder = sp.getString("VideoHwEncoder", "none");
        videoHwDecoder = sp.getString("VideoHwDecoder", "none");
        av1EncoderSetting = sp.getInt("Av1EncoderSetting", 1);
        av1DecoderSetting = sp.getInt("Av1DecoderSetting", 1);
        av1CpuFreq = sp.getInt("Av1CpuFreq", 0);
        av1CpuCores = sp.getInt("Av1CpuCores", 1);
        videoDenoise = sp.getInt("VDenoise", 1);
        videoFec = sp.getInt("VFec", 0);
        deviceRating = sp.getInt("DeviceRating", 0);
    }

    /**
     * This setter and the ones below change memory only and check no ranges. Until save runs, a
     * new instance built from the Context reloads the old stored values.
     */
    void setAudioAgcType(int audioAgcType) {
        this.audioAgcType = audioAgcType;
    }

    void setAudioFarNg(int audioFarNg) {
        this.audioFarNg = audioFarNg;
    }

    void setAudioFarPreGain(float audioFarPreGain) {
        this.audioFarPreGain = audioFarPreGain;
    }

    void setAudioLayer(int audioLayer) {
        this.audioLayer = audioLayer;
    }

    void setAudioMode(int audioMode) {
        this.audioMode = audioMode;
    }

    void setAudioNearNg(int audioNearNg) {
        this.audioNearNg = audioNearNg;
    }

    void setAudioNearPreGain(float audioNearPreGain) {
        this.audioNearPreGain = audioNearPreGain;
    }

    void setAudioNsLevel(int audioNsLevel) {
        this.audioNsLevel = audioNsLevel;
    }

    void setAudioNsType(int audioNsType) {
        this.audioNsType = audioNsType;
    }

    void setAudioSoftAecType(int audioSoftAecType) {
        this.audioSoftAecType = audioSoftAecType;
    }

    void setAudioSource(int audioSource) {
        this.audioSource = audioSource;
    }

    void setAudioStream(int audioStream) {
        this.audioStream = audioStream;
    }

    void setAv1CpuCores(int av1CpuCores) {
        this.av1CpuCores = av1CpuCores;
    }

    void setAv1CpuFreq(int av1CpuFreq) {
        this.av1CpuFreq = av1CpuFreq;
    }

    void setAv1DecoderSetting(int av1DecoderSetting) {
        this.av1DecoderSetting = av1DecoderSetting;
    }

    void setAv1EncoderSetting(int av1EncoderSetting) {
        this.av1EncoderSetting = av1EncoderSetting;
    }

    void setDeviceRating(int deviceRating) {
        this.deviceRating = deviceRating;
    }

    void setVideoDenoise(int videoDenoise) {
        this.videoDenoise = videoDenoise;
    }

    void setVideoFec(int videoFec) {
        this.videoFec = videoFec;
    }

    void setVideoHwDecoder(String videoHwDecoder) {
        this.videoHwDecoder = videoHwDecoder;
    }

    void setVideoHwEncoder(String videoHwEncoder) {
        this.videoHwEncoder = videoHwEncoder;
    }

    /**
     * Writes every field except context, one key each, through a single editor, so all values from
     * this call are committed together.
     */
    void save() {
        // Separate instances, such as an original and its copy, write the same keys, so whichever
        // one saves last wins.
        SharedPreferences.Editor editor = context.getSharedPreferences("PanoDocshow", Context.MODE_PRIVATE).edit();
        editor.putInt("AudioAecType", audioAecType);
        editor.putInt("AudioSoftAecType", audioSoftAecType);
        editor.putInt("AudioAgcType", audioAgcType);
        editor.putInt("AudioNsType", audioNsType);
        editor.putInt("AudioNsLevel", audioNsLevel);
        editor.putInt("AudioMode", audioMode);
        editor.putInt("AudioSource", audioSource);
        editor.putInt("AudioStream", audioStream);
        editor.putInt("AudioLayer", audioLayer);
        editor.putInt("AudioNearNG", audioNearNg);
        editor.putInt("AudioFarNG", audioFarNg);
        editor.putFloat("AudioNearPreG", audioNearPreGain);
        editor.putFloat("AudioFarPreG", audioFarPreGain);
        // Keys are case-sensitive; this one starts lowercase unlike the rest, and load must use
        // exactly the same spelling.
        editor.putInt("apmComplexity", apmComplexity);
        editor.putString("VideoHwEncoder", videoHwEncoder);
        editor.putString("VideoHwDecoder", videoHwDecoder);
        editor.putInt("Av1EncoderSetting", av1EncoderSetting);
        editor.putInt("Av1DecoderSetting", av1DecoderSetting);
        editor.putInt("Av1CpuFreq", av1CpuFreq);
        editor.putInt("Av1CpuCores", av1CpuCores);
        editor.putInt("VDenoise", videoDenoise);
        editor.putInt("VFec", videoFec);
        editor.putInt("DeviceRating", deviceRating);
        // apply updates the in-memory preferences at once and writes to disk in the background,
        // reporting no success or failure to the caller.
        editor.apply();
    }

    /**
     * Getters return the in-memory values, so a change made through a setter is visible here
     * immediately, whether or not it has been saved.
     */
    @CalledByNative
    @NativeAccessed
    public int getApmComplexity() {
        return apmComplexity;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioAecType() {
        return audioAecType;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioAgcType() {
        return audioAgcType;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioFarNg() {
        return audioFarNg;
    }

    @CalledByNative
    @NativeAccessed
    public float getAudioFarPreGain() {
        return audioFarPreGain;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioLayer() {
        return audioLayer;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioMode() {
        return audioMode;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioNearNg() {
        return audioNearNg;
    }

    @CalledByNative
    @NativeAccessed
    public float getAudioNearPreGain() {
        return audioNearPreGain;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioNsLevel() {
        return audioNsLevel;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioNsType() {
        return audioNsType;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioSoftAecType() {
        return audioSoftAecType;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioSource() {
        return audioSource;
    }

    @CalledByNative
    @NativeAccessed
    public int getAudioStream() {
        return audioStream;
    }

    /**
     * Package-private, unlike most getters in this class, so code outside the package cannot call
     * it directly even though it carries the native-access annotations.
     */
    @CalledByNative
    @NativeAccessed
    int getAv1CpuCores() {
        return av1CpuCores;
    }

    @CalledByNative
    @NativeAccessed
    int getAv1CpuFreq() {
        return av1CpuFreq;
    }

    @CalledByNative
    @NativeAccessed
    int getAv1DecoderSetting() {
        return av1DecoderSetting;
    }

    @CalledByNative
    @NativeAccessed
    int getAv1EncoderSetting() {
        return av1EncoderSetting;
    }

    @CalledByNative
    @NativeAccessed
    public int getDeviceRating() {
        return deviceRating;
    }

    @CalledByNative
    @NativeAccessed
    public int getVideoDenoise() {
        return videoDenoise;
    }

    @CalledByNative
    @NativeAccessed
    public int getVideoFec() {
        return videoFec;
    }

    /**
     * Also package-private; it returns null if a null was set after the last load.
     */
    @CalledByNative
    @NativeAccessed
    String getVideoHwDecoder() {
        return videoHwDecoder;
    }

    @CalledByNative
    @NativeAccessed
    String getVideoHwEncoder() {
        return videoHwEncoder;
    }

    void setApmComplexity(int apmComplexity) {
        this.apmComplexity = apmComplexity;
    }

    void setAudioAecType(int audioAecType) {
        this.audioAecType = audioAecType;
    }

    /**
     * Copies every field and shares the Context, without reading storage, so the copy includes
     * other's unsaved edits. The fields are primitives or Strings, which cannot change, so later
     * setter calls on either instance do not affect the other.
     */
    public MediaSettings(MediaSettings other) {
        this.context = other.context;
        this.audioAecType = other.audioAecType;
        this.audioSoftAecType = other.audioSoftAecType;
        this.audioAgcType = other.audioAgcType;
        this.audioNsType = other.audioNsType;
        this.audioNsLevel = other.audioNsLevel;
        this.audioMode = other.audioMode;
        this.audioSource = other.audioSource;
        this.audioStream = other.audioStream;
        this.audioLayer = other.audioLayer;
        this.audioNearNg = other.audioNearNg;
        this.audioFarNg = other.audioFarNg;
        this.audioNearPreGain = other.audioNearPreGain;
        this.audioFarPreGain = other.audioFarPreGain;
        this.apmComplexity = other.apmComplexity;
        this.videoHwEncoder = other.videoHwEncoder;
        this.videoHwDecoder = other.videoHwDecoder;
        this.av1EncoderSetting = other.av1EncoderSetting;
        this.av1DecoderSetting = other.av1DecoderSetting;
        this.av1CpuFreq = other.av1CpuFreq;
        this.av1CpuCores = other.av1CpuCores;
        this.videoDenoise = other.videoDenoise;
        this.videoFec = other.videoFec;
        this.deviceRating = other.deviceRating;
    }
}
