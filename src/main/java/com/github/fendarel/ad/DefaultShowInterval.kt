/*
 * Supplies a fixed show interval in milliseconds for each ad type, and dispatches string type keys
 * to the matching method.
 */
package com.github.fendarel.ad

class DefaultShowInterval : ShowInterval {

    override fun getInterval(type: String): Int {
        // These keys match the type strings the ad classes store in ShowHistory; any other type
        // yields 0.
        return when (type) {
            "splash" -> splash()
            "reward_video" -> rewardVideo()
            "banner" -> banner()
            "inst" -> inst()
            "native" -> native()
            else -> 0
        }
    }

    override fun splash(): Int {
        // 3 * 60 * 1000 = 180000 ms, which is three minutes.
        return 3 * 60 * 1000
    }

    override fun rewardVideo(): Int {
        return 3 * 60 * 1000
    }

    override fun banner(): Int {
        return 3 * 60 * 1000
    }

    override fun inst(): Int {
        return 5 * 60 * 1000
    }

    override fun native(): Int {
        return 60 * 1000
    }
}
