/*
 * Push-side counterpart of ExternalAudioPlayer; the two push methods differ only in taking a byte
 * array or a ByteBuffer.
 */
package com.welvavia.rtc.api;

import java.nio.ByteBuffer;

public interface ExternalAudioRecorder {
    Constants.QResult setEnabled(boolean enabled, int width, int height);

    Constants.QResult pushAudioData(byte[] data, FrameDimensions dimensions);

    Constants.QResult pushAudioBuffer(ByteBuffer buffer, FrameDimensions dimensions);
}
