// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    /** Told when the user closes an express ad with its "×" (the stand-in's only dislike reason). */
    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
