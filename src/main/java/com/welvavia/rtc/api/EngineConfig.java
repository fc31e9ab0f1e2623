package com.welvavia.rtc.api;

import android.content.Context;

public class EngineConfig {
    /**
     * BaseRtcEngine.create returns null while this is null.
     */
    public Context context;
    public String apiHost;
    public String appId;
    public EngineEventListener listener;
    public Constants.AudioAecType aecType;
    public boolean hwEnabled;
    public int profileType;

    /**
     * Defaults are the Default AEC type, hardware codecs off and profile type 0. apiHost, appId and listener
     * stay null until they are set.
     */
    public EngineConfig() {
        this.aecType = Constants.AudioAecType.Default;
        this.hwEnabled = false;
        this.profileType = 0;
    }
}
