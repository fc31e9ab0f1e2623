/*
 * Drives audio mixing tasks, each named by the long taskId that every per-task call repeats: start
 * plainly, with options or from a path, then pause, resume, seek, stop, and read duration and
 * position. State changes reach the AudioMixingListener given to setListener.
 */
package com.welvavia.rtc.api;

public interface AudioMixingManager {
    long getDuration(long taskId);

    Constants.QResult startMixing(long taskId);

    Constants.QResult startMixingWithOptions(long taskId, MixingOptions options);

    Constants.QResult pauseMixing(long taskId);

    Constants.QResult setPlayPosition(long taskId, long position);

    Constants.QResult startMixingFromPath(long taskId, String path);

    Constants.QResult setListener(AudioMixingManager.AudioMixingListener listener);

    Constants.QResult stopMixing(long taskId);

    /**
     * Takes the same MixingOptions type as startMixingWithOptions, for the same taskId.
     */
    Constants.QResult updateMixingOptions(long taskId, MixingOptions options);

    Constants.QResult resumeMixing(long taskId);

    long getCurrentPosition(long taskId);

    public interface AudioMixingListener {
        void onMixingStateChanged(long taskId, Constants.AudioMixingState state);
    }
}
