/*
 * A plain mutable holder with public fields. A new instance is disabled, unmirrored, unrotated and
 * has scale 0 until the caller sets the fields.
 */
package com.welvavia.rtc.api.v0;

/**
 * Value of the PanoOptionBuiltinTransform option.
 */
public class BuiltinTransformConfig {
    public boolean enabled;
    public boolean mirror;
    public float rotation;
    public float scaleX;
    public float scaleY;
    public float translateX;
    public float translateY;
    public float pivotX;
    public float pivotY;
}
