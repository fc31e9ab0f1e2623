/*
 * Routes splash, banner, reward, interstitial, full-screen video and feed requests to ad network
 * wrappers built from configuration data. init creates one wrapper per usable app entry and tracks
 * each platform's init state in initResultMap; once none is pending, the successful wrappers are
 * sorted and readiness is reported once. Each show call checks initialization, then passes a fresh
 * copy of the provider list to a load routine that takes the first provider passing the show
 * switch, daily limit and interval checks. On a load failure that provider is dropped from the
 * copy and the next is tried, until the list runs out or retryInterval has elapsed since the
 * request began.
 */
package org.nordaren.easyads.normal

import android.app.Application
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdConfig
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLoadListener
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.AdReporter
import org.nordaren.easyads.InitCallback
import org.nordaren.easyads.RewardListener
import org.nordaren.easyads.SplashAdListener
import org.nordaren.easyads.base.Ad
import org.nordaren.easyads.base.BaseAdProvider
import org.nordaren.easyads.bean.EasyAdsData
import org.nordaren.easyads.normal.bd.BaiduAd
import org.nordaren.easyads.normal.bz.BeiziAd
import org.nordaren.easyads.normal.csj.PangleAd
import org.nordaren.easyads.normal.gdt.GdtAd
import org.nordaren.easyads.normal.ks.KsAd
import org.nordaren.easyads.option.AdOption
import org.nordaren.easyads.option.BannerAdOption
import org.nordaren.easyads.option.FeedAdOption
import org.nordaren.easyads.option.FullVideoOption
import org.nordaren.easyads.option.InterstitialOption
import org.nordaren.easyads.option.SplashAdOption
import org.nordaren.easyads.utils.ViewUtils

internal class NormalAdProvider : BaseAdProvider() {
    private lateinit var config: AdConfig
    /**
     * Holds only wrappers that reported a successful init; show calls never mutate it directly but
     * work on copies, so per-request fallback removals do not affect later requests.
     */
    private val providers = ArrayList<NormalAd>()
    private var callback: InitCallback? = null
    private lateinit var adsData: EasyAdsData
    override fun showSplash(
        activity: ComponentActivity,
        container: ViewGroup,
        option: SplashAdOption
    ) {
        if (checkReady(option.callback)) {
            showSplash(
                activity,
                container,
                option,
                ArrayList(providers),
                System.currentTimeMillis()
            )
        }
    }

    override fun init(
        application: Application,
        config: AdConfig,
        data: EasyAdsData,
        callback: InitCallback
    ) {
        // Stored before any wrapper is created because a wrapper may report its init result, and
        // so reach finishInit, while this loop is still running.
        this.callback = callback
        this.config = config
        this.adsData = data
        val listener = object : ProviderInitListener {
            override fun onInitResult(provider: NormalAd, result: Boolean) {
                if (result) {
                    // Guards against a wrapper that reports success more than once being added
                    // twice, which would make it get tried twice in one fallback chain.
                    if (!providers.contains(provider)) {
                        providers.add(provider)
                    }
                    // Results are keyed by platformName, so two entries sharing a name share one
                    // slot and the later report overwrites the earlier.
                    initResultMap[provider.platformName] = 1
                } else initResultMap[provider.platformName] = 0
                finishInit()
            }
        }
        val ads = ArrayList<NormalAd>()
        data.normalAdAppList.forEach {
            // Entries that are disabled, have a null enabled flag, or lack an appId are skipped
            // entirely and never appear in initResultMap.
            if (it.enabled == true
                && !it.appId.isNullOrEmpty()
            ) {
                // Unrecognised adnName values yield null and are ignored, so a typo in the data
                // silently drops that network.
                val ad: NormalAd? = when (it.adnName) {
                    "pangle" -> PangleAd(application, config, it)
                    "gdt" -> GdtAd(application, config, it)
                    "baidu" -> BaiduAd(application, config, it)
                    "ks" -> KsAd(application, config, it)
                    "beizi" -> BeiziAd(application, config, it)
                    else -> null
                }
                if (ad != null) {
                    // Marking the platform as pending (-1) before any result arrives stops
                    // finishInit from finishing early when a faster wrapper reports first.
                    initResultMap[ad.platformName] = -1
                    ads.add(ad)
                }
            }
        }
        ads.forEach {
            it.setLoadListener(listener)
        }
        // With no usable entries no listener would ever fire, so finishInit is called here; the
        // map is empty, so it reports onInit(false).
        if (ads.isEmpty()) finishInit()
    }

