// Stand-in for video.pano.YuvHelper, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

import java.nio.ByteBuffer;

/** Copies I420 planes into one contiguous buffer. */
public final class YuvHelper {
    public static void a(ByteBuffer srcY, int strideY, ByteBuffer srcU, int strideU, ByteBuffer srcV,
                         int strideV, ByteBuffer dst, int width, int height) {
        g(srcY, strideY, srcU, strideU, srcV, strideV, dst, width, height);
    }

    public static void g(ByteBuffer srcY, int strideY, ByteBuffer srcU, int strideU, ByteBuffer srcV,
                         int strideV, ByteBuffer dst, int width, int height) {
        int chromaWidth = (width + 1) / 2;
        int chromaHeight = (height + 1) / 2;
        copyPlane(srcY, strideY, dst, width, height);
        copyPlane(srcU, strideU, dst, chromaWidth, chromaHeight);
        copyPlane(srcV, strideV, dst, chromaWidth, chromaHeight);
    }

    private static void copyPlane(ByteBuffer src, int stride, ByteBuffer dst, int width, int height) {
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                dst.put(src.get(row * stride + col));
            }
        }
    }
}
