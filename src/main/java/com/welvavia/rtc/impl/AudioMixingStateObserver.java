package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;

/**
 * Told when an audio mixing task changes state.
 */
public interface AudioMixingStateObserver {
    /**
     * id names the mixing task, and state is its new state.
     */
    void onAudioMixingState(long id, Constants.AudioMixingState state);
}
