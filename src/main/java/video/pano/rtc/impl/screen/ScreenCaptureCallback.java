/*
 * Receives true when screen-capture permission was granted and its intent stored, and false
 * otherwise.
 */
package video.pano.rtc.impl.screen;

public interface ScreenCaptureCallback {
    void onResult(boolean ok);
}
