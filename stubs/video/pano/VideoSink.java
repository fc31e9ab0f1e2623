// Stand-in for video.pano.VideoSink, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Receives video frames. */
public interface VideoSink {
    void onFrame(VideoFrame frame);
}
