package com.welvavia.rtc.api;

import android.content.Context;

public class EngineConfig {
    /**
     * BaseRtcEngine.create returns null while this is null.
     */
    public Context context;
    public String token;
    public String appId;
    public EngineEventListener listener;
    public Constants.AudioAecType aecType;
    public boolean enableLog;
    public int logLevel;

    /**
     * Defaults are the Default AEC type, logging off and log level 0. token, appId and listener
     * stay null until they are set.
     */
    public EngineConfig() {
        this.aecType = Constants.AudioAecType.Default;
        this.enableLog = false;
        this.logLevel = 0;
    }
}