    /**
     * Completes initialization once no platform is still pending. Example: map {pangle=1, gdt=-1}
     * waits; when gdt reports 0 it becomes {pangle=1, gdt=0}, allReady and ready are both true,
     * and onInit(true) is sent. If every entry is 0, onInit(false) is sent.
     */
    private fun finishInit() {
        // Makes completion one-shot, so results arriving after the state is set do not re-sort
        // providers or call onInit again.
        if (isInitialized()) return
        var ready = false
        var allReady = true
        // -1: still initializing, 1: succeeded, 0: failed
        initResultMap.values.forEach {
            when (it) {
                1 -> {
                    ready = true
                }

                -1 -> allReady = false
            }
        }
        if (allReady) {
            // Sorted once here using NormalAd's own ordering; selectProvider always tries list[0]
            // first, so this order is the fallback order.
            providers.sort()
            setState(ready)
            callback?.onInit(ready)
        }
    }

    override fun showBanner(
        activity: ComponentActivity,
        container: ViewGroup,
        option: BannerAdOption
    ) {
        if (checkReady(option.callback)) {
            // A non-positive height is replaced by the screen width, giving a square slot as wide
            // as the screen.
            if (option.height <= 0) {
                option.height = ViewUtils.getScreenWidth(activity)
            }
            loadBanner(
                activity,
                container,
                option,
                list = ArrayList(providers),
                System.currentTimeMillis()
            )
        }
    }

    override fun showReward(activity: ComponentActivity, option: AdOption) {
        if (checkReady(option.callback)) {
            loadReward(
                activity,
                option,
                list = ArrayList(providers),
                System.currentTimeMillis()
            )
        }
    }

    override fun showInterstitial(activity: ComponentActivity, option: InterstitialOption) {
        if (checkReady(option.callback)) {
            loadInterstitial(
                activity,
                option,
                list = ArrayList(providers),
                System.currentTimeMillis()
            )
        }
    }

    override fun showFullVideo(activity: ComponentActivity, option: FullVideoOption) {
        if (checkReady(option.callback)) {
            loadFullVideo(
                activity,
                option,
                list = ArrayList(providers),
                System.currentTimeMillis()
            )
        }
    }

    override fun showFeed(
        activity: ComponentActivity,
        container: ViewGroup,
        option: FeedAdOption
    ) {
        if (checkReady(option.callback)) {
            loadFeed(
                activity,
                container,
                option,
                list = ArrayList(providers),
                System.currentTimeMillis()
            )
        }
    }

    /**
     * Reports onFailure(null) to the listener, if one is given, when a show is requested before
     * init has completed, and tells the caller to stop.
     */
    private fun checkReady(listener: AdListener2?): Boolean {
        if (!isInitialized()) {
            if (listener != null) listener.onFailure(null)
            return false
        }
        return true
    }

