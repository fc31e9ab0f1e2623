package com.welvavia.rtc.api;

/**
 * Returned by BaseRtcEngine.getAnnotationManager(). Annotations are looked up by uid and stream,
 * by uid alone, or by name.
 */
public interface MediaStatsObserver {
    PanoAnnotation getAnnotation(long uid, int streamId);

    PanoAnnotation getAnnotationByUser(long uid);

    PanoAnnotation getAnnotationByName(String name);

    Constants.QResult setAnnotationListener(PanoAnnotationListener listener);

    interface PanoAnnotationListener {
        void onAnnotationUpdated(long uid, int count);

        void onAnnotationCleared(long uid);

        void onAnnotationFocused(long uid);

        void onAnnotationRemoved(String name);

        void onAnnotationSelected(long uid, int annotationId);

        void onAnnotationAdded(String name);
    }
}
