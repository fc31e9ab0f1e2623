// Stand-in for video.pano.VideoSink, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Receives video frames. */
public interface VideoSink {
    void onFrame(VideoFrame frame);

    /** Mirrors what the capturing device sends; sinks that do not mirror ignore it. */
    default void setDeviceMirror(boolean mirror) {
    }
}
