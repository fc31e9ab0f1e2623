package com.welvavia.rtc.video;

import java.nio.ByteBuffer;

/**
 * Receives one frame copied into a contiguous I420 buffer.
 */
public interface FrameCallback {
    /**
     * I420 is a Y plane of width*height bytes followed by U and V planes of a quarter each.
     * 640x480 gives 307200 + 76800 + 76800 = 460800 bytes.
     */
    void onFrameData(ByteBuffer data, int width, int height, int rotation);
}
