// Stand-in for video.pano.android.gpuimage.util.b_2, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.android.gpuimage.util;

/** Texture coordinate tables. */
public final class b_2 {
    /** The unit-square texture coordinates of a full-frame quad. */
    public static final float[] a = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
}
