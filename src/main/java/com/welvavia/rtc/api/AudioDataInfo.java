package com.welvavia.rtc.api;

/**
 * Describes a block of external audio; passed through to the native engine with the data.
 */
public class AudioDataInfo {
}
