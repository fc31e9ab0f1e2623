/*
 * Options for BaseRtcEngine.startVideoWithConfig, defaulting to the Standard profile with
 * mirroring off.
 */
package com.welvavia.rtc.api;

public class VideoConfig {
    public Constants.VideoProfileType profile;
    public boolean mirrorEnabled;

    public VideoConfig() {
        this.profile = Constants.VideoProfileType.Standard;
        this.mirrorEnabled = false;
    }
}
