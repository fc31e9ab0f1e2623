// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
// The "video" is a placeholder over the whole activity that plays 3 s (on the main looper):
// onAdShow, then onVideoComplete; a click on it reports onAdVideoBarClick; its corner label
// ("跳过", then "关闭") closes it: onSkippedVideo if the video had not ended, then onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class TTFullScreenVideoAd {
    static final long VIDEO_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private FullScreenVideoAdInteractionListener listener;
    private FrameLayout overlay;
    private boolean complete;
    private boolean closed;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneName) {
        if (activity == null || overlay != null) {
            return;
        }
        FrameLayout view = Placeholder.view(activity, 0xFF43A047, 40);
        TextView corner = Placeholder.corner(view, "跳过");
        view.setOnClickListener(v -> {
            if (!closed && listener != null) {
                listener.onAdVideoBarClick();
            }
        });
        corner.setOnClickListener(v -> close());
        overlay = Placeholder.overlay(activity, view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        handler.post(() -> {
            if (listener != null) {
                listener.onAdShow();
            }
        });
        handler.postDelayed(() -> {
            complete = true;
            corner.setText("关闭");
            if (listener != null) {
                listener.onVideoComplete();
            }
        }, VIDEO_MS);
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        handler.removeCallbacksAndMessages(null);
        Placeholder.remove(overlay);
        if (listener != null) {
            if (!complete) {
                listener.onSkippedVideo();
            }
            listener.onAdClose();
        }
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
