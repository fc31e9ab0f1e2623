/*
 * Declares callbacks for document sharing and whiteboard activity: status, page, scale and slide
 * changes, conversion progress, errors, downloads, loaded images, and whiteboard data, text and
 * clearing. Most document callbacks pair an int page with a String file, and the whiteboard
 * callbacks carry a long uid. Each method is abstract, so an implementer must define all of them.
 */
package com.welvavia.rtc.impl;

import java.util.List;

public interface DocumentEventListener {
    void onDocStatus(int page, String file);

    void onShareEnded(int page, String file);

    void onDocUpdated(int page, String file, String data);

    void onPageChanged(int page, String file);

    void onScaleChanged(float scale);

    void onDocPageLoaded(int count, String description);

    void onSlideCount(int count);

    void onSlideChanged(int page, int current);

    void onLaserPointer(long uid);

    void onPeerPointer(long uid);

    void onDocError(int code, String msg);

    void onConvertProgress(int total, String file, int current, int scale);

    void onDocClosed();

    void onFileDownloaded(String path, int url);

    void onWhiteboardData(long uid, byte[] data);

    void onImagesLoaded(String name, List<String> images);

    void onWhiteboardCleared(long uid);

    void onWhiteboardText(long uid, String text);

    void onWhiteboardReady();

    void onShareStarted(int status, String doc);
}
