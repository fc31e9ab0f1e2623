/*
 * Per-frame metadata holder with timestamp, index and key-frame flag, all zero or false until set.
 */
package com.welvavia.rtc.api.v0;

public class FrameInfo {
    public long timestamp = 0L;
    public int index = 0;
    public boolean keyFrame = false;
}
