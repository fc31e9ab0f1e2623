/*
 * Draws a texture through a 4x4 matrix sent to the shader uniform transformMatrix. After the
 * parent's p(), p() looks up that uniform's location; after the parent's q(), q() uploads the
 * matrix given to setTransform3D, so q() relies on p() having run first. The two draw methods
 * differ only in the texture target they hand to the inherited draw.
 */
package com.welvavia.rtc.video;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A filter that draws its input through a 3D transform matrix, from an OES or a 2D texture.
 */
public class GpuImageTransformFilter extends GpuImageFilter {
    private int transformLocation;
    private float[] transform;
    private boolean ignoreAspectRatio;
    private boolean anchorTopLeft;

    public GpuImageTransformFilter(String vertexShaderSource, String fragmentShaderSource) {
        super(vertexShaderSource, fragmentShaderSource);
    }

    @Override
    public void p() {
        super.p();
        transformLocation = GLES20.glGetUniformLocation(g(), "transformMatrix");
    }

    @Override
    public void q() {
        super.q();
        // Skipped when no matrix was set or the uniform is absent, since glGetUniformLocation
        // returns -1 for a name the program does not use.
        if (transform != null && transformLocation >= 0) {
            GLES20.glUniformMatrix4fv(transformLocation, 1, false, transform, 0);
        }
    }

    public void setIgnoreAspectRatio(boolean ignore) {
        ignoreAspectRatio = ignore;
    }

    public void setAnchorTopLeft(boolean anchor) {
        anchorTopLeft = anchor;
    }

    public void setTransform3D(float[] matrix) {
        transform = matrix;
    }

    public int drawOesToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        return draw(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, vertexBuffer, textureBuffer);
    }

    public int drawTexture2dToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        return draw(GLES20.GL_TEXTURE_2D, textureId, vertexBuffer, textureBuffer);
    }
}
