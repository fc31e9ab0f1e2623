/*
 * Bridges a native message service. Outgoing user and broadcast messages go to native functions
 * with the current handle. Incoming data and state changes come back through onRawData and
 * onSizeChanged, which relay them to the listener. This object is registered for native callbacks
 * only while a listener is set.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.MessageService;
import video.pano.base.jni.annotations.CalledByNative;

public class RtcMessageServiceImpl implements MessageService, FrameDataListener {
    private MessageServiceListener callback;
    /**
     * Not final: setNativeHandle can replace it, and every later send or registration uses the new
     * value.
     */
    private long nativeHandle;
    void setNativeHandle(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
    RtcMessageServiceImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult sendMessageToUser(long uid, byte[] msg) {
        // The native int result is mapped to a QResult; the byte array is passed to native code
        // unchanged.
        int retCode = sendMessage(nativeHandle, uid, msg);
        return Constants.QResult.valueOf(retCode);
    }

    @Override
    public Constants.QResult sendBroadcastMessage(byte[] msg, boolean ordered) {
        return Constants.QResult.valueOf(broadcastMessage(nativeHandle, msg, ordered));
    }

    @Override
    public Constants.QResult setMessageListener(MessageServiceListener listener) {
        callback = listener;
        // A non-null listener registers this object as the FrameDataListener; null clears the
        // native registration. The native result becomes the return value, but the Java field is
        // updated either way.
        return Constants.QResult.valueOf(setCallback(nativeHandle, callback != null ? this : null));
    }

    @Override
    @CalledByNative
    public void onRawData(long uid, byte[] data) {
        // Copying the field once keeps the null check and the call on the same listener.
        MessageServiceListener listener = callback;
        if (listener != null)
            listener.onMessageReceived(uid, data);
    }


    @CalledByNative
    @Override
    public void onSizeChanged(int second, int microSecond) {
        MessageServiceListener listener = callback;
        if (listener != null)
            listener.onServiceStateChanged(Constants.MessageServiceState.values()[second], Constants.QResult.valueOf(microSecond));
    }

    private native int broadcastMessage(long nativeHandle, byte[] msg, boolean ordered);
    private native int sendMessage(long nativeHandle, long uid, byte[] msg);
    private native int setCallback(long nativeHandle, FrameDataListener listener);
}
