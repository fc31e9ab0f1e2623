/*
 * Receives statistics reports from native code as JSON strings, parses them and hands typed stats
 * objects to the one registered RtcMediaStatsObserver. The "metrics" field picks the stats class
 * and observer method, and each short key is copied into a named field. Reports with an unknown
 * metrics value are ignored, and any JSON error is logged without calling the observer. When no
 * observer is set, reports are parsed and then discarded.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcMediaStatsObserver;
import com.welvavia.rtc.api.model.stats.RtcAudioRecvStats;
import com.welvavia.rtc.api.model.stats.RtcAudioSendStats;
import com.welvavia.rtc.api.model.stats.RtcSystemStats;
import com.welvavia.rtc.api.model.stats.RtcVideoBweStats;
import com.welvavia.rtc.api.model.stats.RtcVideoRecvStats;
import com.welvavia.rtc.api.model.stats.RtcVideoSendStats;

import org.json.JSONException;
import org.json.JSONObject;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.rtc.base.annotation.Keep;
import video.pano.rtc.impl.PLogger;

public class RtcMediaStatsHandler implements RtcJsonStatsObserver {
    private static final String TAG = "[pano]";
    private RtcMediaStatsObserver   mStatsObserver;

    RtcMediaStatsHandler() {
    }

    private void processJsonStats(JSONObject report) {
        // Read once into a local so the null check and the callback use the same observer even if
        // setMediaStatsObserver runs in between.
        final RtcMediaStatsObserver observer = mStatsObserver;
        if (observer == null)
            return ;
        try {
            // A metrics value that matches no case falls through and is dropped silently; a
            // missing "metrics" key throws and is logged below.
            switch (report.getString("metrics")) {
                // Local camera video being sent. A missing key throws before the observer call, so
                // a half-filled stats object is never delivered.
                case "vtx": {
                    RtcVideoSendStats vsstats = new RtcVideoSendStats();
                    vsstats.streamId = report.getInt("streamId");
                    vsstats.bytesSent = report.getLong("bytes");
                    vsstats.bitrate = report.getLong("br");
                    vsstats.packetsLost = report.getLong("losscnt");
                    vsstats.lossRatio = (float) report.getDouble("loss");
                    vsstats.rtt = report.getInt("rtt");
                    vsstats.plisReceived = report.getInt("pli");
                    vsstats.width = report.getInt("w");
                    vsstats.height = report.getInt("h");
                    vsstats.framerate = report.getInt("fps");
                    // The numeric codec code is mapped by toVideoCodecType; unlisted codes become
                    // Unknown.
                    vsstats.codecType = toVideoCodecType(report.getInt("codec"));
                    observer.onVideoSendStats(vsstats);
                } break;

                case "atx": {
                    RtcAudioSendStats asstats = new RtcAudioSendStats();
                    asstats.bytesSent = report.getLong("bytes");
                    asstats.bitrate = report.getLong("br");
                    asstats.packetsLost = report.getLong("losscnt");
                    asstats.lossRatio = (float) report.getDouble("loss");
                    asstats.rtt = report.getInt("rtt");
                    // The level is read as an int and narrowed to short; values outside the short
                    // range wrap.
                    asstats.inputLevel = (short) report.getInt("level");
                    asstats.inputActiveFlag = report.getBoolean("active");
                    asstats.codecType = toAudioCodecType(report.getInt("codec"));
                    observer.onAudioSendStats(asstats);
                } break;

                case "vrx": {
                    RtcVideoRecvStats vrstats = new RtcVideoRecvStats();
                    // The remote user id arrives as a JSON string and is parsed to a long.
                    vrstats.userId = Long.parseLong(report.getString("userId"));
                    vrstats.streamId = report.getInt("streamId");
                    vrstats.bytesReceived = report.getLong("bytes");
                    vrstats.bitrate = report.getLong("br");
                    vrstats.packetsLost = report.getLong("losscnt");
                    vrstats.lossRatio = (float) report.getDouble("loss");
                    vrstats.plisSent = report.getInt("pli");
                    vrstats.width = report.getInt("w");
                    vrstats.height = report.getInt("h");
                    vrstats.framerate = report.getInt("fps");
                    vrstats.codecType = toVideoCodecType(report.getInt("codec"));
                    observer.onVideoRecvStats(vrstats);
                } break;

                case "arx": {
                    RtcAudioRecvStats arstats = new RtcAudioRecvStats();
                    arstats.userId = Long.parseLong(report.getString("userId"));
                    arstats.bytesReceived = report.getLong("bytes");
                    arstats.bitrate = report.getLong("br");
                    arstats.packetsLost = report.getLong("losscnt");
                    arstats.lossRatio = (float) report.getDouble("loss");
                    arstats.outputLevel = (short) report.getInt("level");
                    // The stutter score is also narrowed from int to short.
                    arstats.stutterScore = (short) report.getInt("stutter");
                    arstats.codecType = toAudioCodecType(report.getInt("codec"));
                    arstats.jitterBufferDelay = report.getInt("jbDelay");
                    observer.onAudioRecvStats(arstats);
                } break;

                // Screen-share send stats reuse the video send class, but no streamId is read for
                // this metric.
                case "stx": {
                    RtcVideoSendStats ssstats = new RtcVideoSendStats();
                    ssstats.bytesSent = report.getLong("bytes");
                    ssstats.bitrate = report.getLong("br");
                    ssstats.packetsLost = report.getLong("losscnt");
                    ssstats.lossRatio = (float) report.getDouble("loss");
                    ssstats.rtt = report.getInt("rtt");
                    ssstats.plisReceived = report.getInt("pli");
                    ssstats.width = report.getInt("w");
                    ssstats.height = report.getInt("h");
                    ssstats.framerate = report.getInt("fps");
                    ssstats.codecType = toVideoCodecType(report.getInt("codec"));
                    observer.onScreenSendStats(ssstats);
                } break;

                // Screen-share receive stats reuse the video receive class; this metric also
                // leaves streamId unset.
                case "srx": {
                    RtcVideoRecvStats srstats = new RtcVideoRecvStats();
                    srstats.userId = Long.parseLong(report.getString("userId"));
                    srstats.bytesReceived = report.getLong("bytes");
                    srstats.bitrate = report.getLong("br");
                    srstats.packetsLost = report.getLong("losscnt");
                    srstats.lossRatio = (float) report.getDouble("loss");
                    srstats.plisSent = report.getInt("pli");
                    srstats.width = report.getInt("w");
                    srstats.height = report.getInt("h");
                    srstats.framerate = report.getInt("fps");
                    srstats.codecType = toVideoCodecType(report.getInt("codec"));
                    observer.onScreenRecvStats(srstats);
                } break;

                // Video bandwidth estimate: estimated bandwidth with the encode, transmit and
                // retransmit bitrates.
                case "vbwe": {
                    RtcVideoBweStats vstats = new RtcVideoBweStats();
                    vstats.bandwidth = report.getLong("bw");
                    vstats.encodeBitrate = report.getLong("encbr");
                    vstats.transmitBitrate = report.getLong("txbr");
                    vstats.retransmitBitrate = report.getLong("rtxbr");
                    observer.onVideoBweStats(vstats);
                } break;

                // CPU and memory usage are read as ints, physical memory and working set size as
                // longs.
                case "sys": {
                    RtcSystemStats sstats = new RtcSystemStats();
                    sstats.totalCpuUsage = report.getInt("cpu");
                    sstats.memoryUsage = report.getInt("mem");
                    sstats.totalPhysMemory = report.getLong("phys");
                    sstats.workingSetSize = report.getLong("wset");
                    observer.onSystemStats(sstats);
                } break;
            }
        }
        catch (JSONException Ex) {
            // Only the message is logged; the report is lost and the observer is not called.
            PLogger.e(TAG, "processJsonStats, JSON error: " + Ex.getMessage());
        }
    }

    @Override
    @CalledByNative
    @Keep
    public void onJsonStatsReport(String aJsonStr) {
        // parse json string
        try {
            JSONObject report = new JSONObject(aJsonStr);
            processJsonStats(report);
        }
        catch (JSONException Ex) {
            PLogger.e(TAG, "onJsonStatsReport, JSON error: " + Ex.getMessage());
        }
    }

    /**
     * Setting null stops delivery; later reports are parsed and then discarded.
     */
    void setMediaStatsObserver(RtcMediaStatsObserver observer) {
        mStatsObserver = observer;
    }

    public void  stop() {
    }

    public Constants.AudioCodecType toAudioCodecType(int aCodec) {
        // Codes 0 to 5 map directly, for example 5 to OPUS; any other code, such as 9, falls back
        // to Unknown.
        switch (aCodec) {
            case 0: return Constants.AudioCodecType.Unknown;
            case 1: return Constants.AudioCodecType.G711;
            case 2: return Constants.AudioCodecType.G722;
            case 3: return Constants.AudioCodecType.ILBC;
            case 4: return Constants.AudioCodecType.ISAC;
            case 5: return Constants.AudioCodecType.OPUS;
        }
        return Constants.AudioCodecType.Unknown;
    }

    public Constants.VideoCodecType toVideoCodecType(int aCodec) {
        // Codes 0 to 2 map directly, for example 2 to AV1; any other code, such as 3, falls back
        // to Unknown.
        switch (aCodec) {
            case 0: return Constants.VideoCodecType.Unknown;
            case 1: return Constants.VideoCodecType.H264;
            case 2: return Constants.VideoCodecType.AV1;
        }
        return Constants.VideoCodecType.Unknown;
    }
}
