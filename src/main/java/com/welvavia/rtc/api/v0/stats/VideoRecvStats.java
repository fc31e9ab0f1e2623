package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Receive-side video counters; packetsLost is an int here while the other packet and byte counters
 * are longs.
 */
public class VideoRecvStats {
    public long packetsReceived;
    public int packetsLost;
    public long bytesReceived;
    public long framesDecoded;
    public long decodeTimeMs;
    public float frameRate;
    public int width;
    public int height;
    public int renderFrameRate;
    public int jitterMs;
    public Constants.VideoCodecType codec;
}
