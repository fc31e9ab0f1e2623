/*
 * Holds six video options with defaults of quality 1, auto gain and enabled on, degradation 0, max
 * bitrate 100 and debug mode off. Getters annotated for native access read them, and
 * package-private setters change them.
 */
package com.welvavia.rtc.impl;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

public class VideoQualityConfig {
    private int quality = 1;
    private boolean autoGain = true;
    private boolean enabled = true;
    private int degradation = 0;
    /**
     * No unit or range is enforced; setMaxBitrate stores any int exactly as given, including zero
     * or negative values.
     */
    private int maxBitrate = 100;
    private boolean debugMode = false;

    @CalledByNative
    @NativeAccessed
    public int getQuality() {
        return quality;
    }

    @CalledByNative
    @NativeAccessed
    public boolean isAutoGain() {
        return autoGain;
    }

    @CalledByNative
    @NativeAccessed
    public boolean isEnabled() {
        return enabled;
    }

    @CalledByNative
    @NativeAccessed
    public int getDegradation() {
        return degradation;
    }

    @CalledByNative
    @NativeAccessed
    public int getMaxBitrate() {
        return maxBitrate;
    }

    @CalledByNative
    @NativeAccessed
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * This setter and those below do no validation and can only be called from within this
     * package.
     */
    void setQuality(int quality) {
        this.quality = quality;
    }

    void setAutoGain(boolean autoGain) {
        this.autoGain = autoGain;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setDegradation(int degradation) {
        this.degradation = degradation;
    }

    void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }
}
