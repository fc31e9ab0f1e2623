// Stand-in for video.pano.HardwareVideoDecoderFactory, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano;

/** Hardware video decoders on the shared GL context. */
public class HardwareVideoDecoderFactory implements VideoHandler {
    public HardwareVideoDecoderFactory(CaptureSink.CaptureSinkListener sharedContext) {
    }
}
