/*
 * setEnabled takes a flag, sample rate and channel count; the two pull methods differ only in
 * taking a byte array or a ByteBuffer.
 */
package com.welvavia.rtc.api;

import java.nio.ByteBuffer;

public interface ExternalAudioPlayer {
    Constants.QResult setEnabled(boolean enabled, int sampleRate, int channels);

    Constants.QResult pullAudioData(byte[] data, FrameDimensions dimensions);

    Constants.QResult pullAudioBuffer(ByteBuffer buffer, FrameDimensions dimensions);
}
