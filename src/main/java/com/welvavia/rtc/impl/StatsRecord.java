/*
 * Holds one statistics entry (a label, a value and a time). All six accessors carry the
 * native-access annotations: the getters are public, and the setters are package-private.
 */
package com.welvavia.rtc.impl;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

public class StatsRecord {
    /**
     * Label and value start as empty strings and time starts at 0 until a setter runs.
     */
    private String label = "";
    private String value = "";
    private long time = 0;

    @NativeAccessed
    @CalledByNative
    public long getTime() {
        return time;
    }

    @NativeAccessed
    @CalledByNative
    public String getLabel() {
        return label;
    }

    @NativeAccessed
    @CalledByNative
    public String getValue() {
        return value;
    }

    @NativeAccessed
    @CalledByNative
    void setTime(long time) {
        this.time = time;
    }

    @NativeAccessed
    @CalledByNative
    void setLabel(String label) {
        this.label = label;
    }

    @NativeAccessed
    @CalledByNative
    void setValue(String value) {
        this.value = value;
    }
}
