// Stand-in for com.welvavia.coco.impl.CocoInitializer, part of the audio/video engine vendor's native SDK, which can't be had here.
package com.welvavia.coco.impl;

import android.content.Context;

/** Starts the capture runtime; here it only keeps the context. */
public final class CocoInitializer {
    public static Context context;

    public static void initialize(Context appContext) {
        context = appContext;
    }
}
