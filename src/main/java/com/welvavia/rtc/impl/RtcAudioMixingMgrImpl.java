/*
 * Wraps a native audio-mixing manager: each control method passes the stored native handle and a
 * task id to a private native function, and most turn the int result into a QResult through
 * QResult.valueOf. State updates arrive through onAudioMixingState and are relayed to the listener
 * given to setListener, which is kept only on the Java side. The option-taking calls copy a
 * MixingOptions into a fresh VideoQualityConfig before crossing into native code. getDuration and
 * getCurrentPosition return the native long unchanged.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.AudioMixingManager;
import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.MixingOptions;

public class RtcAudioMixingMgrImpl implements AudioMixingManager, AudioMixingStateObserver {
    private static final String logTag = "[pano]";

    private AudioMixingManager.AudioMixingListener callback;
    /**
     * Fixed at construction and sent as the first argument of every native call, so one instance
     * always addresses the same native manager.
     */
    private final long nativeHandle;
    RtcAudioMixingMgrImpl(long nativeHandle) {
        this.nativeHandle = nativeHandle;
    }
    @Override
    public void onAudioMixingState(long id, Constants.AudioMixingState state) {
        // Reading the field once into a local means the null check and the call see the same
        // reference, even if setListener replaces it in between.
        AudioMixingManager.AudioMixingListener listener = callback;
        if (listener != null)
            listener.onMixingStateChanged(id, state);
    }

    @Override
    public Constants.QResult setListener(AudioMixingManager.AudioMixingListener listener) {
        // Only the Java field changes; nothing is registered natively, so passing null just stops
        // relaying state updates. The result is always OK.
        callback = listener;
        return Constants.QResult.OK;
    }

    @Override
    public Constants.QResult setPlayPosition(long id, long millis) {
        // The position is passed in milliseconds without conversion, and the native int result
        // becomes a QResult.
        return Constants.QResult.valueOf(seekAudioMixing(nativeHandle, id, millis));
    }

    @Override
    public Constants.QResult startMixing(long id) {
        return Constants.QResult.valueOf(pauseAudioMixing(nativeHandle, id));
    }

    @Override
    public Constants.QResult pauseMixing(long id) {
        return Constants.QResult.valueOf(stopAudioMixingTask(nativeHandle, id));
    }

    @Override
    public Constants.QResult startMixingFromPath(long id, String filePath) {
        return Constants.QResult.valueOf(createAudioMixingTask(nativeHandle, id, filePath));
    }

    @Override
    public Constants.QResult startMixingWithOptions(long id, MixingOptions options) {
        // The six MixingOptions fields are copied one by one into a new config object.
        // updateMixingOptions repeats the same copying, so a change to the mapping here must be
        // mirrored there.
        VideoQualityConfig config = new VideoQualityConfig();
        config.setEnabled(options.enablePublish);
        config.setMaxBitrate(options.volume);
        config.setAutoGain(options.enableLocalPlay);
        config.setDegradation(options.localVolume);
        config.setQuality(options.cycle);
        config.setDebugMode(options.replace);
        return Constants.QResult.valueOf(startAudioMixingTask(nativeHandle, id, config));
    }

    @Override
    public Constants.QResult stopMixing(long id) {
        return Constants.QResult.valueOf(destroyAudioMixingTask(nativeHandle, id));
    }

    @Override
    public Constants.QResult resumeMixing(long id) {
        return Constants.QResult.valueOf(resumeAudioMixing(nativeHandle, id));
    }

    private native int createAudioMixingTask(long mgrNativeHandle, long id, String issuedFilePath);
    private native int startAudioMixingTask(long mgrNativeHandle, long id, VideoQualityConfig config);
    private native int updateAudioMixingTask(long mgrNativeHandle, long id, VideoQualityConfig config);
    private native int stopAudioMixingTask(long mgrNativeHandle, long id);
    private native int destroyAudioMixingTask(long mgrNativeHandle, long id);
    private native int seekAudioMixing(long mgrNativeHandle, long id, long millis);
    private native int pauseAudioMixing(long mgrNativeHandle, long id);
    private native int resumeAudioMixing(long mgrNativeHandle, long id);
    private native long getAudioMixingDuration(long mgrNativeHandle, long id);
    private native long getCurrentAudioMixingTimestamp(long mgrNativeHandle, long id);


    @Override
    public Constants.QResult updateMixingOptions(long id, MixingOptions options) {
        // Same field-by-field copy as startMixingWithOptions, but the config goes to the update
        // call for an existing task id.
        VideoQualityConfig config = new VideoQualityConfig();
        config.setEnabled(options.enablePublish);
        config.setMaxBitrate(options.volume);
        config.setAutoGain(options.enableLocalPlay);
        config.setDegradation(options.localVolume);
        config.setQuality(options.cycle);
        config.setDebugMode(options.replace);
        return Constants.QResult.valueOf(updateAudioMixingTask(nativeHandle, id, config));
    }

    @Override
    public long getDuration(long id) {
        // Unlike the control methods, this returns the raw native long with no QResult mapping, so
        // how errors show up depends on that value.
        return getAudioMixingDuration(nativeHandle, id);
    }

    @Override
    public long getCurrentPosition(long id) {
        return getCurrentAudioMixingTimestamp(nativeHandle, id);
    }
}
