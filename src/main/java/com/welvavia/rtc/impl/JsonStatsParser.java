/*
 * Receives stats reports as JSON text through onStatsReport, parses each one into a JSONObject and
 * passes it to dispatchStats. That method picks a stats type from the "metrics" field, copies the
 * named fields into a new object and calls the matching EventCallback method. Codec fields arrive
 * as ints and are mapped by toVideoCodecType or toAudioCodecType. The only shared state is the
 * callback set through setStatsListener. JSON errors are logged as warnings and the report is
 * discarded, so no partly filled object reaches the callback.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.EventCallback;
import com.welvavia.rtc.api.v0.stats.AudioRecvStats;
import com.welvavia.rtc.api.v0.stats.AudioSendStats;
import com.welvavia.rtc.api.v0.stats.BweStats;
import com.welvavia.rtc.api.v0.stats.SystemStats;
import com.welvavia.rtc.api.v0.stats.VideoRecvStats;
import com.welvavia.rtc.api.v0.stats.VideoSendStats;

import org.json.JSONException;
import org.json.JSONObject;

import app.compat.Compat;
import app.compat.Monitored;
import video.pano.rtc.impl.PLogger;

/**
 * Turns JSON stats reports into typed stats objects and forwards them to the EventCallback
 * that is set. Reports are dropped while no observer is set.
 */
public class JsonStatsParser implements StatsReportListener {
    /**
     * Log tag used by both JSON warnings in this class.
     */
    private static final String TAG = "[pano]";
    /**
     * Null until setStatsListener runs; setting it back to null stops delivery again, because
     * dispatchStats checks it for every report.
     */
    private EventCallback statsListener;

    JsonStatsParser() {
    }

