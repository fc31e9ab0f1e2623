/*
 * Receives statistics from the engine, one method per kind: audio send and receive, video send and
 * receive, screen send and receive, BweStats and system. Screen stats reuse the video stats types,
 * so VideoSendStats and VideoRecvStats each arrive through two methods.
 * BaseRtcEngine.addEventCallback registers an implementation.
 */
package com.welvavia.rtc.api;

import app.compat.Compat;
import app.compat.Monitored;

import com.welvavia.rtc.api.v0.stats.AudioRecvStats;
import com.welvavia.rtc.api.v0.stats.AudioSendStats;
import com.welvavia.rtc.api.v0.stats.BweStats;
import com.welvavia.rtc.api.v0.stats.SystemStats;
import com.welvavia.rtc.api.v0.stats.VideoRecvStats;
import com.welvavia.rtc.api.v0.stats.VideoSendStats;

public interface EventCallback {
    @Compat
    @Monitored
    void onVideoSendStats(VideoSendStats stats);

    @Compat
    @Monitored
    void onAudioRecvStats(AudioRecvStats stats);

    @Compat
    @Monitored
    void onScreenSendStats(VideoSendStats stats);

    @Compat
    @Monitored
    void onVideoRecvStats(VideoRecvStats stats);

    @Compat
    @Monitored
    void onAudioSendStats(AudioSendStats stats);

    @Compat
    @Monitored
    void onSystemStats(SystemStats stats);

    @Compat
    @Monitored
    void onVideoBweStats(BweStats stats);

    @Compat
    @Monitored
    void onScreenRecvStats(VideoRecvStats stats);
}
