/*
 * Loads a splash ad into the given container and routes its end states to the SplashAd base class.
 * requestAd asks for an image sized to the screen width and the supplied height, with a 5000 ms
 * limit. onSplashAdLoad adds the splash view and registers this instance for interaction events.
 * Skip, time over, error and timeout all call handleCallback, then report dismiss or load failure
 * to adStateListener. If the activity stops after a show was requested, recordAd defers
 * handleCallback until the activity resumes.
 */
package com.github.ad.bytedance

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.github.fendarel.ad.AdAccount
import com.github.fendarel.ad.AdLogger
import com.github.fendarel.ad.SplashAd

internal class ByteDanceSplashAd(account: AdAccount, activity: Activity, container: ViewGroup, height: Int, logger: AdLogger) : SplashAd(account, activity, container, height, logger), TTAdNative.SplashAdListener,
    TTSplashAd.AdInteractionListener {
    // Set when the activity stops after the ad was requested to show; the callback fires on resume
    private var recordAd = false
    private val adNative: TTAdNative

    init {
        // Unlike the reward video, the loader here is created from the activity itself.
        adNative = TTAdSdk.getAdManager().createAdNative(activity)
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity)
    }

    override fun destroy() {
        
    }

    override fun onActivityResume() {
        // recordAd stays set once set, so each later resume calls handleCallback.
        if (recordAd) {
            handleCallback()
        }
    }

    override fun onActivityStop() {
        if (showRequested) {
            recordAd = true
        }
    }

    override fun onAdClicked(p0: View?, p1: Int) {
        logger.d("ByteDanceSplashAd onAdClicked")
        adStateListener?.onClicked()
    }

    override fun onAdShow(p0: View?, p1: Int) {
        logger.d("ByteDanceSplashAd onAdShow")
        saveDisplayTime()
        adStateListener?.onShow()
    }

    override fun onAdSkip() {
        logger.d("ByteDanceSplashAd onAdSkip")
        handleCallback()
        adStateListener?.onDismiss()
    }

    override fun onAdTimeOver() {
        logger.d("ByteDanceSplashAd onAdTimeOver")
        handleCallback()
        adStateListener?.onDismiss()
    }

    override fun onError(code: Int, msg: String?) {
        logger.d("ByteDanceSplashAd onError: $code, $msg")
        handleCallback()
        adStateListener?.onLoadFail()
    }

    override fun onSplashAdLoad(ad: TTSplashAd?) {
        logger.d(StringBuilder("ByteDanceSplashAd onSplashAdLoad：").append(ad?.interactionType).toString())
        // A null ad leaves the container empty and fires no callback.
        if (ad == null) {
            return
        }
        // The splash view goes into the caller's container, and its events then arrive through
        // this instance.
        container.addView(ad.splashView)
        ad.setSplashInteractionListener(this)
    }

    override fun onTimeout() {
        logger.d("ByteDanceSplashAd onTimeout")
        handleCallback()
        adStateListener?.onLoadFail()
    }

    override fun requestAd() {
        val activity = weakActivity.get()
        // Without an activity the request is skipped and handled as a load failure.
        if (activity == null) {
            handleCallback()
            adStateListener?.onLoadFail()
            return
        }
        val displayMetrics = activity.resources.displayMetrics
        val width = displayMetrics.widthPixels
        val codeId = account.getSplashCodeId(0)
        val slot = AdSlot.Builder().setCodeId(codeId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(width, height).build()
        // The third argument is the load timeout in milliseconds; exceeding it leads to onTimeout.
        adNative.loadSplashAd(slot, this, 5000)
    }
}
