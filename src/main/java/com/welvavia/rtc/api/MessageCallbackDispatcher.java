/*
 * Static forwarding points for MessageService.MessageServiceListener events; both bodies are
 * empty, so calls never reach the listener and raise nothing for null.
 */
package com.welvavia.rtc.api;

public final class MessageCallbackDispatcher {
    public static void notifyMessageReceived(final MessageService.MessageServiceListener listener, final long uid, final byte[] data) {
    }

    public static void notifyServiceState(final MessageService.MessageServiceListener listener, final Constants.MessageServiceState state, final Constants.QResult result) {
    }
}
