// Stand-in for video.pano.rtc.base.util.NetworkEventListener, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.base.util;

/** Told when the active network changes. */
public interface NetworkEventListener {
    void setNetworkType(NetworkUtils.NetworkType networkType);
}
