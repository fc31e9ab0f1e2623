/*
 * One callback per kind of stats report, each taking its typed model: camera video and audio in
 * each direction, screen share, bandwidth estimate and system load.
 */
package com.welvavia.rtc.api;

import com.welvavia.rtc.api.model.stats.RtcAudioRecvStats;
import com.welvavia.rtc.api.model.stats.RtcAudioSendStats;
import com.welvavia.rtc.api.model.stats.RtcSystemStats;
import com.welvavia.rtc.api.model.stats.RtcVideoBweStats;
import com.welvavia.rtc.api.model.stats.RtcVideoRecvStats;
import com.welvavia.rtc.api.model.stats.RtcVideoSendStats;

/**
 * Receives the typed stats the stats handler builds from each report.
 */
public interface RtcMediaStatsObserver {
    void onVideoSendStats(RtcVideoSendStats stats);

    void onAudioSendStats(RtcAudioSendStats stats);

    void onVideoRecvStats(RtcVideoRecvStats stats);

    void onAudioRecvStats(RtcAudioRecvStats stats);

    /**
     * Screen-share stats reuse the camera video models, so the same fields apply.
     */
    void onScreenSendStats(RtcVideoSendStats stats);

    void onScreenRecvStats(RtcVideoRecvStats stats);

    void onVideoBweStats(RtcVideoBweStats stats);

    void onSystemStats(RtcSystemStats stats);
}
