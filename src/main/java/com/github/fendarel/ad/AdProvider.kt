/*
 * Chooses which ad platform serves each ad request. Construction parses the platform ratio string,
 * picks one account per platform, loads each platform's provider through ARouter and keeps the
 * ones found, in the order bytedance, tencent, kuaishou. Each create method hands a copy of that
 * list to randomPlatformAd, which draws providers by weight and drops them until one has a slot of
 * the requested type and has waited out its display interval from ShowHistory; that provider
 * builds the panel, otherwise null is returned.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.app.Application
import android.view.ViewGroup

import com.alibaba.android.arouter.launcher.ARouter

import java.util.Random

/**
 * 广告面板调度管理类
 */
class AdProvider(
    application: Application,
    private val controller: AdController,
    private val adData: AdData,
    channel: String,
    debug: Boolean
) {

    /**
     * Changed only in init; the create methods work on copies, so this list never shrinks.
     */
    private val ads: ArrayList<PlatformAdProvider> = ArrayList()

    val logger = AdLogger()

    private val defaultShowInterval = DefaultShowInterval()

    init {
        logger.enabled = debug

        val ratios = ArrayList<Int>()
        val adRatio = adData.config?.adPlatformRatio ?: ""
        // Accepts only digits separated by single colons, for example "10:5:0" giving [10, 5, 0];
        // an empty, malformed or absent string leaves ratios empty, so every platform gets ratio
        // 1.
        if (adRatio.matches(Regex("[\\d:]+"))
                && !adRatio.startsWith(":")
                && !adRatio.endsWith(":")
                && adRatio.indexOf("::") == -1) {
            adRatio.split(":").forEach {
                ratios.add(it.toInt())
            }
        }


        // Position in the ratio list follows platform order: index 0 for this one, 1 for tencent,
        // 2 for kuaishou; a missing index falls back to 1.
        getSingleAccount("bytedance")
            // 穿山甲
            ?.let {
                val bytedanceProvider = ARouter.getInstance()
                    .build("/bytedancead/provider").navigation(application) as? PlatformAdProvider
                // Null when navigation yields nothing or an object that is not a
                // PlatformAdProvider; the platform is then left out of ads.
                if (bytedanceProvider == null) {
                    logger.e("穿山甲SDK未接入")
                } else {
                    var ratio = 1
                    if (ratios.size > 0) {
                        ratio = ratios[0]
                    }
                    bytedanceProvider.initialize(application, it, ratio, channel, logger)
                    ads.add(bytedanceProvider)
                }
            }

        // Unlike the other platforms, the tencent account is drawn by weight among all listed
        // tencent accounts instead of being the first match.
        getTencentAccount()
            // 优量汇
            ?.let {
                val tencentProvider = ARouter.getInstance()
                    .build("/tencentad/provider").navigation(application) as? PlatformAdProvider
                if (tencentProvider == null) {
                    logger.e("优量汇SDK未接入")
                } else {
                    var ratio = 1
                    if (ratios.size > 1) {
                        ratio = ratios[1]
                    }
                    tencentProvider.initialize(application, it, ratio, channel, logger)
                    ads.add(tencentProvider)
                }
            }


        getSingleAccount("kuaishou")
            // 快手联盟
            ?.let {
                val kuaishouProvider = ARouter.getInstance()
                    .build("/kuaishouad/provider").navigation(application) as? PlatformAdProvider
                if (kuaishouProvider == null) {
                    logger.e("快手联盟SDK未接入")
                } else {
                    var ratio = 1
                    if (ratios.size > 2) {
                        ratio = ratios[2]
                    }
                    kuaishouProvider.initialize(application, it, ratio, channel, logger)
                    ads.add(kuaishouProvider)
                }
            }
    }

    /**
     * Splits the comma list as is; entries are not trimmed, so "1, 2" yields "1" and " 2".
     */
    private fun getAvailableAdIds(): List<String> {
        val str = adData.config?.availableAccounts ?: ""
        if (str.isNotEmpty()) {
            return str.split(",")
        }
        return arrayListOf<String>()
    }

    /**
     * Keeps tencent accounts, in adData.accounts order, whose id as text equals one of the listed
     * entries; an empty id list or account list gives an empty result.
     */
    private fun getAvailableTencentAccounts(): List<AdAccount> {
        val accounts = ArrayList<AdAccount>()

        val ids = adData.config?.availableAccounts ?: ""

        adData.accounts?.let {
            if (it.isNotEmpty() && ids.isNotEmpty()) {
                val idsSp = ids.split(",")
                it.forEach {
                    if (it.platform == "tencent") {
                        val id = it.id
                        if (id != null && idsSp.contains(id.toString())) {
                            accounts.add(it)
                        }
                    }
                }
            }
        }

        return accounts
    }

    /**
     * Walks the listed ids in order and returns the first that names an account of this platform.
     * An entry that is not an Int makes toInt throw from init, unless an earlier entry already
     * matched, since the sequence stops at the first hit.
     */
    private fun getSingleAccount(platform: String): AdAccount? {
        return getAvailableAdIds().asSequence().mapNotNull {
            val id = it.toInt()
            adData.accounts?.firstOrNull { thisItem -> thisItem.id == id && thisItem.platform == platform }
        }.firstOrNull()
    }

    private fun getTencentAccount(): AdAccount? {
        // Any exception from the weighted draw, such as nextInt rejecting a total of 0 or less, is
        // logged and treated as no tencent account.
        return try {
            randomByWeight(getAvailableTencentAccounts())
        } catch (e: Exception) {
            logger.e("获取优量汇广告账号失败：" + (e.message ?: e.javaClass.name))
            null
        }
    }

    /**
     * 权重随机
     */
    private fun <T : IWeight> randomByWeight(list: List<T>): T? {
        if (list.isEmpty()) {
            return null
        }

        // Weights are scaled by 10000 and summed; rand lies in [0, total) and the walk stops at
        // the first running sum that is at least rand. Weights 1 and 3 give total 40000; rand
        // 25000 passes the bound 10000 and stops at 40000, choosing the second item.
        var total = 0
        list.forEach { total += it.weightValue() * 10000 }
        val rand = Random().nextInt(total)
        var current = 0
        list.forEach {
            current += it.weightValue() * 10000
            if (rand <= current) {
                return it
            }
        }
        return null
    }

    /**
     * 条件筛选随机
     */
    private fun randomPlatformAd(
        ads: MutableList<PlatformAdProvider>,
        type: String,
        force: Boolean
    ): PlatformAdProvider? {
        // Runs again on each recursive retry, so a change in the controller's answer stops the
        // search midway.
        if (!controller.canAdShow()) {
            logger.d("随机广告失败：不支持显示")
            return null
        }
        val selected = randomByWeight(ads)
        if (selected == null) {
            logger.d("随机广告失败：没有可用广告平台（没有广告位或未达显示要求）")
            return null
        }

        // The account id keys ShowHistory, so an account without an id throws here.
        val id = selected.account().id ?: throw NullPointerException()

        val displayTime = ShowHistory.getDisplayTime(id, type)
        // Without a config the default intervals apply.
        val showInterval = (adData.config ?: defaultShowInterval).getInterval(type)
        // force skips only the interval test, not the slot test; with a 30000 ms interval and the
        // last display 10000 ms ago the provider is rejected unless force is set.
        if (selected.account().isCodeIdExists(type)
            && (force || System.currentTimeMillis() - displayTime >= showInterval)
        ) {
            return selected
        }

        // 当前平台不符合规则的时候，直接进入下一次随机
        ads.remove(selected)
        // Each retry removes one provider, so the recursion ends with null once the list is empty.
        return randomPlatformAd(ads, type, force)
    }

    /**
     * 创建Banner广告面板
     */
    fun createBannerAd(activity: Activity, container: ViewGroup, force: Boolean): BannerAd? {
        // Copied because randomPlatformAd removes rejected providers from the list it is given.
        val ads = ArrayList<PlatformAdProvider>(ads)
        // 先看是否有可用广告位、然后再去创建广告面板
        val platformAd: PlatformAdProvider? = randomPlatformAd(ads, "banner", force)
        return platformAd?.createBannerAd(activity, container)
    }

    /**
     * 创建插屏广告面板
     */
    fun createInstrlAd(activity: Activity, force: Boolean): InstlAd? {
        val ads = ArrayList<PlatformAdProvider>(ads)
        // 先看是否有可用广告位、然后再去创建广告面板
        val platformAd: PlatformAdProvider? = randomPlatformAd(ads, "inst", force)
        return platformAd?.createInstrlAd(activity)
    }

    /**
     * 创建原生广告面板
     */
    fun createNativeAd(
        activity: Activity,
        container: ViewGroup,
        width: Int,
        force: Boolean
    ): NativeAd? {
        val ads = ArrayList<PlatformAdProvider>(ads)
        // 先看是否有可用广告位、然后再去创建广告面板
        val platformAd: PlatformAdProvider? = randomPlatformAd(ads, "native", force)
        return platformAd?.createNativeAd(activity, container, width)
    }

    /**
     * 创建请求激励视频广告面板
     */
    fun createRewardVideoAd(
        activity: Activity,
        loadDialog: ILoadingDialog,
        force: Boolean,
        callback: RewardVideoAd.Callback
    ): RewardVideoAd? {
        val ads = ArrayList<PlatformAdProvider>(ads)
        // 先看是否有可用广告位、然后再去创建广告面板
        val platformAd: PlatformAdProvider? = randomPlatformAd(ads, "reward_video", force)
        return platformAd?.createRewardVideoAd(activity, loadDialog, callback)
    }

    /**
     * 创建开屏广告面板
     */
    fun createSplashAd(
        activity: Activity,
        container: ViewGroup,
        height: Int,
        force: Boolean
    ): SplashAd? {
        val ads = ArrayList<PlatformAdProvider>(ads)
        // 先看是否有可用广告位、然后再去创建广告面板
        val platformAd: PlatformAdProvider? = randomPlatformAd(ads, "splash", force)
        return platformAd?.createSplashAd(activity, container, height)
    }

}
