/*
 * Gives empty defaults for abort, finish and load failure, so implementers override only the
 * callbacks they need.
 */
package galbedex.lib.iter

import com.github.fendarel.ad.RewardVideoAd

interface SimpleRewardVideoAdCallback : RewardVideoAd.Callback {
    override fun onAbort(ad: RewardVideoAd) {
    }

    override fun onFinish(ad: RewardVideoAd) {
    }

    override fun onLoadFail(ad: RewardVideoAd) {
    }
}
