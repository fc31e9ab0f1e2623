/*
 * File info from Whiteboard.getFileInfo; strings start empty, fileSize at 0.
 */
package com.welvavia.rtc.api;

public class WhiteboardFileInfo {
    public String fileName;
    public String fileUrl;
    public long fileSize;

    public WhiteboardFileInfo() {
        this.fileName = "";
        this.fileUrl = "";
    }
}
