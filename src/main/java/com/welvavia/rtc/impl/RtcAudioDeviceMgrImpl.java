/*
 * Controls audio routing and volumes for one engine handle. Routing, speakerphone selection and
 * microphone mute go through an AudioDeviceManager obtained at construction, while volume queries,
 * volume setters, speaker mute and the device test go to native functions keyed by nativeHandle.
 * startMonitoring starts the manager, and either stop() or release() stops it.
 */
package com.welvavia.rtc.impl;

import com.welvavia.rtc.api.Constants;
import com.welvavia.rtc.api.RtcAudioDeviceManager;

import video.pano.rtc.audio.AudioDeviceManager;
import video.pano.rtc.impl.AppContextHolder;

public class RtcAudioDeviceMgrImpl implements RtcAudioDeviceManager {
  private static final String TAG = "[pano]";
  private final long nativeHandle;
  private final AudioDeviceManager deviceManager;

  RtcAudioDeviceMgrImpl(long handle) {
    nativeHandle = handle;
    deviceManager = AudioDeviceManager.getInstance(AppContextHolder.appContext);
  }

  void startMonitoring(int audioFocusType, int audioMode) {
    deviceManager.start(audioFocusType, audioMode, false, SilentAudioDeviceListener.INSTANCE);
  }

  void stop() {
    deviceManager.stop();
  }

  public void setOutputMode(final int mode) {
    deviceManager.setOutputMode(mode);
  }

  @Override
  public Constants.QResult enableSpeakerphone(final boolean enable) {
    // true selects device 0 and false selects device 2, the same values setAudioDevice uses for
    // SPEAKER_PHONE and EARPIECE. The result is always OK whatever the manager does.
    deviceManager.setDefaultAudioDevice(enable? 0 : 2);
    return Constants.QResult.OK;
  }

  @Override
  public int getPlayoutVolume() {
    return getPlayoutLevel(nativeHandle);
  }

  @Override
  public int getPlayoutMaxVolume() {
    return getRecordingLevel(nativeHandle);
  }

  @Override
  public int getRecordingVolume() {
    return getRecordDeviceVolume(nativeHandle);
  }

  @Override
  public int getRecordingMaxVolume() {
    return getPlayoutDeviceVolume(nativeHandle);
  }

  /**
   * The native result of starting a test with the two file paths is returned; endDeviceTest stops
   * it the same way.
   */
  public Constants.QResult beginDeviceTest(final String inputPath,
                                           final String outputPath) {
    return Constants.QResult.valueOf(startAudioDeviceTest(nativeHandle, inputPath, outputPath));
  }

  public Constants.QResult endDeviceTest() {
    return Constants.QResult.valueOf(stopAudioDeviceTest(nativeHandle));
  }

  @Override
  public boolean isSpeakerphoneOn() {
    // True only while the selected device is 0, the value enableSpeakerphone(true) and
    // SPEAKER_PHONE select.
    return (deviceManager.getSelectedAudioDevice() == 0);
  }

  @Override
  public Constants.QResult setSpeakerphoneMute(final boolean mute) {
    return Constants.QResult.valueOf(setMicrophoneMuteStatus(nativeHandle, mute));
  }

  @Override
  public Constants.QResult setMicrophoneMute(final boolean mute) {
    // The mute goes to the device manager rather than native code, and OK is always returned.
    deviceManager.setMicrophoneMute(mute);
    return Constants.QResult.OK;
  }

  @Override
  public Constants.QResult setRecordingVolume(int volume) {
    return Constants.QResult.valueOf(setRecordDeviceVolume(nativeHandle, volume));
  }

  @Override
  public Constants.QResult setPlayoutVolume(int volume) {
    return Constants.QResult.valueOf(setPlayoutDeviceVolume(nativeHandle, volume));
  }

  @Override
  public Constants.QResult setAudioDevice(final AudioDevice device) {
    // Every listed case overwrites this starting value; any other enum constant maps to -1. A null
    // device makes the enum switch throw a NullPointerException. The method returns OK whatever
    // the manager does with the value.
    int value = 3;
    switch (device) {
      case SPEAKER_PHONE:
        value = 0;
        break;
      case EARPIECE:
        value = 2;
        break;
      case WIRED_HEADSET:
        value = 1;
        break;
      case BLUETOOTH:
        value = 3;
      break;
      default:
        value = -1;
    }
    deviceManager.selectAudioDevice(value);
    return Constants.QResult.OK;
  }

  void release() {
    // Does the same as stop().
    deviceManager.stop();
  }

  private native int startAudioDeviceTest(long handle, String inputAudioFilePath,
                                          String outputAudioFilePath);
  private native int getPlayoutDeviceVolume(long handle);
  private native int getRecordDeviceVolume(long handle);
  private native int setRecordDeviceVolume(long handle, int volume);
  private native int setPlayoutDeviceVolume(long handle, int volume);
  private native int getRecordingLevel(long handle);
  private native int getPlayoutLevel(long handle);
  private native int stopAudioDeviceTest(long handle);
  private native int setMicrophoneMuteStatus(long panoEngineHandle, boolean enable);
}
