/*
 * Static forwarding points for annotation events, each taking a
 * MediaStatsObserver.PanoAnnotationListener first and then a uid, an annotation id or a name.
 */
package com.welvavia.rtc.api;

/** @noinspection EmptyMethod*/
public final class AnnotationDispatcher {
    /**
     * Every method body in this class is empty, so a call returns at once, never reaches the
     * listener and raises nothing even for a null listener.
     */
    public static void notifyAnnotationUpdated(final MediaStatsObserver.PanoAnnotationListener listener, final long uid, final int annotationId) {
    }

    public static void notifyAnnotationCleared(final MediaStatsObserver.PanoAnnotationListener listener, final long uid) {
    }

    public static void notifyAnnotationFocus(final MediaStatsObserver.PanoAnnotationListener listener, final long uid) {
    }

    public static void notifyAnnotationRemoved(final MediaStatsObserver.PanoAnnotationListener listener, final String name) {
    }

    public static void notifyAnnotationSelected(final MediaStatsObserver.PanoAnnotationListener listener, final long uid, final int annotationId) {
    }

    public static void notifyAnnotationAdded(final MediaStatsObserver.PanoAnnotationListener listener, final String name) {
    }
}
