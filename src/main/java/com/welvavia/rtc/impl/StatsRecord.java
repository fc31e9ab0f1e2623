package com.welvavia.rtc.impl;

import video.pano.d4.a.a.b_2;

/**
 * Holds one labelled stats value with its time; fields start as empty strings and zero, so getters
 * never return null unless a setter stored null.
 */
public class StatsRecord {
    private String label = "";
    private String value = "";
    private long time = 0;

    @video.pano.d4.a.a.a
    @b_2
    public long getTime() {
        return time;
    }

    @video.pano.d4.a.a.a
    @b_2
    public String getLabel() {
        return label;
    }

    @video.pano.d4.a.a.a
    @b_2
    public String getValue() {
        return value;
    }

    @video.pano.d4.a.a.a
    @b_2
    void setTime(long time) {
        this.time = time;
    }

    @video.pano.d4.a.a.a
    @b_2
    void setLabel(String label) {
        this.label = label;
    }

    @video.pano.d4.a.a.a
    @b_2
    void setValue(String value) {
        this.value = value;
    }
}