    /**
     * Returns the first provider in list that may show an ad of this type, removing rejected ones
     * from list as it goes, or null when none qualifies. Each recursion shrinks list by one, so it
     * always ends.
     */
    private fun selectProvider(
        list: MutableList<NormalAd>,
        type: String,
        skipSwitch: Boolean,
        skipFrequency: Boolean
    ): NormalAd? {
        // The global show switch is checked once per call; skipSwitch bypasses it.
        if (!config.canShowAd() && !skipSwitch) {
            AdLogger.logger.error("[$type]广告分配失败：不支持显示")
            return null
        }
        if (list.isEmpty()) {
            AdLogger.logger.error("[$type]广告分配失败：没有可用广告平台")
            return null
        }
        val top = list[0]
        // type is the key used for per-platform show counts and for interval and daily limit
        // lookups, so vertical and landscape variants are tracked separately.
        val last = AdReporter.getLastShowTime(top.platformName, type)
        val interval = AdLogger.getShowInterval(type)
        val maxFrequency = AdLogger.getDailyLimit(type)
        val show = AdReporter.getShowCount(top.platformName, type)


        // A negative limit disables the daily check, and the limit is exceeded only when show >
        // limit, so limit 5 with 5 shows still passes and 6 fails. A negative interval always
        // rejects. Example: interval 30000 ms and a last show 10 s ago gives 10000 < 30000, so the
        // platform is skipped.
        if (!skipFrequency
            && (
                    (
                            maxFrequency >= 0 && maxFrequency < show
                            ) || (System.currentTimeMillis() - last < interval) || interval < 0
                    )
        ) {
            // 未达显示要求,换平台
            AdLogger.logger.debug("[${top.platformName}][$type]未达显示要求，换平台")
            // Removes from the caller's per-request copy, so a platform rejected here is not
            // retried by later fallbacks of the same request.
            list.remove(top)
            return selectProvider(list, type, skipSwitch, false)
        }
        AdLogger.logger.info("广告分配成功，ADN：${top.platformName}，优先级：${top.priority}，类型：${type}")
        return top
    }

    private fun showSplash(
        activity: ComponentActivity,
        container: ViewGroup,
        option: SplashAdOption,
        list: MutableList<NormalAd>,
        time: Long
    ) {
        // On exhaustion only resultCallback(false) is reported; option.callback is not called in
        // this path.
        val it = selectProvider(list, "splash", option.skipSwitch, option.skipFrequency)
        if (it == null) {
            option.resultCallback(false)
            return
        }
        it.showSplash(activity, container, option, object : SplashAdListener {
            override fun onLoadResult(ad: Ad?, result: Boolean) {
                if (result) {
                    if (ad != null) option.callback?.onSuccess(ad = ad)
                } else {
                    ad?.destroy()
                    // it is the provider picked on this attempt; removing it lets the retry fall
                    // back to the next one in the same list copy.
                    list.remove(it)
                    // time is the moment of the original request, shared by every retry, so
                    // retryInterval bounds the whole chain. Example: retryInterval 3000 and a
                    // failure 3500 ms after the request ends the chain with onFailure.
                    if (System.currentTimeMillis() - time < option.retryInterval) {
                        showSplash(activity, container, option, list, time)
                        return
                    }
                    option.callback?.onFailure(ad = ad)
                    // Clearing the callback and replacing resultCallback with a no-op means later
                    // callbacks from this ad, such as onFinish, cannot report a second outcome.
                    option.callback = null
                    option.resultCallback(false)
                    option.resultCallback = {}
                }
            }

            // Reports success once when the splash finishes, then disarms resultCallback the same
            // way the failure path does.
            override fun onFinish() {
                option.resultCallback(true)
                option.resultCallback = {}
            }
        })
    }

    private fun loadFullVideo(
        activity: ComponentActivity,
        option: FullVideoOption,
        list: MutableList<NormalAd>,
        time: Long
    ) {
        // The orientation picks the type key, so frequency and interval limits apply per
        // orientation.
        val it = selectProvider(
            list,
            if (option.isVertical)
                "full_video_vertical"
            else
                "full_video_landscape",
            option.skipSwitch,
            option.skipFrequency
        )
        // No provider qualified at all, so the failure is reported with no ad.
        if (it == null) {
            option.callback?.onFailure(ad = null)
            return
        }
        it.showFullVideo(activity, option, object : AdLoadListener {
            override fun onLoadResult(ad: Ad?, result: Boolean) {
                if (result) {
                    if (ad != null) option.callback?.onSuccess(ad = ad)
                } else {
                    ad?.destroy()
                    // Retrying runs selectProvider again on the shrunken list, so a failure after
                    // the last provider ends with onFailure(null) from the null branch.
                    list.remove(it)
                    if (System.currentTimeMillis() - time < option.retryInterval) {
                        loadFullVideo(activity, option, list, time)
                        return
                    }
                    option.callback?.onFailure(ad = ad)
                    option.callback = null
                }
            }
        })
    }

