/*
 * Four long counters, bandwidth plus three bitrates, all zero until set.
 */
package com.welvavia.rtc.api.v0.stats;

public class BweStats {
    public long bandwidth;
    public long encodeBitrate;
    public long transmitBitrate;
    public long retransmitBitrate;
}
