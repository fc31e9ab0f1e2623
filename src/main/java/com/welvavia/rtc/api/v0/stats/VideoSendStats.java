package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Per-stream send-side video counters; streamId identifies which sent stream the figures belong
 * to.
 */
public class VideoSendStats {
    public int streamId;
    public long bytes;
    public int rtt;
    public long lossCount;
    public float lossRatio;
    public long bitrate;
    public int width;
    public int height;
    public int framerate;
    public int pliCount;
    public Constants.VideoCodecType codecType;
}
