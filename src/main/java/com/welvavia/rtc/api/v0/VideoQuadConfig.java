package com.welvavia.rtc.api.v0;

/**
 * Value of a stream's builtin transform option: on or off, a flip flag and the corner values.
 */
public class VideoQuadConfig {
    /**
     * A new instance has both flags false and every corner value 0, the Java defaults.
     */
    public boolean enabled;
    public boolean flip;
    public float x1;
    public float y1;
    public float x2;
    public float y2;
    public float x3;
    public float y3;
    public float x4;
}
