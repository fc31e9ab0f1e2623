package com.welvavia.rtc.api.v0.stats;

/**
 * Bandwidth estimation figures held as longs; all start at zero.
 */
public class BweStats {
    public long availableBitrate;
    public long targetBitrate;
    public long actualBitrate;
    public long retransmitBitrate;
}
