package com.welvavia.rtc.api;

/**
 * How a document is converted for the whiteboard.
 */
public class DocConvertRequest {
    public Constants.WBDocConvertType convertType = Constants.WBDocConvertType.JPG;
    public boolean converting;
}
