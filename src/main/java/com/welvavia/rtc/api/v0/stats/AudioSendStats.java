package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Send-side audio counters filled in elsewhere; codecType stays null until set.
 */
public class AudioSendStats {
    public long lossCount;
    public long bytes;
    public int rtt;
    public float lossRatio;
    public long bitrate;
    public short audioLevel;
    public boolean active;
    public Constants.AudioCodecType codecType;
}
