// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
// An express ad (banner, native, interstitial) is a placeholder of the size the slot asked for:
// render() reports onRenderSuccess, being attached to a window onAdShow, a click onAdClicked.
// Its "×" closes it: a banner or native ad tells the dislike callback, an interstitial (shown
// over the activity) reports onAdDismiss; an interstitial also closes after a click.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public final class TTNativeExpressAd {
    private static final int INTERACTION_TYPE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AdSlot slot;
    private final boolean interstitial;
    private final FrameLayout view;
    private FrameLayout overlay;
    private AdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean shown;
    private boolean closed;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interstitial) {
        this.slot = slot;
        this.interstitial = interstitial;
        view = Placeholder.view(context, 0xFFFB8C00, 20);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                Placeholder.px(context, slot.expressWidthDp), Placeholder.px(context, slot.expressHeightDp)));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown && listener != null) {
                    shown = true;
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, INTERACTION_TYPE);
            }
            if (interstitial) {
                close();
            }
        });
        Placeholder.corner(view, "×").setOnClickListener(v -> {
            if (interstitial) {
                close();
            } else if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "不感兴趣", false);
            }
        });
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no dislike dialog opens, so onShow and onCancel are never called
     * here, unlike the SDK, which shows its dislike dialog on that activity.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** The stand-in has one placeholder, so there is nothing to slide to. */
    public void setSlideIntervalTime(int intervalMs) {
    }

    public void render() {
        handler.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressWidthDp, slot.expressHeightDp);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        if (activity == null || overlay != null || closed) {
            return;
        }
        Placeholder.remove(view);
        overlay = Placeholder.overlay(activity, view,
                Placeholder.px(activity, slot.expressWidthDp), Placeholder.px(activity, slot.expressHeightDp));
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        Placeholder.remove(overlay);
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        Placeholder.remove(overlay);
        Placeholder.remove(view);
        listener = null;
        dislikeCallback = null;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }
}
