// Stand-in for video.pano.rtc.impl.EngineHolder, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.impl;

import video.pano.CaptureSink;
import video.pano.EngineFactory;

/** Holds the one shared GL context the engine's renderers and codecs use. */
public final class EngineHolder {
    private static CaptureSink.CaptureSinkListener config;

    public static synchronized CaptureSink.CaptureSinkListener getConfig() {
        if (config == null) {
            config = EngineFactory.createDefaultRenderer().getSharedContext();
        }
        return config;
    }
}
