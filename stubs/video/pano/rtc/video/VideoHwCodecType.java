// Stand-in for video.pano.rtc.video.VideoHwCodecType, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.video;

/** Video codec types that may have a hardware codec. */
public enum VideoHwCodecType {
    H264("video/avc");

    private final String mimeType;

    VideoHwCodecType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String mimeType() {
        return mimeType;
    }
}
