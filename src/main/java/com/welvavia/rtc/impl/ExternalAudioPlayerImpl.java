/*
 * Pulls audio out of a native player identified by a handle fixed at construction, and maps every
 * native int status through QResult.valueOf. The byte-array path stages data through one cached
 * direct ByteBuffer, fills it through the ByteBuffer path, and copies it into the caller's array
 * only when the result is OK.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.FrameDimensions;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.ExternalAudioPlayer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class ExternalAudioPlayerImpl implements ExternalAudioPlayer {
    /**
     * Direct buffer reused across pullAudioData calls; it is null until the first call.
     */
    private ByteBuffer buffer;
    private final long nativeHandle;

    ExternalAudioPlayerImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult setEnabled(boolean enable, int sampleRate, int channelCount) {
        return Constants.QResult.valueOf(setEnableStatus(nativeHandle, enable, sampleRate, channelCount));
    }

    @Override
    public Constants.QResult pullAudioData(byte[] buffer, FrameDimensions info) {
        // Reallocates only when the array length changes, so pulls of 1920 and then 960 bytes
        // allocate twice, while repeated 1920-byte pulls share one buffer.
        if (this.buffer == null || this.buffer.capacity() != buffer.length) {
            this.buffer = ByteBuffer.allocateDirect(buffer.length);
        }
        ((Buffer) this.buffer).clear();
        Constants.QResult result = pullAudioBuffer(this.buffer, info);
        if (result == Constants.QResult.OK) {
            ((Buffer) this.buffer).rewind();
            this.buffer.get(buffer);
        }
        return result;
    }

    @Override
    public Constants.QResult pullAudioBuffer(ByteBuffer buffer, FrameDimensions info) {
        return Constants.QResult.valueOf(pullData(nativeHandle, buffer, info));
    }

    private native int setEnableStatus(
            long nativeHandle,
            boolean enable,
            int sampleRate,
            int channelCount
    );

    private native int pullData(
        long nativeHandle,
        ByteBuffer buffer,
        FrameDimensions streamMetrics
    );
}
