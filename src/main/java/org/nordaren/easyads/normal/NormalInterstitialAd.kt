/*
 * Shared base for interstitial ads, typed "interstitial_vertical" or "interstitial_landscape" from
 * option.isVertical. Subclasses get the activity and a matching enabled codeId through
 * requestAdCode. When no slot is found or the activity is gone, the ad is destroyed instead of
 * calling back. A timeout simply destroys the ad, and destroy2 notifies the provider and then
 * drops it.
 */
package org.nordaren.easyads.normal

import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.InterstitialOption

/**
 * Interstitial 模板：封装插屏广告的公共逻辑
 */
abstract class NormalInterstitialAd(
    activity: ComponentActivity,
    protected val option: InterstitialOption, // 插屏配置项（获取 codeId 等）
    app: NormalAdApp,
    listener: AdListener2, // 广告回调
) : BaseNormalAd(activity, app, listener) {

    /**
     * 根据 option.isVertical 返回广告类型标识。
     * "interstitial_vertical" 表示竖屏插屏，"interstitial_landscape" 为横屏插屏。
     */
    override fun getAdType(): String =
        if (option.isVertical) "interstitial_vertical" else "interstitial_landscape"

    override fun onTimeout() {
        destroy2()
    }

    /**
     * 获取广告位 ID。
     * 遍历 app.codeList，匹配 adType == "interstitial_*" 且已启用，就绪后回调。
     */
    protected fun requestAdCode(renderType: Int, callback: (ComponentActivity, String) -> Unit) {
        val act = activity ?: run {
            destroy2()
            return
        }
        // The type is read once before the search, so every item is compared against the same
        // orientation string.
        val type = getAdType()
        val codeId = app.codeList?.firstOrNull { codeItem ->
            codeItem.renderType == renderType
                    && codeItem.type == type
                    && codeItem.enabled == true
                    && (option.codeId.isNullOrEmpty() || codeItem.codeId == option.codeId)
        }?.codeId
        // An empty codeId counts as no slot, so the callback only ever receives a non-empty id.
        if (codeId.isNullOrEmpty()) {
            AdLogger.logger().error("$simpleName2 没有可用广告位")
            destroy2()
            return
        }
        callback(act, codeId)
    }

    /**
     * 销毁广告对象，从 Provider 中移除。
     */
    override fun destroy2() {
        super.destroy2()
        provider?.onAdDestroyed(this)
        provider = null
    }
}
