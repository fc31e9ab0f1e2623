/*
 * Shared base for rewarded video ads: it chooses a "reward_vertical" or "reward_landscape" slot,
 * tracks whether the reward was verified or skipped, and reports the outcome to the provider.
 * Subclasses set isVerified, call closeRewardDialog when the user closes early, and call
 * postRewardCallback to deliver the result on the handler. Destroying and timing out share
 * onTimeout, which dismisses the dialog and detaches from the provider. Once the provider is null,
 * no reward result can be reported.
 */
package org.nordaren.easyads.normal

import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.RewardAdListener
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.AdOption

/**
 * Reward 模板：封装激励视频（Rewarded）广告的公共逻辑
 *
 * 封装 verified（验证奖励）/ skipped（关闭跳过）的跟踪，
 * 通过 notifyRewardResult() 将结果回调给 RewardAdListener，并通知广告关闭。
 */
abstract class NormalRewardAd(
    activity: ComponentActivity,
    protected val option: AdOption, // 激励视频配置项（获取 dialog、codeId 等）
    app: NormalAdApp,
    listener: AdListener2, // 广告回调
) : BaseNormalAd(activity, app, listener) {


    /**
     * 奖励是否已验证，由子类设置。
     */
    protected var isVerified: Boolean = false

    /**
     * 是否已跳过，由 closeRewardDialog() 置为 true，子类也可设置。
     */
    protected var isSkipped: Boolean = false

    /**
     * 根据 option.isVertical 返回广告类型标识。
     * "reward_vertical" 表示竖屏激励，"reward_landscape" 为横屏激励。
     */
    override fun getAdType(): String =
        if (option.isVertical) "reward_vertical" else "reward_landscape"

    /**
     * 获取广告位 ID。
     * 遍历 app.codeList，匹配 adType == "reward_*" 且已启用，就绪后回调。
     */
    protected fun requestAdCode(renderType: Int, callback: (ComponentActivity, String) -> Unit) {
        val act = activity ?: run {
            destroy2()
            return
        }
        val codeId = app.codeList?.firstOrNull { codeItem ->
            codeItem.renderType == renderType
                    && codeItem.type == getAdType()
                    && codeItem.enabled == true
                    && (option.codeId.isNullOrEmpty() || codeItem.codeId == option.codeId)
        }?.codeId
        if (codeId.isNullOrEmpty()) {
            AdLogger.logger().error("$simpleName2 没有可用广告位")
            destroy2()
            return
        }
        callback(act, codeId)
    }

    /**
     * 根据奖励验证结果回调 RewardAdListener，然后通知广告关闭并清除 provider。
     * - verified → onRewardVerified()
     * - skipped   → onRewardSkipped()
     * - 其他      → onRewardFailed()
     */
    private fun notifyRewardResult(rewardAd: NormalRewardAd) {
        // Verified wins over skipped: with both flags true only onRewardVerified fires, and with
        // neither set onRewardFailed fires. A provider that is not a RewardAdListener gets no
        // reward call but is still closed.
        if (rewardAd.provider is RewardAdListener) {
            val rewardCb = rewardAd.provider as RewardAdListener
            if (rewardAd.isVerified) {
                rewardCb.onRewardVerified(rewardAd)
            } else if (rewardAd.isSkipped) {
                rewardCb.onRewardSkipped(rewardAd)
            } else {
                rewardCb.onRewardFailed(rewardAd)
            }
        }
        rewardAd.provider?.onAdClosed(rewardAd)
        // Clearing the provider means a second posted result finds nothing to notify.
        rewardAd.provider = null
    }

    /**
     * provider 不为空时，通过 handler 投递 notifyRewardResult()。
     */
    protected fun postRewardCallback() {
        if (provider != null) {
            // The provider is checked when the block is posted. If destroy2 clears it before the
            // block runs, the posted call reports nothing.
            handler.post { notifyRewardResult(this) }
        }
    }

    /**
     * 取消超时定时器、关闭奖励弹窗，并标记 isSkipped = true。
     */
    protected fun closeRewardDialog() {
        cancelTimeout()
        option.dialog?.dismiss()
        isSkipped = true
    }

    /** 销毁广告，复用 onTimeout() 的清理逻辑 */
    override fun destroy2() {
        super.destroy2()
        // This runs after the base cleanup, so destroying also dismisses the dialog and sends
        // onAdDestroyed rather than onAdClosed.
        onTimeout()
    }

    /**
     * 超时/销毁时关闭弹窗并从 Provider 中移除。
     */
    override fun onTimeout() {
        option.dialog?.dismiss()
        provider?.onAdDestroyed(this)
        provider = null
    }
}
