package com.welvavia.rtc.api;

/**
 * A stamp image for the whiteboard: its path, its name and whether it stays fixed.
 */
public class StampInfo {
    public String path;
    public String name;
    public boolean fixed;
}
