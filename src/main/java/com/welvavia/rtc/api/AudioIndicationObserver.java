/*
 * Single-method callback that receives a FrameInfo through onAudioFrame;
 * BaseRtcEngine.setAudioIndicationObserver installs it.
 */
package com.welvavia.rtc.api;

import app.compat.Compat;
import app.compat.Monitored;

import com.welvavia.rtc.api.v0.FrameInfo;

public interface AudioIndicationObserver {
    @Compat
    @Monitored
    void onAudioFrame(FrameInfo frameInfo);
}
