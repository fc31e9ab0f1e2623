/*
 * Width, height, stride and rotation passed with buffers; each starts at 0.
 */
package com.welvavia.rtc.api;

public class FrameDimensions {
    public int width;
    public int height;
    public int stride;
    public int rotation;
}
