/*
 * Per-user record holding a name, id and token as strings, muted and enabled flags, an int status
 * and a long timestamp. Package code fills it through setters, and getters annotated for native
 * access read every field except timestamp, whose getter is package-private and unannotated.
 * Strings start as "" rather than null, but setters store whatever they receive, so passing null
 * makes the matching getter return null.
 */
package com.welvavia.rtc.impl;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

/*
 * RTC room user info class.
 */

public class RoomUserInfo {
    private String name = "";
    private String id = "";
    private boolean muted = false;
    private int status = 0;
    private boolean enabled = true;
    private String token = "";
    /**
     * Zero until setTimestamp runs; this class fixes no unit for it.
     */
    private long timestamp = 0;

    long getTimestamp() {
        return timestamp;
    }

    @CalledByNative
    @NativeAccessed
    public String getId() {
        return id;
    }

    @CalledByNative
    @NativeAccessed
    public boolean isMuted() {
        return muted;
    }

    @CalledByNative
    @NativeAccessed
    public int getStatus() {
        return status;
    }

    @CalledByNative
    @NativeAccessed
    public boolean isEnabled() {
        return enabled;
    }

    @CalledByNative
    @NativeAccessed
    public String getName() {
        return name;
    }

    @CalledByNative
    @NativeAccessed
    public String getToken() {
        return token;
    }

    void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    void setId(String id) {
        this.id = id;
    }

    void setMuted(boolean muted) {
        this.muted = muted;
    }

    void setStatus(int status) {
        this.status = status;
    }

    void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    void setName(String name) {
        this.name = name;
    }

    void setToken(String token) {
        this.token = token;
    }
}
