/*
 * Pairs one text string with a list of strings, starting as "" and an empty ArrayList. Package
 * code sets them, and native-annotated getters read them.
 */
package com.welvavia.rtc.impl;

import java.util.ArrayList;
import java.util.List;

import video.pano.base.jni.annotations.CalledByNative;
import video.pano.base.jni.annotations.NativeAccessed;

/*
 * RTC item list class.
 *
 */

public class ItemList {
    private String text = "";
    private List<String> items = new ArrayList<>();

    @CalledByNative
    @NativeAccessed
    public String getText() {
        return text;
    }

    @CalledByNative
    @NativeAccessed
    public List<String> getItems() {
        // Returns the stored list itself, so any change a caller makes to it alters this object.
        return items;
    }

    void setText(String text) {
        this.text = text;
    }

    /**
     * Keeps the caller's list without copying it; a null argument is stored as null.
     */
    void setItems(List<String> items) {
        this.items = items;
    }
}
