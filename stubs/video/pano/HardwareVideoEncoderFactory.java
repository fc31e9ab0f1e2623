// Stand-in for video.pano.HardwareVideoEncoderFactory, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Hardware video encoders on the shared GL context. */
public class HardwareVideoEncoderFactory implements FrameHandler {
    public HardwareVideoEncoderFactory(CaptureSink.CaptureSinkListener sharedContext, boolean intelVp8, boolean h264HighProfile) {
    }
}
