/*
 * Static forwarding points for PanoAnnotation.AnnoEventListener role and result events; both
 * bodies are empty, so neither call reaches the listener.
 */
package com.welvavia.rtc.api;

/** @noinspection EmptyMethod*/
public final class PanoAnnotationDispatcher {
    public static void notifyAnnotationRole(final PanoAnnotation.AnnoEventListener listener, final Constants.WBRoleType role) {
    }

    public static void notifyAnnotationResult(final PanoAnnotation.AnnoEventListener listener, final Constants.QResult result, final String message) {
    }
}
