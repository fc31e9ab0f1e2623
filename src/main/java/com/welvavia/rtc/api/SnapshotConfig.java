/*
 * Options for BaseRtcEngine.takeSnapshot and VideoStreamManager.snapshotVideo2; defaults are JPEG
 * with overlayEnabled off.
 */
package com.welvavia.rtc.api;

public class SnapshotConfig {
    public Constants.ImageFileFormat imageFormat;
    public boolean overlayEnabled;

    public SnapshotConfig() {
        this.imageFormat = Constants.ImageFileFormat.JPEG;
        this.overlayEnabled = false;
    }
}
