// Stand-in for the com.github.commons utility library, which is not served: the members the app calls.
package com.github.commons.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.github.commons.base.AppHolder;

public final class ToastUtils {
    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        showShort(text);
    }

    public static void showShort(CharSequence text) {
        new Handler(Looper.getMainLooper()).post(() ->
                Toast.makeText(AppHolder.getInstance().getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
