/*
 * Audio device listener that accepts device-change callbacks and does nothing with them.
 */
package com.welvavia.rtc.impl;

import java.util.Set;

import video.pano.rtc.audio.AudioDeviceManager;

/** 静默音频设备监听器，忽略所有设备变化 */
public final class SilentAudioDeviceListener implements AudioDeviceManager.AudioDeviceListener {

  /** 单例 */
  public static final SilentAudioDeviceListener INSTANCE = new SilentAudioDeviceListener();

  /**
   * Private, so INSTANCE is the only instance.
   */
  private SilentAudioDeviceListener() {}

  @Override
  public final void onAudioDevicesChanged(int event, Set devices) {
    // 忽略事件
  }
}
