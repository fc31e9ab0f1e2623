/*
 * Declares callbacks for a byte array tagged with a long uid, and for a new width and height.
 */
package com.welvavia.rtc.impl;

public interface FrameDataListener {
    void onRawData(long uid, byte[] data);

    void onSizeChanged(int width, int height);
}
