// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    /** The scene a full-screen or reward video is shown in; the stand-in takes it and ignores it. */
    enum RitScenes {
        CUSTOMIZE_SCENES,
        GAME_GIFT_BONUS
    }
}
