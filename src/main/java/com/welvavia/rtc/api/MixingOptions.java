/*
 * Per-task options for AudioMixingManager; defaults publish and play locally, both at volume 100,
 * with cycle 1 and replace off.
 */
package com.welvavia.rtc.api;

public class MixingOptions {
    public boolean enablePublish;
    public int volume;
    public boolean enableLocalPlay;
    public int localVolume;
    public int cycle;
    public boolean replace;

    public MixingOptions() {
        this.enablePublish = true;
        this.volume = 100;
        this.enableLocalPlay = true;
        this.localVolume = 100;
        this.cycle = 1;
        this.replace = false;
    }
}
