/*
 * Declares one callback that reports an int id, two float levels and a count.
 */
package com.welvavia.rtc.impl;

public interface AudioLevelListener {
    void onAudioLevel(int id, float level, float peakLevel, int count);
}
