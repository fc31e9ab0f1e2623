/*
 * Holds two document conversion options, starting as JPG and not converting. Package code changes
 * them through setters, and getters annotated for native access read them back.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

/*
 * RTC doc convert config class.
 */

public class DocConvertConfig {
    /**
     * Stored as the raw int from getValue, so setConvertType accepts any int without checking that
     * it is a WBDocConvertType value.
     */
    private int convertType = Constants.WBDocConvertType.JPG.getValue();
    private boolean converting = false;

    @CalledByNative
    @NativeAccessed
    public boolean isConverting() {
        return converting;
    }

    @CalledByNative
    @NativeAccessed
    public int getConvertType() {
        return convertType;
    }

    void setConverting(boolean converting) {
        this.converting = converting;
    }

    void setConvertType(int convertType) {
        this.convertType = convertType;
    }
}
