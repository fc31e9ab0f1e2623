/*
 * Plays an effect by path and Integer id, toggles playback, and lists effects as StringPair
 * entries.
 */
package com.welvavia.rtc.api;

import com.welvavia.rtc.api.v0.StringPair;

public interface VideoDeviceManager {
    Constants.QResult setPlaybackEnabled(boolean enabled);

    Constants.QResult playEffect(String path, Integer id);

    StringPair[] getEffectList();
}
