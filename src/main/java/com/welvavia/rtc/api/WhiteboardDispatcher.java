/*
 * Static forwarding points for Whiteboard.WhiteboardListener events, each taking the listener
 * first. Every body is empty, so no call reaches the listener and a null listener raises nothing.
 */
package com.welvavia.rtc.api;

import java.util.List;

/** @noinspection EmptyMethod*/
public final class WhiteboardDispatcher {
    /**
     * Shares one shape with the other result methods: listener, a QResult, then one String such as
     * a message, path, name or id.
     */
    public static void notifyWbSaveResult(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String message) {
    }

    public static void notifyWbFileSaved(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String filePath) {
    }

    /**
     * Adds width and height ints after the page name.
     */
    public static void notifyWbSizeChanged(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String pageName, final int width, final int height) {
    }

    public static void notifyWbPageChanged(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String pageName) {
    }

    public static void notifyWbSnapshotTaken(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String snapshot) {
    }

    /**
     * Takes role as a long, not a Constants.WBRoleType.
     */
    public static void notifyWbRoleChanged(final Whiteboard.WhiteboardListener listener, final long role) {
    }

    /**
     * Carries both the old and the new name after the result.
     */
    public static void notifyWbNameChanged(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String oldName, final String newName) {
    }

    public static void notifyWbImageAdded(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String imageId) {
    }

    public static void notifyWbFileLoaded(final Whiteboard.WhiteboardListener listener, final Constants.QResult result, final String fileName) {
    }

    public static void notifyWbCleared(final Whiteboard.WhiteboardListener listener) {
    }

    /**
     * Member events take a uid, and only the join also carries a user name.
     */
    public static void notifyWbMemberJoined(final Whiteboard.WhiteboardListener listener, final long uid, final String userName) {
    }

    public static void notifyWbMemberKicked(final Whiteboard.WhiteboardListener listener, final long uid) {
    }

    public static void notifyWbMemberLeft(final Whiteboard.WhiteboardListener listener, final long uid) {
    }

    /**
     * Takes a page id and a list of page name strings, with no QResult.
     */
    public static void notifyWbPagesList(final Whiteboard.WhiteboardListener listener, final String pageId, final List<String> pages) {
    }
}
