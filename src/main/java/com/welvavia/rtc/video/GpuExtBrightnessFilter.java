/*
 * Extends GpuImageFilter with three uniforms: brightness, a distance normalization factor and a
 * one-texel step. It keeps the first two in fields so they can be sent again.
 */
package com.welvavia.rtc.video;

import android.opengl.GLES20;

public class GpuExtBrightnessFilter extends GpuImageFilter {
    private static final String TAG = "GPUImageExtBrightnessFilter";

    private float brightness;
    /**
     * Defaults to 8.0, the same as the observer's default.
     */
    private float distanceNormalizationFactor = 8.0f;
    private int brightnessLocation;
    private int distanceNormalizationLocation;
    private int singleStepOffsetLocation;

    public GpuExtBrightnessFilter(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }

    private void updateSingleStepOffset(float width, float height) {
        // A 640×480 target gives {1/640, 1/480}, about {0.00156, 0.00208}.
        w(singleStepOffsetLocation, new float[]{(1.0f / width), (1.0f / height)});
    }

    public void setBrightness(float value) {
        brightness = value;
        u(brightnessLocation, value);
    }

    public void setDistanceNormalization(float value) {
        distanceNormalizationFactor = value;
        u(distanceNormalizationLocation, value);
    }

    @Override
    public void p() {
        super.p();
        // Locations are looked up after super.p(), using g() as the program handle.
        brightnessLocation = GLES20.glGetUniformLocation(g(), "brightness");
        distanceNormalizationLocation = GLES20.glGetUniformLocation(g(), "distanceNormalizationFactor");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(g(), "singleStepOffset");
    }

    @Override
    public void q() {
        // Re-sends the stored values after super.q(), so values set earlier are applied again.
        super.q();
        setBrightness(brightness);
        setDistanceNormalization(distanceNormalizationFactor);
    }

    @Override
    public void r(int width, int height) {
        super.r(width, height);
        updateSingleStepOffset(width, height);
    }
}
