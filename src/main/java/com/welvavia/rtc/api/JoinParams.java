package com.welvavia.rtc.api;

public class JoinParams {
    public int mode;
    public boolean includeVideo;
    public String outputPath;
    public boolean enabled;

    /**
     * mode starts at 3 and includeVideo at true. enabled stays false and outputPath null.
     */
    public JoinParams() {
        this.mode = 3;
        this.includeVideo = true;
    }
}
