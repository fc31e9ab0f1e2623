// Stand-in for com.welvavia.coco.impl.CocoNativeCapturerObserver, part of the audio/video engine vendor's native SDK, which can't be had here.
package com.welvavia.coco.impl;

import java.util.HashMap;
import java.util.Map;

import app.filter.FrameFilter;

/** Binds a frame filter to a capture device; here it only keeps the binding. */
public final class CocoNativeCapturerObserver {
    private static final Map<String, FrameFilter> observers = new HashMap<>();

    public static synchronized void setCaptureObserver(FrameFilter observer, String deviceId) {
        if (observer == null) {
            observers.remove(deviceId);
        } else {
            observers.put(deviceId, observer);
        }
    }

    public static void bindObserver(FrameFilter observer, String deviceId) {
        setCaptureObserver(observer, deviceId);
    }
}
