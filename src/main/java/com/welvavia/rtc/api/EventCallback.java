package com.welvavia.rtc.api;

import app.compat.Compat;
import app.compat.Monitored;

import com.welvavia.rtc.api.v0.stats.AudioRecvStats;
import com.welvavia.rtc.api.v0.stats.AudioSendStats;
import com.welvavia.rtc.api.v0.stats.BweStats;
import com.welvavia.rtc.api.v0.stats.SystemStats;
import com.welvavia.rtc.api.v0.stats.VideoRecvStats;
import com.welvavia.rtc.api.v0.stats.VideoSendStats;

/**
 * Registered through BaseRtcEngine.setMediaProcessorCallback. Each method receives one stats
 * object of the type in its signature. Every method carries both Compat and Monitored.
 */
public interface EventCallback {
    @Compat
    @Monitored
    void onAudioFrame(VideoSendStats stats);

    @Compat
    @Monitored
    void onVideoFrame(AudioRecvStats stats);

    @Compat
    @Monitored
    void onAudioFrameFiltered(VideoSendStats stats);

    @Compat
    @Monitored
    void onVideoFrameFiltered(VideoRecvStats stats);

    @Compat
    @Monitored
    void onFrameStats(AudioSendStats stats);

    @Compat
    @Monitored
    void onTextureFrame(SystemStats stats);

    @Compat
    @Monitored
    void onRawFrame(BweStats stats);

    @Compat
    @Monitored
    void onFrameTimeout(VideoRecvStats stats);
}
