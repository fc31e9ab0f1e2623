package com.welvavia.rtc.api;

public class JoinParams {
    public int status;
    public boolean enabled;
    public String userName;
    public boolean muted;

    /**
     * status starts at 3 and enabled at true. muted stays false and userName null.
     */
    public JoinParams() {
        this.status = 3;
        this.enabled = true;
    }
}
