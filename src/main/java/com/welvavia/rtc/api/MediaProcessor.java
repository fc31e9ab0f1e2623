/*
 * Frame hook that gets a ByteBuffer with width, height and FrameDimensions and answers with an
 * int.
 */
package com.welvavia.rtc.api;

import app.compat.Compat;
import app.compat.Monitored;

import java.nio.ByteBuffer;

public interface MediaProcessor {
    @Compat
    @Monitored
    int processFrame(ByteBuffer buffer, int width, int height, FrameDimensions dimensions);
}