    /**
     * Each branch reads all of its fields before calling the callback, so a single missing or
     * mistyped field throws JSONException and skips the call for that whole report.
     */
    private void dispatchStats(JSONObject jsonStats) {
        if (statsListener == null) return;
        try {
            // A report without "metrics" throws here and is logged; a value that matches no case,
            // such as "foo", falls through the switch and is ignored without a log.
            switch (jsonStats.getString("metrics")) {
                // Unlike "stx", this branch also reads streamId, and its result goes to
                // onVideoSendStats.
                case "vtx": {
                    VideoSendStats vtxStats = new VideoSendStats();
                    // org.json getInt also accepts a numeric string or a fractional number and
                    // truncates it, so a streamId of 2.9 yields 2.
                    vtxStats.streamId = jsonStats.getInt("streamId");
                    vtxStats.bytes = jsonStats.getLong("bytes");
                    vtxStats.bitrate = jsonStats.getLong("br");
                    vtxStats.lossCount = jsonStats.getLong("losscnt");
                    vtxStats.lossRatio = (float) jsonStats.getDouble("loss");
                    vtxStats.rtt = jsonStats.getInt("rtt");
                    vtxStats.pliCount = jsonStats.getInt("pli");
                    vtxStats.width = jsonStats.getInt("w");
                    vtxStats.height = jsonStats.getInt("h");
                    vtxStats.framerate = jsonStats.getInt("fps");
                    // The codec arrives as an int code, and any code that is not listed maps to
                    // Unknown (see toVideoCodecType).
                    vtxStats.codecType = toVideoCodecType(jsonStats.getInt("codec"));
                    statsListener.onVideoSendStats(vtxStats);
                    break;
                }
                // Receive-side video stats carry the sender's userId but no rtt, unlike "vtx".
                case "vrx": {
                    VideoRecvStats vrxStats = new VideoRecvStats();
                    // userId is read as a string and parsed to a long, so "1024" becomes 1024L. A
                    // non-numeric value throws NumberFormatException, which neither catch in this
                    // class handles, so it propagates out of onStatsReport.
                    vrxStats.userId = Long.parseLong(jsonStats.getString("userId"));
                    vrxStats.streamId = jsonStats.getInt("streamId");
                    vrxStats.bytes = jsonStats.getLong("bytes");
                    vrxStats.bitrate = jsonStats.getLong("br");
                    vrxStats.lossCount = jsonStats.getLong("losscnt");
                    vrxStats.lossRatio = (float) jsonStats.getDouble("loss");
                    vrxStats.pliCount = jsonStats.getInt("pli");
                    vrxStats.width = jsonStats.getInt("w");
                    vrxStats.height = jsonStats.getInt("h");
                    vrxStats.framerate = jsonStats.getInt("fps");
                    vrxStats.codecType = toVideoCodecType(jsonStats.getInt("codec"));
                    statsListener.onVideoRecvStats(vrxStats);
                    break;
                }
                // Audio send stats carry no userId or streamId, but they do carry rtt and an
                // active flag. getBoolean reads that flag and also accepts the strings "true" and
                // "false".
                case "atx": {
                    AudioSendStats atxStats = new AudioSendStats();
                    atxStats.bytes = jsonStats.getLong("bytes");
                    atxStats.bitrate = jsonStats.getLong("br");
                    atxStats.lossCount = jsonStats.getLong("losscnt");
                    atxStats.lossRatio = (float) jsonStats.getDouble("loss");
                    atxStats.rtt = jsonStats.getInt("rtt");
                    // The level is narrowed to short, so values outside -32768..32767 wrap; for
                    // example, 40000 becomes -25536.
                    atxStats.audioLevel = (short) jsonStats.getInt("level");
                    atxStats.active = jsonStats.getBoolean("active");
                    atxStats.codecType = toAudioCodecType(jsonStats.getInt("codec"));
                    statsListener.onAudioSendStats(atxStats);
                    break;
                }
                // Audio receive stats add stutter, which is also narrowed to short, and parse
                // userId the same way as "vrx".
                case "arx": {
                    AudioRecvStats arxStats = new AudioRecvStats();
                    arxStats.userId = Long.parseLong(jsonStats.getString("userId"));
                    arxStats.bytes = jsonStats.getLong("bytes");
                    arxStats.bitrate = jsonStats.getLong("br");
                    arxStats.lossCount = jsonStats.getLong("losscnt");
                    arxStats.lossRatio = (float) jsonStats.getDouble("loss");
                    arxStats.audioLevel = (short) jsonStats.getInt("level");
                    arxStats.stutter = (short) jsonStats.getInt("stutter");
                    arxStats.codecType = toAudioCodecType(jsonStats.getInt("codec"));
                    statsListener.onAudioRecvStats(arxStats);
                    break;
                }
                // Reads the same fields as "vtx" except streamId, which keeps whatever value
                // VideoSendStats starts with. The result goes to onScreenSendStats instead.
                case "stx": {
                    VideoSendStats vtxStats = new VideoSendStats();
                    vtxStats.bytes = jsonStats.getLong("bytes");
                    vtxStats.bitrate = jsonStats.getLong("br");
                    vtxStats.lossCount = jsonStats.getLong("losscnt");
                    vtxStats.lossRatio = (float) jsonStats.getDouble("loss");
                    vtxStats.rtt = jsonStats.getInt("rtt");
                    vtxStats.pliCount = jsonStats.getInt("pli");
                    vtxStats.width = jsonStats.getInt("w");
                    vtxStats.height = jsonStats.getInt("h");
                    vtxStats.framerate = jsonStats.getInt("fps");
                    vtxStats.codecType = toVideoCodecType(jsonStats.getInt("codec"));
                    statsListener.onScreenSendStats(vtxStats);
                    break;
                }
                // Reads the same fields as "vrx" except streamId, and delivers the result to
                // onScreenRecvStats.
                case "srx": {
                    VideoRecvStats vrxStats = new VideoRecvStats();
                    vrxStats.userId = Long.parseLong(jsonStats.getString("userId"));
                    vrxStats.bytes = jsonStats.getLong("bytes");
                    vrxStats.bitrate = jsonStats.getLong("br");
                    vrxStats.lossCount = jsonStats.getLong("losscnt");
                    vrxStats.lossRatio = (float) jsonStats.getDouble("loss");
                    vrxStats.pliCount = jsonStats.getInt("pli");
                    vrxStats.width = jsonStats.getInt("w");
                    vrxStats.height = jsonStats.getInt("h");
                    vrxStats.framerate = jsonStats.getInt("fps");
                    vrxStats.codecType = toVideoCodecType(jsonStats.getInt("codec"));
                    statsListener.onScreenRecvStats(vrxStats);
                    break;
                }
                // Four long rate values with no codec or user fields, passed to onVideoBweStats.
                case "vbwe": {
                    BweStats bweStats = new BweStats();
                    bweStats.bandwidth = jsonStats.getLong("bw");
                    bweStats.encodeBitrate = jsonStats.getLong("encbr");
                    bweStats.transmitBitrate = jsonStats.getLong("txbr");
                    bweStats.retransmitBitrate = jsonStats.getLong("rtxbr");
                    statsListener.onVideoBweStats(bweStats);
                    break;
                }
                // cpu and mem are read as ints and phys and wset as longs, then the object is
                // passed to onSystemStats.
                case "sys": {
                    SystemStats sysStats = new SystemStats();
                    sysStats.cpuUsage = jsonStats.getInt("cpu");
                    sysStats.memoryUsage = jsonStats.getInt("mem");
                    sysStats.physicalMemory = jsonStats.getLong("phys");
                    sysStats.workingSet = jsonStats.getLong("wset");
                    statsListener.onSystemStats(sysStats);
                    break;
                }
            }
        } catch (JSONException e) {
            // The error is logged at warning level and swallowed, so the caller is not told that
            // the report was dropped.
            PLogger.logWarning(TAG, "processJsonStats, JSON error: " + e.getMessage());
        }
    }

