/*
 * Declares two callbacks: one for an int status alone, and one for an int event type with string
 * data.
 */
package com.welvavia.rtc.impl;

public interface MediaEventListener {
    void onMediaStatus(int status);

    void onMediaEvent(int eventType, String eventData);
}
