/*
 * Declares a single callback that takes a stats report as a JSON string; JsonStatsParser
 * implements it.
 */
package com.welvavia.rtc.impl;

import app.compat.Compat;
import app.compat.Monitored;

@Monitored
public interface StatsReportListener {
    @Compat
    @Monitored
    void onStatsReport(String json);
}
