package com.welvavia.rtc.impl;

/**
 * Annotation start and stop callbacks. External ones are keyed by string id, the others by uid.
 */
public interface StreamEventListener {
    void onExternalAnnotationStart(String annoId);

    void onShareAnnotationStop(long shareId);

    void onExternalAnnotationStop(String annoId);

    void onShareAnnotationStart(long shareId);

    void onVideoAnnotationStart(long uid, int streamId);

    void onVideoAnnotationStop(long uid, int streamId);
}
