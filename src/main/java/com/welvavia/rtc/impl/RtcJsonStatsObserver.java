package com.welvavia.rtc.impl;

/**
 * Receives raw stats reports from the native side as JSON text.
 */
public interface RtcJsonStatsObserver {
    /**
     * json holds one whole report as text; parsing it is up to the receiver.
     */
    void onJsonStatsReport(String json);
}
