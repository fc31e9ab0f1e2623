// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
// Builds the placeholder an ad shows: a plain solid-colour view with the word "广告" in it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    private Placeholder() {
    }

    static FrameLayout view(Context context, int colour, float textSp) {
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(colour);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        frame.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** A label in the top right corner ("跳过", "关闭", "×") that ends the ad when clicked. */
    static TextView corner(FrameLayout frame, String text) {
        TextView corner = new TextView(frame.getContext());
        corner.setText(text);
        corner.setTextColor(Color.WHITE);
        corner.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        corner.setBackgroundColor(0x66000000);
        int padding = px(frame.getContext(), 8);
        corner.setPadding(padding, padding / 2, padding, padding / 2);
        frame.addView(corner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return corner;
    }

    /** dp to pixels; a size of 0 or less (not given) fills the parent. */
    static int px(Context context, float dp) {
        if (dp <= 0) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Lays the ad over the whole activity, the way a full-screen or interstitial ad covers it. */
    static FrameLayout overlay(Activity activity, View ad, int width, int height) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x99000000);
        overlay.setClickable(true);
        overlay.setElevation(px(activity, 100));
        overlay.addView(ad, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return overlay;
    }

    static void remove(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