    /**
     * Entry point from StatsReportListener. The null check on the callback happens only after
     * parsing, so text is still parsed while no callback is set.
     */
    @Compat
    @Monitored
    @Override
    public void onStatsReport(String json) {
        try {
            // Text that is not a JSON object, such as an array or a truncated string, throws
            // JSONException here and is logged by the catch below.
            JSONObject jsonStats = new JSONObject(json);
            dispatchStats(jsonStats);
        } catch (JSONException e) {
            PLogger.logWarning(TAG, "onJsonStatsReport, JSON error: " + e.getMessage());
        }
    }

    /**
     * Replaces any earlier callback. The field is a plain reference with no synchronization, so
     * the Java memory model gives no visibility guarantee to reports handled on another thread.
     */
    void setStatsListener(EventCallback listener) {
        this.statsListener = listener;
    }

    public void release() {

    }

    /**
     * Maps the codec code 1 to H264 and 2 to AV1. Zero and any other value, such as 7 or -1,
     * return Unknown, so an unknown code never throws.
     */
    public Constants.VideoCodecType toVideoCodecType(int codecType) {
        switch (codecType) {
            case 1:
                return Constants.VideoCodecType.H264;
            case 2:
                return Constants.VideoCodecType.AV1;
            case 0:
                return Constants.VideoCodecType.Unknown;
        }
        return Constants.VideoCodecType.Unknown;
    }

    /**
     * Maps 1 through 5 to G711, G722, ILBC, ISAC and OPUS in that order. Zero and anything else,
     * such as 6, return Unknown.
     */
    public Constants.AudioCodecType toAudioCodecType(int codecType) {
        switch (codecType) {
            case 1:
                return Constants.AudioCodecType.G711;
            case 2:
                return Constants.AudioCodecType.G722;
            case 3:
                return Constants.AudioCodecType.ILBC;
            case 4:
                return Constants.AudioCodecType.ISAC;
            case 5:
                return Constants.AudioCodecType.OPUS;
            case 0:
                return Constants.AudioCodecType.Unknown;
        }
        return Constants.AudioCodecType.Unknown;
    }
}
