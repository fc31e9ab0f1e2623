/*
 * Sends byte-array messages either to one user by uid or as a broadcast with an includeSelf flag,
 * and reports incoming messages and service state to the listener set by setMessageListener.
 */
package com.welvavia.rtc.api;

public interface MessageService {
    Constants.QResult sendMessageToUser(long uid, byte[] data);

    Constants.QResult sendBroadcastMessage(byte[] data, boolean includeSelf);

    Constants.QResult setMessageListener(MessageService.MessageServiceListener listener);

    public interface MessageServiceListener {
        void onMessageReceived(long uid, byte[] data);

        void onServiceStateChanged(Constants.MessageServiceState state, Constants.QResult result);
    }
}
