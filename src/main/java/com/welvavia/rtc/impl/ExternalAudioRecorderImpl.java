/*
 * Pushes caller audio into a native recorder identified by a handle fixed at construction, with
 * separate native entry points for byte arrays and ByteBuffers. Every method returns the native
 * int status mapped through QResult.valueOf, and the Java side keeps no buffer or state besides
 * the handle.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.FrameDimensions;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.ExternalAudioRecorder;

import java.nio.ByteBuffer;

class ExternalAudioRecorderImpl implements ExternalAudioRecorder {
    private final long nativeHandle;

    ExternalAudioRecorderImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult setEnabled(boolean enable, int sampleRate, int channelCount) {
        return Constants.QResult.valueOf(setEnableStatus(nativeHandle, enable, sampleRate, channelCount));
    }

    @Override
    public Constants.QResult pushAudioData(byte[] buffer, FrameDimensions info) {
        // The array goes straight to native code, unlike the player, which stages arrays through a
        // cached direct buffer.
        return Constants.QResult.valueOf(pushDataArray(nativeHandle, buffer, info));
    }

    @Override
    public Constants.QResult pushAudioBuffer(ByteBuffer buffer, FrameDimensions info) {
        // The ByteBuffer is handed over as given; its position and limit are not changed here.
        return Constants.QResult.valueOf(pushData(nativeHandle, buffer, info));
    }

    private native int setEnableStatus(
            long nativeHandle,
            boolean enable,
            int sampleRate,
            int channelCount
    );

    private native int pushDataArray(
        long nativeHandle,
        byte[] buffer,
        FrameDimensions streamMetrics
    );

    private native int pushData(
            long nativeHandle,
            ByteBuffer buffer,
            FrameDimensions streamMetrics
    );
}
