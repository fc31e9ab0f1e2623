/*
 * Renders one input texture through a shader program into an offscreen RGBA texture that it owns.
 * Every call must run on a thread where the same GL context is current, in this order: p()
 * compiles, links and caches the locations; r() creates the framebuffer and output texture at the
 * wanted size; drawToTexture() or draw() renders each frame and returns the output texture id; b()
 * frees everything. These methods share the program id, the cached locations and the
 * framebuffer/texture pair. The uniform setters make this program current as a side effect.
 */
package com.welvavia.rtc.video;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A shader filter that draws an input texture into its own framebuffer texture. p() builds the
 * program, r() sizes the output, q() runs before each draw, b() frees the GL objects.
 */
public class GpuImageFilter {
    private final String vertexShaderSource;
    private final String fragmentShaderSource;
    private int program;
    /**
     * A location is -1 when the linked program lacks that name, and u() and w() then skip it.
     */
    private int positionLocation;
    private int texCoordLocation;
    private int textureLocation;
    private int texMatrixLocation;
    private int beautyLevelLocation;
    private int frameSizeLocation;
    private int textureSizeLocation;
    /**
     * Stored so that q() re-sends it on every draw; a level set before p() is still applied at the
     * first draw.
     */
    private float beautyLevel;
    private float[] textureTransform;
    private final int[] frameBuffer = new int[1];
    private final int[] frameTexture = new int[1];
    private int outputWidth;
    private int outputHeight;

    public GpuImageFilter(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    /** Builds the program and looks up the common attribute and uniform locations. */
    public void p() {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        // Deleting the shaders after linking only marks them; GL frees them when the program is
        // deleted in b().
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        positionLocation = GLES20.glGetAttribLocation(program, "position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureLocation = GLES20.glGetUniformLocation(program, "inputImageTexture");
        texMatrixLocation = GLES20.glGetUniformLocation(program, "textureTransform");
        beautyLevelLocation = GLES20.glGetUniformLocation(program, "beautyLevel");
        frameSizeLocation = GLES20.glGetUniformLocation(program, "frameSize");
        textureSizeLocation = GLES20.glGetUniformLocation(program, "textureSize");
    }

    /** Runs before each draw, with the program in use. */
    public void q() {
        u(beautyLevelLocation, beautyLevel);
        // The matrix is sent only once one has been set and the shader declares textureTransform.
        if (textureTransform != null && texMatrixLocation >= 0) {
            GLES20.glUniformMatrix4fv(texMatrixLocation, 1, false, textureTransform, 0);
        }
    }

    /** Sizes the output texture; it is rebuilt only when the size changes. */
    public void r(int width, int height) {
        // With the same size and an existing framebuffer there is nothing to rebuild. For example,
        // a second r(720, 1280) keeps the texture and r(1280, 720) replaces it. A first r(0, 0)
        // still builds, because frameBuffer[0] is 0.
        if (width == outputWidth && height == outputHeight && frameBuffer[0] != 0) {
            return;
        }
        deleteFrameBuffer();
        outputWidth = width;
        outputHeight = height;
        GLES20.glGenFramebuffers(1, frameBuffer, 0);
        GLES20.glGenTextures(1, frameTexture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture[0]);
        // Null data allocates the texture storage without uploading pixels; draw() fills it later.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture[0], 0);
        // Rebinding 0 leaves the default framebuffer current for other drawing.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** The program id. */
    public int g() {
        return program;
    }

    /** Sets a float uniform; -1 locations are skipped. */
    public void u(int location, float value) {
        // Skips a location of -1 and any call before p() or after b(), and nothing is stored for
        // later. So setFrameSize and setTextureSize called before p() have no effect.
        if (location >= 0 && program != 0) {
            GLES20.glUseProgram(program);
            GLES20.glUniform1f(location, value);
        }
    }

    /** Sets a vec2 uniform; -1 locations are skipped. */
    public void w(int location, float[] value) {
        if (location >= 0 && program != 0) {
            GLES20.glUseProgram(program);
            GLES20.glUniform2fv(location, 1, value, 0);
        }
    }

    /** Frees the program and the output texture. */
    public void b() {
        deleteFrameBuffer();
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            // Zeroing the ids makes a second b() do nothing and lets p() and r() build everything
            // again.
            program = 0;
        }
    }

    public void setBeautyLevel(float level) {
        beautyLevel = level;
        u(beautyLevelLocation, level);
    }

    public void setFrameSize(int width, int height) {
        w(frameSizeLocation, new float[]{width, height});
    }

    public void setTextureSize(int width, int height) {
        w(textureSizeLocation, new float[]{width, height});
    }

    public void setTextureTransform(float[] matrix) {
        textureTransform = matrix;
    }

    /** Draws an OES input texture into the output texture and returns the output texture id. */
    public int drawToTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // External OES textures, such as those a SurfaceTexture fills, need a fragment shader that
        // samples them with samplerExternalOES.
        return draw(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId, vertexBuffer, textureBuffer);
    }

    int draw(int target, int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // Needs r() to have run first. Without a framebuffer this binds 0 and draws to the default
        // framebuffer with a 0x0 viewport.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer[0]);
        GLES20.glViewport(0, 0, outputWidth, outputHeight);
        GLES20.glUseProgram(program);
        q();
        // GL reads client-side vertex arrays from each buffer's current position, so both are
        // rewound. Each holds 4 vertices of 2 floats, drawn as a triangle-strip quad.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        // The sampler reads texture unit 0, where the input was just bound.
        GLES20.glUniform1i(textureLocation, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(target, 0);
        // Unbinding returns drawing to the default framebuffer. The returned id stays valid until
        // r() resizes the output or b() frees it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return frameTexture[0];
    }

    private void deleteFrameBuffer() {
        if (frameTexture[0] != 0) {
            GLES20.glDeleteTextures(1, frameTexture, 0);
            frameTexture[0] = 0;
        }
        if (frameBuffer[0] != 0) {
            GLES20.glDeleteFramebuffers(1, frameBuffer, 0);
            frameBuffer[0] = 0;
        }
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }
}
