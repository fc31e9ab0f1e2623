package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Receive-side audio counters filled in elsewhere; all fields start at zero, and codecType starts
 * null.
 */
public class AudioRecvStats {
    public long userId;
    public long bytes;
    public long lossCount;
    public long bitrate;
    public float lossRatio;
    public short audioLevel;
    public short stutter;
    public Constants.AudioCodecType codecType;
}
