/*
 * Presents capture devices through VideoDeviceManager. The device list comes from a native query
 * using the stored handle. Toggling playback and starting a device go to static calls on i1, and
 * both report OK. playEffect checks and parses the device id before it calls startCaptureDevice.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.VideoDeviceManager;
import com.welvavia.rtc.api.v0.StringPair;

import video.pano.i1;

public class RtcVideoDeviceMgrImpl implements VideoDeviceManager {
    private static final String logTag = "[pano]";
    private final long nativeHandle;
    RtcVideoDeviceMgrImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult setPlaybackEnabled(boolean active) {
        // OK is returned unconditionally once i1.d returns.
        i1.d(active);
        return Constants.QResult.OK;
    }


    @Override
    public Constants.QResult playEffect(String issuedDeviceName, Integer virtual) {
        // The id is pulled out of the given name by RtcVideoStreamMgrImpl, and InvalidArgs is
        // returned if that class rejects it.
        String name = RtcVideoStreamMgrImpl.extractDeviceId(issuedDeviceName);
        if (!RtcVideoStreamMgrImpl.isCameraIdValid(name)) {
            return Constants.QResult.InvalidArgs;
        }
        int cameraId;
        try {
            // Even after the check passes, an id that isn't a decimal int makes parseInt throw,
            // and this becomes InvalidArgs.
            cameraId = Integer.parseInt(name);
        } catch (NumberFormatException e) {
            return Constants.QResult.InvalidArgs;
        }
        return startCaptureDevice(cameraId, virtual);
    }

    @Override
    public StringPair[] getEffectList() {
        // Returns the native array directly, with the stored handle as the only input.
        return getCaptureDeviceList(nativeHandle);
    }

    /**
     * Public and called without the id checks that playEffect makes. The Integer may be null and
     * is passed on as given, and OK is returned whenever i1.c returns normally.
     */
    public Constants.QResult startCaptureDevice(int deviceId, Integer refer) {
        i1.c(deviceId, refer);
        return Constants.QResult.OK;
    }

    private native StringPair[] getCaptureDeviceList(long nativeHandle);

}
