// Stand-in for video.pano.i1, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Camera capture switches; here they are only recorded. */
public final class i1 {
    private static boolean active;
    private static int deviceId = -1;

    /** Turns capture on or off. */
    public static void d(boolean enabled) {
        active = enabled;
    }

    /** Starts capture on a camera. */
    public static void c(int cameraId, Integer refer) {
        deviceId = cameraId;
    }
}
