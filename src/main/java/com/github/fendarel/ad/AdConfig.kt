/*
 * Holds an app's ad settings and serves the minimum display interval for each ad type through
 * ShowInterval, falling back to DefaultShowInterval for any interval left null.
 */
package com.github.fendarel.ad

class AdConfig : ShowInterval {
    /**
     * 应用id
     */
    var appId: String? = null

    /**
     * 可使用的广告账号，多个用逗号隔开
     */
    var availableAccounts: String? = null

    /**
     * 广告平台展示比例，顺序为\"头条:优量汇:快手\"，通过冒号隔开
     */
    var adPlatformRatio: String? = null

    /**
     * Banner 广告最小展示间隔时长（ms）
     */
    var bannerInterval: Int? = null

    /**
     * 插屏广告最小展示间隔时长（ms）
     */
    var instlInterval: Int? = null

    /**
     * 信息流广告最小展示间隔时长（ms）
     */
    var nativeInterval: Int? = null

    /**
     * 激励视频最小展示间隔时长（ms）
     */
    var rewardInterval: Int? = null

    /**
     * 开屏广告最小展示间隔时长（ms）
     */
    var splashInterval: Int? = null


    /**
     * Supplies the value for every interval field that is null.
     */
    private val defaultShowInterval = DefaultShowInterval()

    override fun banner(): Int {
        return bannerInterval ?: defaultShowInterval.banner()
    }

    /**
     * Maps the type strings also used in AdCode.type to their interval; any other string gives 0,
     * which adds no waiting time.
     */
    override fun getInterval(type: String): Int {
        return when (type) {
            "inst" -> inst()
            "native" -> native()
            "reward_video" -> rewardVideo()
            "splash" -> splash()
            "banner" -> banner()
            else -> 0
        }
    }

    override fun inst(): Int {
        // The inst type reads the instlInterval field.
        return instlInterval ?: defaultShowInterval.inst()
    }

    override fun native(): Int {
        return nativeInterval ?: defaultShowInterval.native()
    }

    override fun rewardVideo(): Int {
        return rewardInterval ?: defaultShowInterval.rewardVideo()
    }

    override fun splash(): Int {
        return splashInterval ?: defaultShowInterval.splash()
    }
}
