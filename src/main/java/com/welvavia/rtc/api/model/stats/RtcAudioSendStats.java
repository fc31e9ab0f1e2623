package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Figures of one stats report, as the stats handler fills them in.
 */
public class RtcAudioSendStats {
    /**
     * Public fields written directly by the stats handler, so a rename must be made there too.
     */
    public long bytesSent;
    public long bitrate;
    public long packetsLost;
    public float lossRatio;
    public int rtt;
    public short inputLevel;
    public boolean inputActiveFlag;
    public Constants.AudioCodecType codecType;
}
