package com.welvavia.rtc.api.model.stats;

/**
 * Figures of one stats report, as the stats handler fills them in.
 */
public class RtcVideoBweStats {
    /**
     * Plain public fields: a new object has every figure at 0 until the handler fills it in.
     */
    public long bandwidth;
    public long encodeBitrate;
    public long transmitBitrate;
    public long retransmitBitrate;
}
