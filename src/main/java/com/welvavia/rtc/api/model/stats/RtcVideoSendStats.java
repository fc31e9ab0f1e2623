package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Figures of one stats report, as the stats handler fills them in.
 */
public class RtcVideoSendStats {
    /**
     * streamId names the sent stream these figures are for.
     */
    public int streamId;
    public long bytesSent;
    public long bitrate;
    public long packetsLost;
    public float lossRatio;
    public int rtt;
    public int plisReceived;
    public int width;
    public int height;
    public int framerate;
    public Constants.VideoCodecType codecType;
}
