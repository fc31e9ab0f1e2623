// Stand-in for video.pano.CaptureFrameListener, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Told about captured frames and the capturer's start and stop. */
public interface CaptureFrameListener {
    void onFrameCaptured(VideoFrame frame);

    void onCapturerStopped();

    void onCapturerStarted(boolean ok);
}
