/*
 * Runs GPU filters on captured video frames. accept starts a dedicated handler thread on first use
 * and hands each j3 buffer off for smoothing, 3D or perspective transform, brightness and an
 * app-supplied TextureFrameProcessor. The external filter, its texture type, the CPU-copy flag and
 * the beautify flag are guarded by lock. The GL filters are built lazily inside the handed-off
 * tasks. Transform state is kept as scale, rotation, translation and four quad corners, which
 * updateTransform or updateQuad turn into transformMatrix. An OES external filter and beautify
 * exclude each other, and release tears everything down on the filter thread.
 */
package com.welvavia.rtc.video;

import android.opengl.GLES20;
import android.os.Handler;
import android.os.HandlerThread;

import app.filter.FrameFilter;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.TextureFrameProcessor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import video.pano.RendererCommon;
import video.pano.VideoFrame;
import video.pano.YuvHelper;
import video.pano.android.gpuimage.util.b_2;
import video.pano.j3;
import video.pano.k3;
import video.pano.EngineFactory;
import video.pano.CaptureSink;
import video.pano.rtc.impl.PLogger;

public class CocoCaptureFrameObserver implements FrameFilter {
    private static final String TAG = "CocoCaptureFrameObserver";
    private GpuImageFilter beautyFilter;
    private GpuImageTransformFilter transformFilter;
    private GpuImageTransformFilter oesTransformFilter;
    private GpuExtBrightnessFilter brightnessFilter;
    private GpuImageTransformFilter externalOesFilter;
    private HandlerThread filterThread = null;
    private Handler handler = null;
    private CaptureSink glHelper = null;
    private final Object lock = new Object();
    /**
     * Set by setExternalVideoFilter and setBeautifyEnabled; the next filter task calls
     * glHelper.g() again and clears it.
     */
    private boolean needsRefresh = false;
    private boolean beautifyEnabled = false;
    /**
     * Kept in 0..1 by setBeautyLevel and pushed into beautyFilter when that filter is created or
     * updated.
     */
    private float beautyLevel = 0.5f;
    private TextureFrameProcessor externalFilter = null;
    private Constants.TextureType textureType = Constants.TextureType.Texture2D;
    /**
     * When true and an external filter is set, accept copies each frame to I420 bytes that are
     * passed to processFrame.
     */
    private boolean needsCpuCopy = false;
    private ByteBuffer yuvBuffer = null;
    private boolean smoothingEnabled = false;
    private boolean transformEnabled = false;
    private boolean brightnessEnabled = false;
    private float brightness = 0.0f;
    /**
     * Default 8.0 equals what setDistanceNormalization(0.6) yields, since 20 − 20 × 0.6 = 8.
     */
    private float distanceNormalization = 8.0f;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private float rotationX = 0.0f;
    private float rotationY = 0.0f;
    private float rotationZ = 0.0f;
    private float translationY = 0.0f;
    private float translationX = 0.0f;
    /**
     * Matrix handed to the transform filters every frame; written by updateTransform, by
     * updateQuad and by the first external OES conversion.
     */
    private float[] transformMatrix = new float[16];
    /**
     * Perspective matrix filled by computeWarpMatrix; updateQuad copies it into transformMatrix
     * while transform is on.
     */
    private float[] textureMatrix = new float[16];
    private boolean mirrored = false;
    /**
     * Default corners: 0 at (1,0), 1 at (0,0), 2 at (1,1), 3 at (0,1); the same values are
     * restored by updateQuad with reset and by setTransformEnabled(false).
     */
    private float cornerX0 = 1.0f;
    private float cornerY0 = 0.0f;
    private float cornerX1 = 0.0f;
    private float cornerY1 = 0.0f;
    private float cornerX2 = 1.0f;
    private float cornerY2 = 1.0f;
    private float cornerX3 = 0.0f;
    private float cornerY3 = 1.0f;
    /**
     * Read as srcX0, srcY0, srcX1, srcY1 by computeWarpMatrix.
     */
    private float[] sourceCoords = new float[]{0.0f, 0.0f, 1.0f, 1.0f};
    /**
     * True after updateQuad, false after updateTransform; it selects flippedVertexBuffer instead
     * of vertexBuffer, and it sets the aspect and anchor flags of a transform filter when that
     * filter is first built.
     */
    private boolean quadChanged = false;
    /**
     * Rotation of the last accepted frame, 270 until the first one arrives;
     * adjustCornersForRotation uses it to decide which corner each offset moves.
     */
    private int frameRotation = 270;
    private CaptureSink.CaptureSinkListener glContextFactory;

