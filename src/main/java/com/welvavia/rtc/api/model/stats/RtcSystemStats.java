package com.welvavia.rtc.api.model.stats;

/**
 * Figures of one stats report, as the stats handler fills them in.
 */
public class RtcSystemStats {
    /**
     * Plain public fields: a new object has every figure at 0 until the handler fills it in.
     */
    public int totalCpuUsage;
    public int memoryUsage;
    public long totalPhysMemory;
    public long workingSetSize;
}
