// Stand-in for the Pangle ad SDK, which can't be had here: no network, no real ads.
// Loads answer on the next turn of the main looper: the ad, or onError(NO_FILL, why) when the
// stand-in has none for the code id (see TTAdSdk). Its splash ad never times out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The timeout argument of loadSplashAd is ignored here, while Pangle uses it to call onTimeout. A
 * successful video load calls the load callback and then both cached callbacks at once, since
 * there is no video to fetch. Pangle calls the cached callbacks only after the video is
 * downloaded.
 */
public final class TTAdNative {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        String noFill = TTAdSdk.noFill(slot, "splash");
        handler.post(() -> {
            if (noFill != null) {
                listener.onError(TTAdSdk.NO_FILL, noFill);
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, "banner", listener);
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, "native", listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, "interaction", listener);
    }

    private void loadExpressAd(AdSlot slot, String type, NativeExpressAdListener listener) {
        String noFill = TTAdSdk.noFill(slot, type);
        handler.post(() -> {
            if (noFill != null) {
                listener.onError(TTAdSdk.NO_FILL, noFill);
            } else {
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, slot, type.equals("interaction")));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        String noFill = TTAdSdk.noFill(slot, "full_screen_video");
        handler.post(() -> {
            if (noFill != null) {
                listener.onError(TTAdSdk.NO_FILL, noFill);
            } else {
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd();
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        String noFill = TTAdSdk.noFill(slot, "reward_video");
        handler.post(() -> {
            if (noFill != null) {
                listener.onError(TTAdSdk.NO_FILL, noFill);
            } else {
                TTRewardVideoAd ad = new TTRewardVideoAd(slot);
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }
}
