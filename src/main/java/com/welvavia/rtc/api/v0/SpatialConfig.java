/*
 * Enable flag with two float offsets, disabled and zeroed by default.
 */
package com.welvavia.rtc.api.v0;

public class SpatialConfig {
    public boolean enabled = false;
    public float offsetX = 0f;
    public float offsetY = 0f;
}
