/*
 * Input to Whiteboard.addDoc; fileName starts empty and pageNames null.
 */
package com.welvavia.rtc.api;

import java.util.List;

public class WhiteboardSaveOptions {
    public String fileName;
    public List<String> pageNames;

    public WhiteboardSaveOptions() {
        this.fileName = "";
    }
}
