package com.welvavia.rtc.api.v0.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Send-side audio counters filled in elsewhere; codec stays null until set.
 */
public class AudioSendStats {
    public long packetsSent;
    public long bytesSent;
    public long rtt;
    public float lossRate;
    public int bitrate;
    public short channels;
    public boolean dtxEnabled;
    public Constants.AudioCodecType codec;
}
