package com.welvavia.rtc.impl;

/**
 * Stream callbacks. Additions are keyed by string id, and the other callbacks by numeric uid.
 */
public interface StreamEventListener {
    void onStreamAdded(String streamId);

    void onStreamRemoved(long uid);

    void onStreamNamed(String name);

    void onStreamMuted(long uid);

    void onStreamStateChanged(long uid, int status);

    void onStreamTrackChanged(long uid, int hasVideo);
}