    /**
     * Quad spanning −1..1 on both axes, corners ordered (−1,−1), (1,−1), (−1,1), (1,1).
     */
    public static final float[] VERTEX_COORDS = new float[]{
            -1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * The same corner order in 0..1 units; it fills flippedVertexBuffer, which serves as vertices
     * while a quad is active.
     */
    public static final float[] TEXTURE_COORDS = new float[]{
            0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer flippedVertexBuffer;
    private final FloatBuffer textureCoordBuffer;

    public CocoCaptureFrameObserver(CaptureSink.CaptureSinkListener contextFactory) {
        glContextFactory = contextFactory;
        // Each buffer is direct, uses native byte order and takes 4 bytes per float so GL can read
        // it; each is rewound to position 0 after filling so reads start at the first value.
        vertexBuffer = ByteBuffer.allocateDirect(VERTEX_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(VERTEX_COORDS).position(0);
        flippedVertexBuffer = ByteBuffer.allocateDirect(TEXTURE_COORDS.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        flippedVertexBuffer.put(TEXTURE_COORDS).position(0);
        textureCoordBuffer = ByteBuffer.allocateDirect(b_2.a.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureCoordBuffer.put(b_2.a).position(0);
        android.opengl.Matrix.setIdentityM(transformMatrix, 0);
        android.opengl.Matrix.setIdentityM(textureMatrix, 0);
    }

    // native methods for shader loading.
    private native String LoadVertexShader();

    private native String LoadFragmentShader();

    private native String LoadExtBrightnessVertexShader();

    private native String LoadExtBrightnessOesFragmentShader();

    private native String LoadTransformVertexShader();

    private native String LoadTransformFragmentShader();

    private native String LoadTransformOesFragmentShader();

    // builds a perspective matrix from the source rectangle and the four quad corners
    private void computeWarpMatrix(float[] result, float[] source, float dstX0, float dstY0,
                                   float dstX1, float dstY1, float dstX2, float dstY2, float dstX3, float dstY3) {
        // The source rectangle is {x0, y0, x1, y1}; with the default {0,0,1,1}, every term
        // multiplied by srcX0 or srcY0 drops out.
        float srcX0 = source[0];
        float srcY0 = source[1];
        float srcX1 = source[2];
        float srcY1 = source[3];

        float deltaX10 = dstX1 - dstX0;
        float deltaX21 = dstX2 - dstX1;
        float deltaX32 = dstX3 - dstX2;
        float deltaX20 = dstX2 - dstX0;
        float deltaX31 = dstX3 - dstX1;

        float y1y2Term = dstY1 * dstY2 * (dstX0 - dstX3);
        float y0y3Term = dstY0 * dstY3 * deltaX21;
        // detW, detH, the numerators and the denominator are closed-form terms of the projective
        // mapping between the source rectangle and the four destination points; they are shared
        // between entries to avoid recomputing products.
        float detW = dstY0 * dstY2 * deltaX31 + (dstY1 * dstY3 * deltaX20 + y1y2Term - y0y3Term);
        float numerator0 = -srcY1 * detW;
        float detH = dstY0 * dstY1 * deltaX32 + (dstY2 * dstY3 * deltaX10 + y1y2Term + y0y3Term);
        float numerator4 = srcX1 * detH;
        float srcY1X0 = srcY1 * srcX0;
        float y2Dx31 = dstY2 * deltaX31;
        float y1Dx32 = dstY1 * deltaX32;
        float srcX1Y0 = srcX1 * srcY0;
        float numerator12 = detW * srcY1X0 - (dstY3 * deltaX21 - y2Dx31 + y1Dx32) * (srcY1 * srcX1 * dstY0)
                - detH * srcX1Y0;
        float x0y1Dx32 = dstY1 * dstX0 * deltaX32;
        float y0x1 = dstY0 * dstX1;
        float y2x0 = dstY2 * dstX0;
        float y2x1 = dstY2 * dstX1;
        float numerator1 = (y2x1 * dstX3 + (-dstY3 * deltaX10 * dstX2 + x0y1Dx32 - y0x1 * deltaX32
                - y2x0 * dstX3)) * srcY1;
        float y3x1 = dstY3 * dstX1;
        float y1Dx20 = dstY1 * deltaX20;
        float numerator5 = (dstY0 * dstX2 * deltaX31 + (y3x1 * deltaX20 - y2x0 * deltaX31 - y1Dx20 * dstX3))
                * srcX1;
        float y3Dx10 = dstY3 * deltaX10;
        float numerator13 = -(((-dstX1 + dstX3) * (srcY0 * dstY0 * dstX2) + ((dstX0 - dstX2) * (dstY1 * srcY0) * dstX3
                + (srcY1 * dstY1 * dstX0 * deltaX32 + ((srcY1 * dstX0 * deltaX21 + srcY0 * dstX1 * deltaX20) * dstY3
                - (srcY1 + srcY0) * dstY2 * dstX0 * deltaX31)))) * srcX1
                - ((-dstX2 + dstX3) * y0x1 + ((dstX0 - dstX1) * dstY2 * dstX3 + (y3Dx10 * dstX2 - x0y1Dx32)))
                * srcY1X0);
        float y2Dx10 = dstY2 * deltaX10;
        float numerator3 = ((-dstY0 + dstY1) * deltaX32 + (y2Dx10 - y3Dx10)) * srcY1;
        float y3Dx20 = deltaX20 * dstY3;
        float numerator7 = ((dstY0 - dstY2) * deltaX31 + (-dstY1 * deltaX20 + y3Dx20)) * srcX1;
        float denominator = ((dstY2 * dstX3 + (dstY1 * dstX2 + (-y2x1 + y3x1) - dstX2 * dstY3 - dstY1 * dstX3))
                * srcX1 + (dstY0 * deltaX32 + (-y2Dx10 + y3Dx10) - y1Dx32) * srcX0) * srcY1
                + (y1Dx20 - y3Dx20 - dstY0 * deltaX31 + y2Dx31) * srcX1Y0;
        // Keeps the divisor at least 1e-4 in magnitude while preserving its sign; an exact 0
        // becomes −1e-4 because 0 > 0 is false, so a degenerate quad yields large but finite
        // entries.
        if (Math.abs(denominator) < 1.0E-4f) {
            denominator = denominator > 0.0f ? 1.0E-4f : -1.0E-4f;
        }
        // Worked case: the default source with default corners passed as dst0=(1,0), dst1=(1,1),
        // dst2=(0,0), dst3=(0,1) gives denominator 1, result[0]=1, result[5]=−1 and result[13]=1,
        // with all other x/y terms 0. In column-major layout, (x, y) therefore maps to (x, 1 − y).
        result[0] = numerator0 / denominator;
        result[1] = numerator1 / denominator;
        // The z row and column stay as identity; elements 3 and 7 hold the projective terms in the
        // bottom row, and element 15 is fixed at 1.
        result[2] = 0.0f;
        result[3] = numerator3 / denominator;
        result[4] = numerator4 / denominator;
        result[5] = numerator5 / denominator;
        result[6] = 0.0f;
        result[7] = numerator7 / denominator;
        result[8] = 0.0f;
        result[9] = 0.0f;
        result[10] = 1.0f;
        result[11] = 0.0f;
        result[12] = numerator12 / denominator;
        result[13] = numerator13 / denominator;
        result[14] = 0.0f;
        result[15] = 1.0f;
    }

    // adjust quad corners based on frame rotation and mirroring
    private void adjustCornersForRotation(float dx, float dy, float dx2, float dy2,
                                          float dx3, float dy3, float dx4, float dy4) {
        // Each argument pair is one corner offset. Which stored corner it moves, whether x and y
        // swap, and the sign all depend on frameRotation and mirrored. Any rotation other than 0,
        // 90, 180 or 270 leaves the corners unchanged.
        switch (frameRotation) {
            case 0:
                if (!mirrored) {
                    // At 0 degrees x and y swap: the first pair moves corner 1 (dx goes into its
                    // y), and the fourth pair moves corner 2.
                    cornerY1 += dx;
                    cornerX1 += dy;
                    cornerY3 += dx2;
                    cornerX3 += dy2;
                    cornerY2 += dx4;
                    cornerX2 += dy4;
                    cornerY0 += dx3;
                    cornerX0 += dy3;
                } else {
                    cornerY3 -= dx;
                    cornerX3 += dy;
                    cornerY1 -= dx2;
                    cornerX1 += dy2;
                    cornerY0 -= dx4;
                    cornerX0 += dy4;
                    cornerY2 -= dx3;
                    cornerX2 += dy3;
                }
                break;
            case 90:
                if (!mirrored) {
                    // At 90 degrees each axis is kept, with x subtracted and y added.
                    cornerX0 -= dx;
                    cornerY0 += dy;
                    cornerX1 -= dx2;
                    cornerY1 += dy2;
                    cornerX3 -= dx4;
                    cornerY3 += dy4;
                    cornerX2 -= dx3;
                    cornerY2 += dy3;
                } else {
                    cornerX1 += dx;
                    cornerY1 += dy;
                    cornerX0 += dx2;
                    cornerY0 += dy2;
                    cornerX2 += dx4;
                    cornerY2 += dy4;
                    cornerX3 += dx3;
                    cornerY3 += dy3;
                }
                break;
            case 180:
                if (!mirrored) {
                    cornerY2 -= dx;
                    cornerX2 -= dy;
                    cornerY0 -= dx2;
                    cornerX0 -= dy2;
                    cornerY1 -= dx4;
                    cornerX1 -= dy4;
                    cornerY3 -= dx3;
                    cornerX3 -= dy3;
                } else {
                    cornerY0 += dx;
                    cornerX0 -= dy;
                    cornerY2 += dx2;
                    cornerX2 -= dy2;
                    cornerY3 += dx4;
                    cornerX3 -= dy4;
                    cornerY1 += dx3;
                    cornerX1 -= dy3;
                }
                break;
            case 270:
                if (!mirrored) {
                    // Example at the default 270 without mirroring: a first pair of (0.1, 0.2)
                    // moves corner 3 from (0,1) to (0.1, 0.8).
                    cornerX3 += dx;
                    cornerY3 -= dy;
                    cornerX2 += dx2;
                    cornerY2 -= dy2;
                    cornerX0 += dx4;
                    cornerY0 -= dy4;
                    cornerX1 += dx3;
                    cornerY1 -= dy3;
                } else {
                    cornerX2 -= dx;
                    cornerY2 -= dy;
                    cornerX3 -= dx2;
                    cornerY3 -= dy2;
                    cornerX1 -= dx4;
                    cornerY1 -= dy4;
                    cornerX0 -= dx3;
                    cornerY0 -= dy3;
                }
                break;
        }
    }

    // apply external video filter (processing in background thread)
    private void postExternalFilter(j3 frame, int rotation, final byte[] yuvData) {
        // Nothing is queued without an external filter; the lambda captures the frame, its
        // rotation and the optional I420 copy, and is given to k3.g with the filter handler.
        if (externalFilter != null) {
            k3.g(handler, () -> applyExternalFilter(frame, rotation, yuvData));
        }
    }

    // apply beauty filters
    private void postFaceBeautify(j3 frame) {
        // Queued only while beautify is on; the smoothing, transform and brightness flags are
        // checked later, inside the task.
        if (beautifyEnabled) {
            k3.g(handler, () -> applyBeautyFilters(frame));
        }
    }

    private void applyExternalFilter(j3 frame, int rotation, byte[] yuvData) {
        // glHelper is shared with applyBeautyFilters: whichever task runs first creates it through
        // EngineFactory and calls m then g, and needsRefresh makes a later task call g once more
        // after a setter changed state.
        if (glHelper == null) {
            glHelper = EngineFactory.createRenderer(glContextFactory, CaptureSink.f);
            glHelper.m();
            glHelper.g();
        }
        if (needsRefresh) {
            glHelper.g();
            needsRefresh = false;
        }
        // convert OES to 2D texture if needed
        if (frame.getType() != VideoFrame.TextureBuffer.Type.RGB
                && textureType == Constants.TextureType.Texture2D) {
            if (externalOesFilter == null) {
                externalOesFilter = new GpuImageTransformFilter(
                        LoadTransformVertexShader(), LoadTransformOesFragmentShader());
                externalOesFilter.p();
                externalOesFilter.setIgnoreAspectRatio(false);
                externalOesFilter.setAnchorTopLeft(false);
                externalOesFilter.setFrameSize(frame.getWidth(), frame.getHeight());
                // Built once: a 180-degree turn about X, multiplied by identity, is written into
                // the shared transformMatrix, replacing what updateTransform or updateQuad stored
                // there, and is handed to this filter.
                float[] flipMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(flipMatrix, 0);
                android.opengl.Matrix.rotateM(flipMatrix, 0, 180.0f, 1.0f, 0.0f, 0.0f);
                float[] identityMatrix = new float[16];
                android.opengl.Matrix.setIdentityM(identityMatrix, 0);
                android.opengl.Matrix.multiplyMM(transformMatrix, 0, flipMatrix, 0, identityMatrix, 0);
                externalOesFilter.setTransform3D(transformMatrix);
            }
            // r receives the current frame size before every draw, not only on creation.
            externalOesFilter.r(frame.getWidth(), frame.getHeight());
            int texId = externalOesFilter.drawOesToTexture(frame.c(), vertexBuffer, textureCoordBuffer);
            frame.r(texId);
            frame.s(VideoFrame.TextureBuffer.Type.RGB);
        }
        TextureFrameProcessor filter;
        // Reading externalFilter under lock gives a single reference for this frame even if
        // setExternalVideoFilter swaps it concurrently.
        synchronized (lock) {
            filter = externalFilter;
        }
        if (filter == null) {
            return;
        }
        int processedId = filter.processFrame(frame.c(),
                frame.getWidth(), frame.getHeight(), rotation, yuvData);
        // glFinish blocks until all submitted GL work, including the processor's, has completed
        // before the frame moves on.
        GLES20.glFinish();
        // A result of −1 or the unchanged id leaves the frame as it was; any other id becomes the
        // frame's texture, typed RGB.
        if (processedId != -1 && processedId != frame.c()) {
            frame.r(processedId);
            frame.s(VideoFrame.TextureBuffer.Type.RGB);
        }
    }

    private void applyBeautyFilters(j3 frame) {
        if (glHelper == null) {
            glHelper = EngineFactory.createRenderer(glContextFactory, CaptureSink.f);
            glHelper.m();
            glHelper.g();
        }
        if (needsRefresh) {
            glHelper.g();
            needsRefresh = false;
        }
        // Only one chain runs per frame: smoothing (optionally followed by the transform on its 2D
        // result), else the transform straight from the OES input, else brightness. Brightness is
        // therefore skipped whenever smoothing or transform is on.
        if (smoothingEnabled) {
            // Filters are created lazily on this thread, so their GL programs exist only after the
            // first frame that needs them.
            if (beautyFilter == null) {
                beautyFilter = new GpuImageFilter(LoadVertexShader(), LoadFragmentShader());
                beautyFilter.p();
                beautyFilter.setBeautyLevel(beautyLevel);
            }
            beautyFilter.setFrameSize(frame.getWidth(), frame.getHeight());
            // The frame's matrix from e() is wrapped in an android.graphics.Matrix and converted
            // by RendererCommon into the float array used as the sampling transform.
            float[] texMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(
                    new android.graphics.Matrix(frame.e()));
            beautyFilter.setTextureSize(frame.getWidth(), frame.getHeight());
            beautyFilter.setTextureTransform(texMatrix);
            int filteredTextureId = beautyFilter.drawToTexture(frame.c(),
                    vertexBuffer, textureCoordBuffer);
            if (transformEnabled) {
                if (transformFilter == null) {
                    transformFilter = new GpuImageTransformFilter(
                            LoadTransformVertexShader(), LoadTransformFragmentShader());
                    transformFilter.p();
                    // The aspect and anchor flags are fixed from quadChanged at creation; later
                    // quad changes only switch the vertex buffer below.
                    transformFilter.setIgnoreAspectRatio(quadChanged);
                    transformFilter.setAnchorTopLeft(quadChanged);
                    transformFilter.setFrameSize(frame.getWidth(), frame.getHeight());
                    transformFilter.r(frame.getWidth(), frame.getHeight());
                }
                transformFilter.setTransform3D(transformMatrix);
                // While a quad is active, the 0..1 coordinates serve as vertices instead of the
                // −1..1 quad.
                FloatBuffer coordBuffer = quadChanged ? flippedVertexBuffer : vertexBuffer;
                filteredTextureId = transformFilter.drawTexture2dToTexture(filteredTextureId,
                        coordBuffer, textureCoordBuffer);
                transformFilter.r(frame.getWidth(), frame.getHeight());
            }
            frame.r(filteredTextureId);
            frame.s(VideoFrame.TextureBuffer.Type.RGB);
        } else if (transformEnabled) {
            if (oesTransformFilter == null) {
                oesTransformFilter = new GpuImageTransformFilter(
                        LoadTransformVertexShader(), LoadTransformOesFragmentShader());
                oesTransformFilter.p();
                oesTransformFilter.setIgnoreAspectRatio(quadChanged);
                oesTransformFilter.setAnchorTopLeft(quadChanged);
                oesTransformFilter.setFrameSize(frame.getWidth(), frame.getHeight());
                oesTransformFilter.r(frame.getWidth(), frame.getHeight());
            }
            oesTransformFilter.setTransform3D(transformMatrix);
            FloatBuffer coordBuffer = quadChanged ? flippedVertexBuffer : vertexBuffer;
            int transformedId = oesTransformFilter.drawOesToTexture(frame.c(),
                    coordBuffer, textureCoordBuffer);
            oesTransformFilter.r(frame.getWidth(), frame.getHeight());
            frame.r(transformedId);
            frame.s(VideoFrame.TextureBuffer.Type.RGB);
        } else if (brightnessEnabled) {
            if (brightnessFilter == null) {
                brightnessFilter = new GpuExtBrightnessFilter(
                        LoadVertexShader(), LoadExtBrightnessOesFragmentShader());
                brightnessFilter.p();
                // Stored brightness and distance are pushed once on creation; later changes arrive
                // through updateBrightness and updateDistanceNormalization.
                brightnessFilter.setBrightness(brightness);
                brightnessFilter.setDistanceNormalization(distanceNormalization);
            }
            brightnessFilter.setFrameSize(frame.getWidth(), frame.getHeight());
            float[] texMatrix = RendererCommon.convertMatrixFromAndroidGraphicsMatrix(
                    new android.graphics.Matrix(frame.e()));
            brightnessFilter.setTextureSize(frame.getWidth(), frame.getHeight());
            brightnessFilter.setTextureTransform(texMatrix);
            brightnessFilter.r(frame.getWidth(), frame.getHeight());
            int brightnessTextureId = brightnessFilter.drawToTexture(frame.c(),
                    vertexBuffer, textureCoordBuffer);
            frame.r(brightnessTextureId);
            frame.s(VideoFrame.TextureBuffer.Type.RGB);
        }
        // Called once after whichever chain ran, including when none did.
        glHelper.e();
    }

    /**
     * Runs on the filter thread and then stops it. The transform filters are released here too.
     */
    private void releaseFilters() {
        if (beautyFilter != null) {
            beautyFilter.b();
            beautyFilter = null;
        }
        if (externalFilter != null) {
            // The external processor is disposed here along with the built-in filters.
            externalFilter.dispose();
            externalFilter = null;
        }
        if (brightnessFilter != null) {
            brightnessFilter.b();
            brightnessFilter = null;
        }
        if (transformFilter != null) {
            transformFilter.b();
            transformFilter = null;
        }
        if (oesTransformFilter != null) {
            oesTransformFilter.b();
            oesTransformFilter = null;
        }
        if (externalOesFilter != null) {
            externalOesFilter.b();
            externalOesFilter = null;
        }
        if (glHelper != null) {
            glHelper.release();
            glHelper = null;
        }
        // The thread is quit last, after every filter and glHelper above have been released.
        filterThread.quit();
    }

    // update beauty level on filter thread
    private void updateBeautyLevel() {
        // Posted by setBeautyLevel; does nothing until beautyFilter exists, which reads
        // beautyLevel when it is created.
        if (beautyFilter != null) {
            beautyFilter.setBeautyLevel(beautyLevel);
        }
    }

    // update brightness on filter thread
    private void updateBrightness() {
        if (brightnessFilter != null) {
            brightnessFilter.setBrightness(brightness);
        }
    }

    // release external filter on filter thread
    private void releaseExternalFilter(TextureFrameProcessor filter) {
        // Disposes a replaced processor on the filter thread instead of on the caller of
        // setExternalVideoFilter.
        filter.dispose();
    }

    // update distance normalization on filter thread
    private void updateDistanceNormalization() {
        if (brightnessFilter != null) {
            brightnessFilter.setDistanceNormalization(distanceNormalization);
        }
    }

    public void setBrightnessEnabled(boolean enabled) {
        // Plain flag without lock, read by the next applyBeautyFilters task.
        brightnessEnabled = enabled;
    }

    public void setSmoothingEnabled(boolean enabled) {
        // Plain flag without lock; it takes priority over transform and brightness in
        // applyBeautyFilters.
        smoothingEnabled = enabled;
    }

    public Constants.QResult setExternalVideoFilter(TextureFrameProcessor filter,
                                                    Constants.TextureType type, boolean cpuCopy) {
        synchronized (lock) {
            // Rejects an OES external filter while beautify is on and returns InvalidState without
            // changing anything; null clears the external filter.
            if (filter != null && type == Constants.TextureType.TextureOES && beautifyEnabled) {
                PLogger.b(TAG,
                        "External video filter set failed. The OES texture is occupied by internal filter.");
                return Constants.QResult.InvalidState;
            }
            // A different previous filter is disposed on the filter thread when a handler exists;
            // setting the same filter again keeps it.
            if (externalFilter != null && externalFilter != filter && handler != null) {
                final TextureFrameProcessor oldFilter = externalFilter;
                k3.g(handler, () -> releaseExternalFilter(oldFilter));
            }
            externalFilter = filter;
            textureType = type;
            needsCpuCopy = cpuCopy;
            needsRefresh = true;
            return Constants.QResult.OK;
        }
    }

    public Constants.QResult setBeautifyEnabled(boolean enabled) {
        synchronized (lock) {
            // Mirrors the check in setExternalVideoFilter: enabling fails while an external filter
            // uses OES, and disabling always succeeds.
            if (enabled && externalFilter != null
                    && textureType == Constants.TextureType.TextureOES) {
                PLogger.b(TAG,
                        "Face beautify open failed. The external video filter is using OES texture");
                return Constants.QResult.InvalidState;
            }
            beautifyEnabled = enabled;
            needsRefresh = true;
            return Constants.QResult.OK;
        }
    }

    public void setDistanceNormalization(float value) {
        // Maps 0..1 onto 20..0 without clamping: 0.6 gives 8.0, 1 gives 0 and 1.5 gives −10.
        distanceNormalization = 20.0f - 20.0f * value;
        if (handler != null) {
            // Posted only after the thread exists; before that, the value is read when
            // brightnessFilter is created.
            handler.post(() -> updateDistanceNormalization());
        }
    }

    public void release() {
        // Posting before clearing handler makes later setters stop posting, and the next accept
        // starts a new thread.
        if (handler != null) {
            handler.post(() -> releaseFilters());
            handler = null;
        }
    }

    public void setBeautyLevel(float level) {
        // Clamped to 0..1, so 1.3 becomes 1.0 and −0.2 becomes 0.0.
        if (level > 1.0f) {
            level = 1.0f;
        } else if (level < 0.0f) {
            level = 0.0f;
        }
        beautyLevel = level;
        if (handler != null) {
            handler.post(() -> updateBeautyLevel());
        }
    }

    public void setBrightness(float value) {
        // Clamped to −1..1, so 1.5 becomes 1.0.
        if (value > 1.0f) {
            value = 1.0f;
        } else if (value < -1.0f) {
            value = -1.0f;
        }
        brightness = value;
        if (handler != null) {
            handler.post(() -> updateBrightness());
        }
    }

    // update transform parameters (scale, rotation, translation)
    public void updateTransform(boolean reset, float sx, float sy,
                                float rx, float ry, float rz, float ty, float tx) {
        // reset restores the identity values before this call's deltas are applied.
        if (reset) {
            scaleX = 1.0f;
            scaleY = 1.0f;
            rotationX = 0.0f;
            rotationY = 0.0f;
            rotationZ = 0.0f;
            translationY = 0.0f;
            translationX = 0.0f;
        }
        // Scale factors multiply the current scale, with 0 meaning unchanged: a call with 2
        // followed by one with 0.5 returns to 1.
        if (sx != 0.0f) {
            scaleX *= sx;
        }
        if (sy != 0.0f) {
            scaleY *= sy;
        }
        // Rotations and translations accumulate across calls.
        rotationX += rx;
        rotationY += ry;
        rotationZ += rz;
        translationY += ty;
        translationX += tx;
        // Clearing quadChanged switches the transform filters back to the −1..1 vertices.
        quadChanged = false;
        // The matrix is rebuilt only while transform is on; otherwise the accumulated values wait
        // for a later call made with it on.
        if (transformEnabled) {
            float[] scaleMatrix = new float[16];
            android.opengl.Matrix.setIdentityM(scaleMatrix, 0);
            // rotationX is offset by 180 degrees about X; scaleM receives scaleY on the x axis and
            // scaleX on the y axis.
            android.opengl.Matrix.rotateM(scaleMatrix, 0, 180.0f + rotationX, 1.0f, 0.0f, 0.0f);
            android.opengl.Matrix.rotateM(scaleMatrix, 0, rotationY, 0.0f, 1.0f, 0.0f);
            android.opengl.Matrix.rotateM(scaleMatrix, 0, rotationZ, 0.0f, 0.0f, 1.0f);
            android.opengl.Matrix.scaleM(scaleMatrix, 0, scaleY, scaleX, 1.0f);
            float[] translationMatrix = new float[16];
            android.opengl.Matrix.setIdentityM(translationMatrix, 0);
            // The translation is placed in elements 3 and 7 of an identity matrix, and the result
            // is rotation·scale multiplied by that matrix.
            translationMatrix[3] = translationX;
            translationMatrix[7] = translationY;
            android.opengl.Matrix.multiplyMM(transformMatrix, 0, scaleMatrix, 0, translationMatrix, 0);
        }
    }

    // update quad corners for perspective transform
    public void updateQuad(boolean reset, boolean mirror,
                           float ux0, float uy0, float ux1, float uy1,
                           float ux2, float uy2, float ux3, float uy3) {
        if (reset) {
            cornerX0 = 1.0f;
            cornerY0 = 0.0f;
            cornerX1 = 0.0f;
            cornerY1 = 0.0f;
            cornerX2 = 1.0f;
            cornerY2 = 1.0f;
            cornerX3 = 0.0f;
            cornerY3 = 1.0f;
        }
        mirrored = mirror;
        quadChanged = true;
        // Offsets are applied for the last accepted frame's rotation, then the warp is rebuilt
        // with corners passed in the order 0, 2, 1, 3 as destination points.
        adjustCornersForRotation(ux0, uy0, ux1, uy1, ux2, uy2, ux3, uy3);
        computeWarpMatrix(textureMatrix, sourceCoords,
                cornerX0, cornerY0, cornerX2, cornerY2,
                cornerX1, cornerY1, cornerX3, cornerY3);
        if (transformEnabled) {
            float[] scaleMatrix = new float[16];
            android.opengl.Matrix.setIdentityM(scaleMatrix, 0);
            // Multiplying by identity copies textureMatrix into transformMatrix, replacing any
            // matrix from updateTransform.
            android.opengl.Matrix.multiplyMM(transformMatrix, 0, scaleMatrix, 0, textureMatrix, 0);
        }
    }

    public void setTransformEnabled(boolean enabled) {
        transformEnabled = enabled;
        // Disabling resets scale, rotation, translation and corners to defaults. The warp is
        // recomputed either way, but transformMatrix stays as is until the next updateTransform or
        // updateQuad.
        if (!enabled) {
            scaleX = 1.0f;
            scaleY = 1.0f;
            rotationX = 0.0f;
            rotationY = 0.0f;
            rotationZ = 0.0f;
            translationY = 0.0f;
            translationX = 0.0f;
            cornerX0 = 1.0f;
            cornerY0 = 0.0f;
            cornerX1 = 0.0f;
            cornerY1 = 0.0f;
            cornerX2 = 1.0f;
            cornerY2 = 1.0f;
            cornerX3 = 0.0f;
            cornerY3 = 1.0f;
        }
        computeWarpMatrix(textureMatrix, sourceCoords,
                cornerX0, cornerY0, cornerX2, cornerY2,
                cornerX1, cornerY1, cornerX3, cornerY3);
    }

    @Override
    public boolean accept(VideoFrame frame) {
        // The first frame, or the first after release, starts the filter thread and its handler.
        if (handler == null) {
            filterThread = new HandlerThread("VideoFrameFilterThread");
            filterThread.start();
            handler = new Handler(filterThread.getLooper());
        }
        VideoFrame.Buffer buffer = frame.getBuffer();
        // Recorded before the buffer check, so updateQuad uses it even for buffers that are not
        // j3.
        frameRotation = frame.getRotation();
        // Only j3 buffers are filtered; other buffers pass through untouched, and accept returns
        // true in every case.
        if (buffer instanceof j3) {
            // Holding lock keeps externalFilter, needsCpuCopy and beautifyEnabled consistent while
            // the copy and hand-off are made.
            synchronized (lock) {
                byte[] yuvBytes = null;
                // if external filter needs CPU copy, copy YUV data
                if (externalFilter != null && needsCpuCopy) {
                    VideoFrame.I420Buffer yuvBuffer = buffer.toI420();
                    // Luma size plus chroma rounded up to an even width and half the height:
                    // 640×480 needs 640×240 + 307200 = 460800 bytes, and 5×3 needs 6×2 + 15 = 27.
                    int requiredSize = ((yuvBuffer.getWidth() + 1) / 2 * 2)
                            * ((yuvBuffer.getHeight() + 1) / 2) + yuvBuffer.getWidth() * yuvBuffer.getHeight();
                    // Reallocated only when the required length changes with the frame size.
                    if (this.yuvBuffer == null || this.yuvBuffer.limit() != requiredSize) {
                        this.yuvBuffer = ByteBuffer.allocateDirect(requiredSize);
                    }
                    YuvHelper.a(yuvBuffer.getDataY(), yuvBuffer.getStrideY(),
                            yuvBuffer.getDataU(), yuvBuffer.getStrideU(),
                            yuvBuffer.getDataV(), yuvBuffer.getStrideV(),
                            this.yuvBuffer, yuvBuffer.getWidth(),
                            yuvBuffer.getHeight());
                    yuvBytes = this.yuvBuffer.array();
                    // The buffer returned by toI420 is released once copied.
                    yuvBuffer.release();
                }
                // Beautify is handed off before the external filter for the same frame.
                postFaceBeautify((j3) buffer);
                postExternalFilter((j3) buffer, frame.getRotation(), yuvBytes);
            }
        }
        return true;
    }
}
