/*
 * Declares whiteboard operations: documents from files, images or save options, page navigation
 * and editing, tool and style settings, background and view control, vision sharing and following,
 * and peer messaging. Most calls answer with a QResult, while the document- and file-adding calls
 * answer with a String. Events return through the WhiteboardListener given to setCallback, and
 * BaseRtcEngine.getWhiteboard and getWhiteboardById hand out instances.
 */
package com.welvavia.rtc.api;

import java.util.List;

/**
 * Page-based drawing surface. switchDoc and deleteDoc take a file id string. gotoPage and
 * removePage take a numeric page. saveDocToImages takes a file id and a target folder.
 */
public interface Whiteboard {
    int getTotalSlideNumber();

    /**
     * Answers with a String like createDocWithConfig but takes no DocConvertOptions.
     */
    String createDocWithFilePath(String converterPath);

    int getCurrentSlideNumber();

    String getCurrentFileId();

    Constants.QResult switchDoc(String fileId);

    Constants.QResult setBackgroundImage(String url);

    /**
     * Pairs with stopFollowVision, as startShareVision pairs with stopShareVision.
     */
    Constants.QResult startFollowVision();

    /**
     * getView returns the same RtcWbView type this takes.
     */
    Constants.QResult setView(RtcWbView view);

    /**
     * factor is a float scale, and getCurrentScaleFactor returns a float of the same kind.
     */
    Constants.QResult setScaleFactor(float factor);

    Constants.QResult stopFollowVision();

    /**
     * Overload that adds a page number; the one-argument form takes only a url string.
     */
    Constants.QResult setBackgroundImage(String path, int pageNumber);

    Constants.QResult setVisible(boolean visible);

    /**
     * removePage(int, boolean) is the overload that adds a next flag, the same shape as
     * insertPage.
     */
    Constants.QResult removePage(int slideNumber);

    Constants.QResult prevPage();

    Constants.QResult setStamp(String stampPath);

    Constants.QResult stop();

    Constants.QResult enableShowDraws(boolean enable);

    RtcWbView getView();

    Constants.WBToolType getToolType();

    float getCurrentScaleFactor();

    /**
     * Colour calls take red, green, blue and alpha as floats from 0 to 1. setBackgroundColor
     * takes the same four.
     */
    Constants.QResult setForegroundColor(float red, float green, float blue, float alpha);

    Constants.QResult startShareVision();

    Constants.QResult undo();

    Constants.QResult deleteDoc(String fileId);

    Constants.QResult setBackgroundColor(float red, float green, float blue, float alpha);

    String getCurrentWhiteboardId();

    /**
     * Names no peer, while sendMessage names one by uid; both send a raw byte array.
     */
    Constants.QResult broadcastMessage(byte[] data);

    /**
     * Takes only a clone flag, while insertPage also takes a slide number.
     */
    Constants.QResult addPage(boolean clone);

    /**
     * Takes the same sync and clearType as clearContents, but names one user by uid.
     */
    Constants.QResult clearUserContents(long peerUid, boolean sync, Constants.WBClearType clearType);

    /**
     * Returns a WhiteboardFileInfo with the file's name, URL and size.
     */
    WhiteboardFileInfo getFileInfo(String fileId);

    Constants.QResult insertPage(int slideNumber, boolean next);

    Constants.QResult setBackgroundImageScalingMode(Constants.WBImageScalingMode imageScalingMode);

    List<String> listFiles();

    Constants.QResult clearContents(boolean sync, Constants.WBClearType clearType);

    Constants.QResult setFillColor(float red, float green, float blue, float alpha);

    Constants.QResult nextPage();

    Constants.QResult redo();

    Constants.QResult syncVision();

    /**
     * WhiteboardListener.onRoleChanged reports a value of this same WBRoleType.
     */
    Constants.QResult setRoleType(Constants.WBRoleType roleType);

    Constants.QResult close();

    Constants.QResult setFillType(Constants.WBFillType type);

    Constants.QResult addAudio(String path);

    String addH5File(String path, String filename);

    Constants.QResult stopShareVision();

    Constants.QResult setFontSize(int size);

    Constants.QResult sendMessage(long peerUid, byte[] data);

    /**
     * Takes WhiteboardUploadOptions with path, title and replace, while setStamp takes a bare path
     * string.
     */
    Constants.QResult addStamp(WhiteboardUploadOptions stampInfo);

    Constants.QResult addImage(String path);

    /**
     * Returns the new file's id as a String rather than a QResult.
     */
    String createDocWithConfig(String converterPath, DocConvertOptions convertConfig);

    Constants.QResult saveDocToImages(String fileId, String dirPath);

    /**
     * Takes the same List of image paths as createDocWithImages and also answers with a String.
     */
    String addBackgroundImages(List<String> imagePaths);

    Constants.QResult setFileCachePath(String filePath);

    Constants.QResult setLineWidth(int width);

    /**
     * Takes a WBSnapshotMode and a file path and answers with a QResult, not image data.
     */
    Constants.QResult snapshot(Constants.WBSnapshotMode mode, String filePath);

    Constants.QResult setCallback(Whiteboard.WhiteboardListener callback);

    Constants.QResult gotoPage(int slideNumber);

    Constants.QResult setFontStyle(Constants.WBFontStyle style);

    Constants.QResult addVideo(String path);

    Constants.QResult setToolType(Constants.WBToolType toolType);

    Constants.QResult removePage(int slideNumber, boolean next);

    /**
     * Takes WhiteboardSaveOptions with a file name and page names and answers with a String.
     */
    String addDoc(WhiteboardSaveOptions args);

    String createDocWithImages(List<String> imagePaths);

    public interface WhiteboardListener {
        void onWhiteboardCleared(long peerUid);

        void onWhiteboardData(long peerUid, byte[] data);

        void onRoleChanged(Constants.WBRoleType role);

        /**
         * step and totalStep tell how far the conversion of docId has come.
         */
        void onConvertProgress(Constants.QResult result, String docId, int step, int totalStep);

        /**
         * Both arguments are plain ints: the current index and a direction.
         */
        void onSlideChanged(int currentIndex, int direction);

        void onShareStarted(Constants.QResult result, String docId);

        void onShareEnded(Constants.QResult result, String docId);

        void onLaserPointer(long peerUid);

        void onDocUpdated(Constants.QResult result, String docId, String docName);

        /**
         * Pairs a file id with a list of image paths.
         */
        void onImagesLoaded(String fileId, List<String> imagePaths);

        void onDocStatus(Constants.QResult result, String docId);

        void onPageChanged(Constants.QResult result, String docId);

        void onDocPageLoaded(Constants.QResult result, String docId);

        void onDocClosed();

        void onDocError(Constants.QResult result, String docId);

        void onWhiteboardReady();

        void onFileDownloaded(String fileId, Constants.WBImageState state);

        void onWhiteboardText(long peerUid, String text);

        /**
         * Reports a float scale of the kind setScaleFactor takes.
         */
        void onScaleChanged(float scale);

        void onPeerPointer(long peerUid);
    }
}
