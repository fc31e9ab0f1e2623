// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
// The splash placeholder reports onAdShow once its listener is set, onAdClicked when clicked,
// onAdSkip when "跳过" is clicked, else onAdTimeOver when its 3 s countdown on the main looper ends.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public final class TTSplashAd {
    static final long COUNTDOWN_MS = 3000;
    /** The kind of action a click on the ad takes; the stand-in opens nothing. */
    private static final int INTERACTION_TYPE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final FrameLayout view;
    private AdInteractionListener listener;
    private boolean over;

    TTSplashAd(Context context) {
        view = Placeholder.view(context, 0xFF1E88E5, 40);
        view.setOnClickListener(v -> {
            if (!over && listener != null) {
                listener.onAdClicked(view, INTERACTION_TYPE);
            }
        });
        Placeholder.corner(view, "跳过").setOnClickListener(v -> end(true));
    }

    public View getSplashView() {
        return view;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
        handler.post(() -> {
            if (!over) {
                listener.onAdShow(view, INTERACTION_TYPE);
            }
        });
        handler.postDelayed(() -> end(false), COUNTDOWN_MS);
    }

    private void end(boolean skipped) {
        if (over || listener == null) {
            return;
        }
        over = true;
        handler.removeCallbacksAndMessages(null);
        if (skipped) {
            listener.onAdSkip();
        } else {
            listener.onAdTimeOver();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
