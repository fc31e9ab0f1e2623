/*
 * Declares one callback that reports a long stream id with a Constants.AudioMixingState value.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;

public interface AudioMixingListener {
    void onAudioMixingState(long streamId, Constants.AudioMixingState state);
}
