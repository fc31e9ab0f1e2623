/*
 * Starts a recording to a path, reporting RecordingStatus values to the given listener, and
 * stopRecording ends it.
 */
package com.welvavia.rtc.api;

public interface NetworkManager {
    Constants.QResult stopRecording();

    Constants.QResult startRecording(String path, NetworkManager.RecordingListener listener);

    public static class RecordingStatus {
        public Constants.QualityRating quality;
        public float peakLevel;
        public float averageLevel;
        public int durationMs;

        /**
         * A fresh status reports Unavailable quality with both levels and durationMs at 0.
         */
        public RecordingStatus() {
            this.quality = Constants.QualityRating.Unavailable;
            this.peakLevel = 0.0F;
            this.averageLevel = 0.0F;
            this.durationMs = 0;
        }
    }

    public interface RecordingListener {
        void onRecordingStatus(NetworkManager.RecordingStatus status);
    }
}
