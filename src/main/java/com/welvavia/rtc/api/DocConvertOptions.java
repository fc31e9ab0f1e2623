/*
 * Options for Whiteboard.createDocWithConfig; a new instance converts to JPG with keepRatio off.
 */
package com.welvavia.rtc.api;

public class DocConvertOptions {
    public Constants.WBDocConvertType convertType;
    public boolean keepRatio;

    public DocConvertOptions() {
        this.convertType = Constants.WBDocConvertType.JPG;
        this.keepRatio = false;
    }
}
