package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Receive-side audio counters filled in elsewhere; all fields start at zero, and codec starts
 * null.
 */
public class AudioRecvStats {
    public long packetsReceived;
    public long bytesReceived;
    public long packetsLost;
    public long jitter;
    public float lossRate;
    public short channels;
    public short sampleSize;
    public Constants.AudioCodecType codec;
}
