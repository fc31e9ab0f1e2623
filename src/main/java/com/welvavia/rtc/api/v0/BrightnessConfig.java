package com.welvavia.rtc.api.v0;

/**
 * Value of the VideoBrightnessAdjuster option.
 */
public class BrightnessConfig {
    /**
     * A new instance has enabled false and every value 0, the Java defaults.
     */
    public boolean enabled;
    public float intensity;
    public float mode;
}
