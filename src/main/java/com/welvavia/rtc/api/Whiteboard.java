package com.welvavia.rtc.api;

import java.util.List;

/**
 * Page-based drawing surface. gotoPage, selectPage and deletePage take a page id string.
 * selectPageIndex takes a numeric position. renamePage takes the old and new names.
 */
public interface Whiteboard {
    int getPageCount();

    String getPageInfo(String pageId);

    int getPageIndex();

    String getCurrentPage();

    Constants.QResult gotoPage(String pageId);

    Constants.QResult setBackgroundImage(String url);

    Constants.QResult lockBoard();

    Constants.QResult setView(RtcWbView view);

    /**
     * scale is a float factor, and getZoom returns a float of the same kind.
     */
    Constants.QResult setZoom(float scale);

    Constants.QResult unlockBoard();

    Constants.QResult setWatermark(String text, int color);

    Constants.QResult setReadOnly(boolean readOnly);

    Constants.QResult setPageWidth(int width);

    Constants.QResult exportPdf();

    Constants.QResult setPageTitle(String title);

    Constants.QResult stop();

    Constants.QResult enableDrawing(boolean enabled);

    RtcWbView getView();

    Constants.WBToolType getTool();

    float getZoom();

    /**
     * Shape calls take left, top, right, bottom as floats. drawLine takes start and end points
     * instead.
     */
    Constants.QResult drawEllipse(float left, float top, float right, float bottom);

    Constants.QResult startDrawing();

    Constants.QResult undo();

    Constants.QResult deletePage(String pageId);

    Constants.QResult drawLine(float startX, float startY, float endX, float endY);

    String getBoardId();

    Constants.QResult drawImage(byte[] data);

    Constants.QResult setAutoScroll(boolean enabled);

    /**
     * Takes the same keepBackground and type as clearPage, but names one user by uid.
     */
    Constants.QResult clearWhiteboardForUser(long uid, boolean keepBackground, Constants.WBClearType type);

    WhiteboardFileInfo getFileInfo(String fileId);

    Constants.QResult setLayerLocked(int layer, boolean locked);

    Constants.QResult setImageScaling(Constants.WBImageScalingMode mode);

    List<String> getPageList();

    Constants.QResult clearPage(boolean keepBackground, Constants.WBClearType type);

    Constants.QResult drawRectangle(float left, float top, float right, float bottom);

    Constants.QResult clearAll();

    Constants.QResult clearSelection();

    Constants.QResult reset();

    Constants.QResult setRole(Constants.WBRoleType role);

    Constants.QResult close();

    Constants.QResult setFillType(Constants.WBFillType type);

    Constants.QResult selectPage(String pageId);

    String buildPagePath(String first, String second);

    Constants.QResult endDrawing();

    Constants.QResult setFontSize(int size);

    Constants.QResult uploadImage(long uid, byte[] data);

    Constants.QResult uploadFile(WhiteboardUploadOptions options);

    Constants.QResult loadFile(String fileId);

    /**
     * Returns a String rather than a QResult, unlike the other file calls.
     */
    String exportFile(String path, DocConvertOptions options);

    Constants.QResult renamePage(String oldName, String newName);

    String joinPageNames(List<String> names);

    Constants.QResult removeFile(String fileId);

    Constants.QResult setPenWidth(int width);

    Constants.QResult takeSnapshot(Constants.WBSnapshotMode mode, String path);

    Constants.QResult setListener(Whiteboard.WhiteboardListener listener);

    Constants.QResult selectPageIndex(int index);

    Constants.QResult setFontStyle(Constants.WBFontStyle style);

    Constants.QResult openFile(String fileId);

    Constants.QResult setTool(Constants.WBToolType tool);

    Constants.QResult setLayerVisible(int layer, boolean visible);

    String getSavePath(WhiteboardSaveOptions options);

    String serializePages(List<String> names);

    /**
     * Results of whiteboard operations arrive here with a QResult and the page, file or path they
     * concern.
     */
    public interface WhiteboardListener {
        void onUserJoined(long uid);

        void onDataReceived(long uid, byte[] data);

        void onRoleChanged(Constants.WBRoleType role);

        /**
         * width and height are the page size delivered with the page result.
         */
        void onPageResult(Constants.QResult result, String pageId, int width, int height);

        void onSizeChanged(int width, int height);

        void onUploadResult(Constants.QResult result, String fileId);

        void onSaveResult(Constants.QResult result, String path);

        void onUserLeft(long uid);

        void onOperationResult(Constants.QResult result, String first, String second);

        void onPagesUpdated(String fileId, List<String> pages);

        void onClearResult(Constants.QResult result, String pageId);

        void onResult(Constants.QResult result, String message);

        void onDownloadResult(Constants.QResult result, String path);

        void onClosed();

        void onDeleteResult(Constants.QResult result, String fileId);

        void onDrawStarted();

        void onImageStateChanged(String url, Constants.WBImageState state);

        void onUserInfoChanged(long uid, String info);

        void onScaleChanged(float scale);

        void onUserKicked(long uid);
    }
}
