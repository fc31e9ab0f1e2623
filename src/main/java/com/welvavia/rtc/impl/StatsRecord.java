package com.welvavia.rtc.impl;

import video.pano.base.jni.annotations.CalledByNative;

/**
 * Holds one labelled stats value with its time; fields start as empty strings and zero, so getters
 * never return null unless a setter stored null.
 */
public class StatsRecord {
    private String label = "";
    private String value = "";
    private long time = 0;

    @video.pano.d4.a.a.a
    @CalledByNative
    public long getTime() {
        return time;
    }

    @video.pano.d4.a.a.a
    @CalledByNative
    public String getLabel() {
        return label;
    }

    @video.pano.d4.a.a.a
    @CalledByNative
    public String getValue() {
        return value;
    }

    @video.pano.d4.a.a.a
    @CalledByNative
    void setTime(long time) {
        this.time = time;
    }

    @video.pano.d4.a.a.a
    @CalledByNative
    void setLabel(String label) {
        this.label = label;
    }

    @video.pano.d4.a.a.a
    @CalledByNative
    void setValue(String value) {
        this.value = value;
    }
}
