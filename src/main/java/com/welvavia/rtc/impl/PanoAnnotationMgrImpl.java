/*
 * Keeps one annotation object for each video stream, share and external id, creates each one
 * lazily on first lookup and caches it in one of three maps. Native start and stop events arrive
 * on the listener methods, are logged, and are forwarded to the single listener set through
 * setCallback. setCallback registers this manager with native code under the handle. release
 * detaches every cached annotation, empties all three maps and zeroes the handle, so annotations
 * created after it receive a zero handle.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.PanoAnnotation;

import java.util.HashMap;
import java.util.Map;

import video.pano.rtc.impl.PLogger;

public class PanoAnnotationMgrImpl implements com.welvavia.rtc.api.MediaStatsObserver, StreamEventListener {
    private static final String TAG = "[pano]";
    /**
     * getExternalAnnotation accepts only ids that start with this prefix and returns null for the
     * rest.
     */
    private static final String EXT_ANNOTATION_PREFIX = "pano-annotation-ext-";
    /**
     * Not final because release sets it to 0; every annotation created later is built with the
     * current value.
     */
    private long nativeHandle;
    /**
     * Keyed as "uid-stream"; entries stay until release clears the map.
     */
    private final Map<String, PanoVideoAnnotationImpl> videoAnnotations;
    private final Map<String, PanoShareAnnotationImpl> shareAnnotations;
    private final Map<String, PanoExternalAnnotationImpl> externalAnnotations;
    /**
     * Null until setCallback is called; each event handler still logs but forwards nothing while
     * it is null.
     */
    private PanoAnnotationListener callback;

    public PanoAnnotationMgrImpl(long nativeHandle) {
        super();

        this.nativeHandle = nativeHandle;

        videoAnnotations = new HashMap<>();
        shareAnnotations = new HashMap<>();
        externalAnnotations = new HashMap<>();
    }

    @Override
    public void onExternalAnnotationStop(String s) {
        PLogger.e(TAG, "PanoAnnotationMgrImpl.onExternalAnnotationStop " + s);
        if (callback != null) {
            callback.onExternalAnnotationStop(s);
        }
    }

    @Override
    public void onShareAnnotationStart(long shareId) {
        PLogger.e(TAG, "PanoAnnotationMgrImpl.onShareAnnotationStart " + shareId);
        if (callback != null) {
            callback.onShareAnnotationStart(shareId);
        }
    }

    @Override
    public void onExternalAnnotationStart(String s) {
        PLogger.e(TAG, "PanoAnnotationMgrImpl.onExternalAnnotationStart " + s);
        if (callback != null) {
            callback.onExternalAnnotationStart(s);
        }
    }

    @Override
    public void onShareAnnotationStop(long uid) {
        PLogger.e(TAG, "PanoAnnotationMgrImpl.onShareAnnotationStop " + uid);
        if (callback != null) {
            callback.onShareAnnotationStop(uid);
        }
    }

    @Override
    public void onVideoAnnotationStop(long uid, int s) {
        PLogger.e(TAG, "PanoAnnotationMgrImpl.onVideoAnnotationStop " + uid + ", " + s);
        if (callback != null) {
            callback.onVideoAnnotationStop(uid, s);
        }
    }

    @Override
    public void onVideoAnnotationStart(long uid, int s) {
        PLogger.e(TAG, "PanoAnnotationMgrImpl.onVideoAnnotationStart " + uid + ", " + s);
        if (callback != null) {
            callback.onVideoAnnotationStart(uid, s);
        }
    }

    @Override
    public PanoAnnotation getVideoAnnotation(long uid, int s) {
        // The key joins uid and stream index, so uid 42 with stream 1 gives "42-1" and each stream
        // of a user gets its own annotation.
        String id = uid + "-" + s;
        PanoVideoAnnotationImpl annotation = videoAnnotations.get(id);

        // Created on first request and cached, so repeated calls with the same key return the same
        // instance.
        if (annotation == null) {
            annotation = new PanoVideoAnnotationImpl(nativeHandle, uid, s);
            videoAnnotations.put(id, annotation);
        }

        return annotation;
    }

    @Override
    public PanoAnnotation getShareAnnotation(long uid) {
        // Keyed by the uid text alone, so each user has at most one share annotation.
        String id = String.valueOf(uid);
        PanoShareAnnotationImpl annotation = shareAnnotations.get(id);

        if (annotation == null) {
            annotation = new PanoShareAnnotationImpl(nativeHandle, uid);
            shareAnnotations.put(id, annotation);
        }

        return annotation;
    }

    @Override
    public PanoAnnotation getExternalAnnotation(String uid) {
        // A null uid throws here. An id like "pano-annotation-ext-a" passes, while an id like "a"
        // returns null and nothing is cached.
        if (!uid.startsWith(EXT_ANNOTATION_PREFIX)) {
            return null;
        }
        PanoExternalAnnotationImpl annotation = externalAnnotations.get(uid);

        if (annotation == null) {
            annotation = new PanoExternalAnnotationImpl(nativeHandle, uid);
            externalAnnotations.put(uid, annotation);
        }
        return annotation;
    }

    @Override
    public Constants.QResult setCallback(PanoAnnotationListener callback) {
        this.callback = callback;
        // This manager is registered with native code, not the listener, so native events go
        // through the logging handlers above before they reach the listener.
        AnnoMgrSetCallback(nativeHandle, this);
        return Constants.QResult.OK;
    }

    /**
     * Video and share annotations get clearNativeHandle and external ones get release, and each is
     * called before its map is emptied so every cached object is detached first.
     */
    void release() {
        for (PanoVideoAnnotationImpl annotation: videoAnnotations.values()) {
            annotation.clearNativeHandle();
        }
        videoAnnotations.clear();
        for (PanoShareAnnotationImpl annotation: shareAnnotations.values()) {
            annotation.clearNativeHandle();
        }
        shareAnnotations.clear();
        for (PanoExternalAnnotationImpl annotation: externalAnnotations.values()) {
            annotation.release();
        }
        externalAnnotations.clear();
        // Later lookups build fresh annotations that carry this zero handle.
        nativeHandle = 0L;
    }

    private native int AnnoMgrSetCallback(long nativeHandle, StreamEventListener callback);
}
