/*
 * Decides, one video frame at a time, whether that frame is accepted.
 */
package app.filter;

import video.pano.VideoFrame;

public interface FrameFilter {
    boolean accept(VideoFrame frame);
}
