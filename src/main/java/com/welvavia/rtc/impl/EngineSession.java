/*
 * Holds what one engine session needs: a mode and an echo-cancellation type as ints, enabled and
 * started flags, and references to a Context, video and frame handlers, a capture listener, a
 * MediaSettings and a token. Code in this package fills it through setters. Getters annotated for
 * native access return each value exactly as stored, with no copies or checks. Each reference
 * field stays null until its setter runs, so a getter called earlier returns null.
 */
package com.welvavia.rtc.impl;

import android.content.Context;

import com.welvavia.rtc.api.Constants;

import video.pano.CaptureSink;
import video.pano.FrameHandler;
import video.pano.VideoHandler;
import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

public class EngineSession {
    private int mode = 0;
    /**
     * Stored as the raw int of the enum value, so setAudioAecType accepts any int without checking
     * it.
     */
    private int audioAecType = Constants.AudioAecType.Default.getValue();
    private boolean enabled = true;
    private Context context;
    private VideoHandler videoHandler;
    private MediaSettings settings;
    private CaptureSink.CaptureSinkListener engineListener;
    private FrameHandler frameHandler;
    private String token;
    private boolean started = false;

    @CalledByNative
    @NativeAccessed
    public int getAudioAecType() {
        return audioAecType;
    }

    @CalledByNative
    @NativeAccessed
    public int getMode() {
        return mode;
    }

    @CalledByNative
    @NativeAccessed
    public Context getContext() {
        return context;
    }

    @CalledByNative
    @NativeAccessed
    public VideoHandler getVideoHandler() {
        return videoHandler;
    }

    @CalledByNative
    @NativeAccessed
    public MediaSettings getSettings() {
        return settings;
    }

    @CalledByNative
    @NativeAccessed
    public CaptureSink.CaptureSinkListener getEngineListener() {
        return engineListener;
    }

    @CalledByNative
    @NativeAccessed
    public FrameHandler getFrameHandler() {
        return frameHandler;
    }

    @CalledByNative
    @NativeAccessed
    public String getToken() {
        return token;
    }

    /**
     * Unlike isStarted, this getter is package-private and not annotated for native access.
     */
    boolean isEnabled() {
        return enabled;
    }

    @CalledByNative
    @NativeAccessed
    public boolean isStarted() {
        return started;
    }

    void setAudioAecType(int audioAecType) {
        this.audioAecType = audioAecType;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * One of three public setters, along with setEnabled and setStarted, so code outside this
     * package can change these three values.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    void setVideoHandler(VideoHandler videoHandler) {
        this.videoHandler = videoHandler;
    }

    /**
     * Keeps the given instance itself, so later setter calls on that MediaSettings show through
     * getSettings.
     */
    void setSettings(MediaSettings settings) {
        this.settings = settings;
    }

    void setEngineListener(CaptureSink.CaptureSinkListener engineListener) {
        this.engineListener = engineListener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setFrameHandler(FrameHandler frameHandler) {
        this.frameHandler = frameHandler;
    }

    void setToken(String token) {
        this.token = token;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }
}
