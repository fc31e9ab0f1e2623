/*
 * CPU and memory usage figures as public fields, zero until set.
 */
package com.welvavia.rtc.api.v0.stats;

public class SystemStats {
    public int cpuUsage;
    public int memoryUsage;
    public long physicalMemory;
    public long workingSet;
}
