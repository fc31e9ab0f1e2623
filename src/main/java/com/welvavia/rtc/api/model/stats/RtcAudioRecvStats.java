package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Figures of one stats report, as the stats handler fills them in.
 */
public class RtcAudioRecvStats {
    /**
     * userId says whose received audio these figures are for. The fields are public so the stats
     * handler writes them directly.
     */
    public long userId;
    public long bytesReceived;
    public long bitrate;
    public long packetsLost;
    public float lossRatio;
    public short outputLevel;
    public short stutterScore;
    public Constants.AudioCodecType codecType;
    public int jitterBufferDelay;
}
