// Stand-in for video.pano.rtc.audio.AudioDeviceManager, part of the audio/video engine vendor's native SDK, which can't be had here.
package video.pano.rtc.audio;

import android.content.Context;

import java.util.Set;

/** Audio routing; here it keeps the selected device and mute state. Codes: 0 speaker, 1 wired
 * headset, 2 earpiece, 3 bluetooth. */
public class AudioDeviceManager {
    public interface AudioDeviceListener {
        void onAudioDevicesChanged(int event, Set<Integer> devices);
    }

    private static AudioDeviceManager instance;

    private int selectedDevice = 2;
    private int defaultDevice = 2;
    private boolean microphoneMute;
    private int outputMode;
    private AudioDeviceListener listener;

    public static synchronized AudioDeviceManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioDeviceManager();
        }
        return instance;
    }

    public void start(int audioFocusType, int audioMode, boolean flag, AudioDeviceListener listener) {
        this.outputMode = audioMode;
        this.listener = listener;
        selectedDevice = defaultDevice;
    }

    public void stop() {
        listener = null;
    }

    public void setOutputMode(int mode) {
        outputMode = mode;
    }

    public void setDefaultAudioDevice(int device) {
        defaultDevice = device;
        selectedDevice = device;
    }

    public void selectAudioDevice(int device) {
        selectedDevice = device;
    }

    public int getSelectedAudioDevice() {
        return selectedDevice;
    }

    public void setMicrophoneMute(boolean mute) {
        microphoneMute = mute;
    }

    public boolean isMicrophoneMute() {
        return microphoneMute;
    }
}
