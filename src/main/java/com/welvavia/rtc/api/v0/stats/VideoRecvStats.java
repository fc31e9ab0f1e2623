package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Receive-side video counters; lossCount is a long here while streamId and the frame figures
 * are ints.
 */
public class VideoRecvStats {
    public long userId;
    public long lossCount;
    public long bytes;
    public long bitrate;
    public float lossRatio;
    public int framerate;
    public int width;
    public int height;
    public int streamId;
    public int pliCount;
    public Constants.VideoCodecType codecType;
}
