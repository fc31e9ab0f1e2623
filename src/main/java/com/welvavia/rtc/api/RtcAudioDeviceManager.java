package com.welvavia.rtc.api;

/**
 * Audio routing and volume control for the engine. Setters return a Constants.QResult.
 */
public interface RtcAudioDeviceManager {
    enum AudioDevice {
        NONE,
        SPEAKER_PHONE,
        EARPIECE,
        WIRED_HEADSET,
        BLUETOOTH,
    }

    public Constants.QResult enableSpeakerphone(boolean bool);

    /**
     * Get the user's current playout volume.
     */
    public int getPlayoutVolume();


    /**
     * Get the maximum playout volume.
     */
    public int getPlayoutMaxVolume();


    /**
     * Get the volume of microphone input.
     */
    public int getRecordingVolume();


    /**
     * Get the maximum microphone input volume.
     */
    public int getRecordingMaxVolume();

    /**
     * Whether to mute microphone.
     *
     * @param mute Whether to mute
     *             true: Mute microphone
     *             false: Unmute microphone
     */
    public Constants.QResult setMicrophoneMute(boolean mute);


    /**
     * Whether to mute speaker phone.
     *
     * @param mute Whether to mute
     *             true: mute speaker phone
     *             false:  unmute speaker phone.
     */
    public Constants.QResult setSpeakerphoneMute(boolean mute);


    /**
     * Set the volume of microphone input.
     *
     * @param volume Volume
     */
    public Constants.QResult setRecordingVolume(int volume);

    /**
     * Select the audio device.
     *
     * @param device The target audio device
     */
    public Constants.QResult setAudioDevice(AudioDevice device);

    /**
     * Set the volume of the playing device.
     *
     * @param volume Volume
     */
    public Constants.QResult setPlayoutVolume(int volume);


    public boolean isSpeakerphoneOn();
}
