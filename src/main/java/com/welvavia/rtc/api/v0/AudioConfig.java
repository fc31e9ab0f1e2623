/*
 * Mutable audio settings that default to AudioSampleRate48KHz, Mono channel and Default profile
 * quality, each publicly assignable.
 */
package com.welvavia.rtc.api.v0;

import com.welvavia.rtc.api.Constants;

public class AudioConfig {
    public Constants.PanoAudioSampleRate sampleRate = Constants.PanoAudioSampleRate.AudioSampleRate48KHz;
    public Constants.PanoAudioChannel channel = Constants.PanoAudioChannel.Mono;
    public Constants.PanoAudioProfileQuality profile = Constants.PanoAudioProfileQuality.Default;
}
