package com.welvavia.rtc.api.model.stats;

import com.welvavia.rtc.api.Constants;

/**
 * Figures of one stats report, as the stats handler fills them in.
 */
public class RtcVideoRecvStats {
    /**
     * userId and streamId name the received stream; the other fields are that stream's figures.
     */
    public long userId;
    public int streamId;
    public long bytesReceived;
    public long bitrate;
    public long packetsLost;
    public float lossRatio;
    public int plisSent;
    public int width;
    public int height;
    public int framerate;
    public Constants.VideoCodecType codecType;
}
