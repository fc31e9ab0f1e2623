// Stand-in for video.pano.RendererCommon, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

import android.graphics.Matrix;

/** Renderer settings shared by the video views. */
public final class RendererCommon {
    public enum ScalingType {
        SCALE_ASPECT_FIT,
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED,
        SCALE_ASPECT_ADJUST
    }

    public enum ScalingRatio {
        SCALE_RATIO_FIT,
        SCALE_RATIO_ORIGINAL,
        SCALE_RATIO_NONE
    }

    /** Renderer events a view's owner may receive. */
    public interface c_2 {
    }

    /** The 4x4 column-major form of a 3x3 android.graphics.Matrix. */
    public static float[] convertMatrixFromAndroidGraphicsMatrix(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return new float[]{
                values[0], values[3], 0, values[6],
                values[1], values[4], 0, values[7],
                0, 0, 1, 0,
                values[2], values[5], 0, values[8]};
    }
}
