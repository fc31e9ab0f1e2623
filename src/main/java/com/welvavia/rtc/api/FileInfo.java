package com.welvavia.rtc.api;

/**
 * A whiteboard file's label, value and time, as the native side reports them.
 */
public class FileInfo {
    public String label;
    public String value;
    public long time;
}
