package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Per-stream send-side video counters; streamIndex identifies which sent stream the figures belong
 * to.
 */
public class VideoSendStats {
    public int streamIndex;
    public long bytesSent;
    public long packetsSent;
    public long packetsLost;
    public float lossRate;
    public int bitrate;
    public int width;
    public int height;
    public int frameRate;
    public int qp;
    public Constants.VideoCodecType codec;
}