    private fun loadFeed(
        activity: ComponentActivity, container: ViewGroup,
        option: FeedAdOption,
        list: MutableList<NormalAd>,
        time: Long
    ) {
        // Follows the same select, load and fallback pattern as loadFullVideo, with the fixed type
        // key "feed".
        val it = selectProvider(list, "feed", option.skipSwitch, option.skipFrequency)
        if (it == null) {
            option.callback?.onFailure(ad = null)
            return
        }
        it.showFeed(activity, container, option, object : AdLoadListener {
            override fun onLoadResult(ad: Ad?, result: Boolean) {
                if (result) {
                    if (ad != null) option.callback?.onSuccess(ad = ad)
                } else {
                    ad?.destroy()
                    list.remove(it)
                    if (System.currentTimeMillis() - time < option.retryInterval) {
                        loadFeed(activity, container, option, list, time)
                        return
                    }

                    option.callback?.onFailure(ad = ad)
                    option.callback = null
                }
            }
        })
    }

    private fun loadReward(
        activity: ComponentActivity,
        option: AdOption,
        list: MutableList<NormalAd>,
        time: Long
    ) {
        // The type key depends on orientation, as for full-screen video.
        val it = selectProvider(
            list,
            if (option.isVertical)
                "reward_vertical"
            else
                "reward_landscape",
            option.skipSwitch,
            option.skipFrequency
        )
        // option.callback is cast to RewardListener?, so the reward option is expected to carry a
        // reward listener; a null callback passes the cast and is skipped.
        if (it == null) {
            (option.callback as RewardListener?)?.onFailure(ad = null)
            return
        }
        it.showReward(activity, option, object : AdLoadListener {
            override fun onLoadResult(ad: Ad?, result: Boolean) {
                if (result) {
                    if (ad != null) (option.callback as RewardListener?)?.onSuccess(ad = ad)
                } else {
                    ad?.destroy()
                    list.remove(it)
                    if (System.currentTimeMillis() - time < option.retryInterval) {
                        loadReward(activity, option, list, time)
                        return
                    }
                    (option.callback as RewardListener?)?.onFailure(ad = ad)
                    option.callback = null
                }
            }
        })
    }

    private fun loadBanner(
        activity: ComponentActivity,
        container: ViewGroup,
        option: BannerAdOption,
        list: MutableList<NormalAd>,
        time: Long
    ) {
        // Uses the height normalised in showBanner and the shared fallback pattern with the type
        // key "banner".
        val it = selectProvider(list, "banner", option.skipSwitch, option.skipFrequency)
        if (it == null) {
            option.callback?.onFailure(ad = null)
            return
        }
        it.showBanner(activity, container, option, object : AdLoadListener {
            override fun onLoadResult(ad: Ad?, result: Boolean) {
                if (result) {
                    if (ad != null) option.callback?.onSuccess(ad = ad)
                } else {
                    ad?.destroy()
                    list.remove(it)
                    if (System.currentTimeMillis() - time < option.retryInterval) {
                        loadBanner(activity, container, option, list, time)
                        return
                    }
                    option.callback?.onFailure(ad = ad)
                    option.callback = null
                }
            }
        })
    }

    private fun loadInterstitial(
        activity: ComponentActivity,
        option: InterstitialOption,
        list: MutableList<NormalAd>,
        time: Long
    ) {
        // Interstitials use separate vertical and landscape keys; on failure the next provider is
        // tried while within retryInterval of the original request.
        val it = selectProvider(
            list,
            if (option.isVertical)
                "interstitial_vertical"
            else
                "interstitial_landscape",
            option.skipSwitch,
            option.skipFrequency
        )
        if (it == null) {
            option.callback?.onFailure(ad = null)
            return
        }
        it.showInterstitial(activity, option, object : AdLoadListener {
            override fun onLoadResult(ad: Ad?, result: Boolean) {
                if (result) {
                    if (ad != null) option.callback?.onSuccess(ad = ad)
                } else {
                    ad?.destroy()
                    list.remove(it)
                    if (System.currentTimeMillis() - time < option.retryInterval) {
                        loadInterstitial(activity, option, list, time)
                        return
                    }
                    option.callback?.onFailure(ad = ad)
                    option.callback = null
                }
            }
        })
    }
}
