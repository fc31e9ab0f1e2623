/*
 * Runs a native test on a server list and relays each progress report to a listener.
 * startRecording stores the listener and passes this object to startNetworkTest as the
 * AudioLevelListener. Reports delivered to onAudioLevel become a RecordingStatus, with the int
 * quality mapped through toQualityRating. stopRecording ends the native test and then drops the
 * listener, so later reports are ignored.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.NetworkManager;

public class RtcNetworkMgrImpl implements NetworkManager, AudioLevelListener {
    private static final String logTag = "[pano]";
    /**
     * A linear search over the first six QualityRating constants, compared by getValue, where the
     * first match wins. An int that matches none of them falls back to Unavailable.
     */
    static Constants.QualityRating toQualityRating(int value) {
        Constants.QualityRating retVal = Constants.QualityRating.Unavailable;
        Constants.QualityRating[] values = Constants.QualityRating.values();
        for (int i = 0; i < 6; i ++) {
            if (values[i].getValue() == value) {
                retVal = values[i];
                break;
            }
        }
        return retVal;
    }

    private NetworkManager.RecordingListener callback;
    private final long nativeHandle;
    RtcNetworkMgrImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }

    @Override
    public Constants.QResult stopRecording() {
        Constants.QResult result = Constants.QResult.valueOf(stopNetworkTest(nativeHandle));
        // Cleared after the native stop whatever its result, so a failed stop still detaches the
        // listener.
        callback = null;
        return result;
    }

    @Override
    public Constants.QResult startRecording(String servers, NetworkManager.RecordingListener listener) {
        // Set before the native start, so a report delivered during startNetworkTest already finds
        // the listener.
        callback = listener;
        return Constants.QResult.valueOf(startNetworkTest(nativeHandle, servers, this));
    }


    private native int startNetworkTest(long nativeHandle, String servers, AudioLevelListener listener);
    private native int stopNetworkTest(long nativeHandle);

    @Override
    public void onAudioLevel(int quality, float audioPeakValue, float audioAverageValue, int durationInMs) {
        // With no listener the report is dropped. Otherwise a new status object is built for each
        // report, and the duration is passed on in milliseconds.
        if (callback != null) {
            NetworkManager.RecordingStatus status = new NetworkManager.RecordingStatus();
            status.quality = toQualityRating(quality);
            status.peakLevel = audioPeakValue;
            status.averageLevel = audioAverageValue;
            status.durationMs = durationInMs;
            callback.onRecordingStatus(status);
        }
    }
}
