package com.welvavia.rtc.api;

import java.nio.ByteBuffer;

/**
 * Caller-supplied audio arrives either as a byte array or as a ByteBuffer, each described by
 * FrameDimensions.
 */
public interface ExternalAudioPlayer {
    Constants.QResult setAudioConfig(boolean enabled, int sampleRate, int channels);

    Constants.QResult pushAudioFrame(byte[] data, FrameDimensions dimensions);

    Constants.QResult pushAudioBuffer(ByteBuffer buffer, FrameDimensions dimensions);
}
