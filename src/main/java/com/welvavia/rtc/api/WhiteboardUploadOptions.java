/*
 * Input to Whiteboard.addStamp; path starts null, title empty, replace false.
 */
package com.welvavia.rtc.api;

public class WhiteboardUploadOptions {
    public String path;
    public String title;
    public boolean replace;

    public WhiteboardUploadOptions() {
        this.title = "";
        this.replace = false;
    }
}
