package com.welvavia.rtc.impl;

/**
 * Track and subscription callbacks. Codes, states and counts are passed through as raw ints.
 * Parameter order varies between methods, so check each signature.
 */
public interface TrackEventListener {
    void onErrorCode(int code, String msg, int count);

    void onStatusChanged(int count, int code);

    void onUserTrackUpdated(long uid, int code, int count);

    void onUserUnsubscribed(long uid, int state);

    void onAudioSubscribed(long uid, int code);

    void onVideoSubscribed(long uid, int code);

    void onMessageReceived(long uid, int code, boolean enabled, String message);

    void onUserRoleChanged(long uid, int role);

    void onUserStateChanged(long uid, int state);

    void onTrackSwitched(long uid, int code, int count);
}
