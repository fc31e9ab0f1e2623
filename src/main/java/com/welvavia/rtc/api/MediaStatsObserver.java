/*
 * Hands out PanoAnnotation objects for a user's video stream, a user's share or an external source
 * named by string. The PanoAnnotationListener given to setCallback gets start and stop events
 * keyed the same three ways.
 */
package com.welvavia.rtc.api;

public interface MediaStatsObserver {
    PanoAnnotation getVideoAnnotation(long uid, int streamId);

    PanoAnnotation getShareAnnotation(long uid);

    PanoAnnotation getExternalAnnotation(String name);

    Constants.QResult setCallback(PanoAnnotationListener listener);

    interface PanoAnnotationListener {
        void onVideoAnnotationStart(long uid, int streamId);

        void onShareAnnotationStop(long uid);

        void onShareAnnotationStart(long uid);

        void onExternalAnnotationStop(String name);

        void onVideoAnnotationStop(long uid, int streamId);

        void onExternalAnnotationStart(String name);
    }
}
