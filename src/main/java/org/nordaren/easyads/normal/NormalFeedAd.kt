/*
 * Shared base for feed ads: it tags them "feed", finds an enabled slot for the requested render
 * type and hands the subclass only its codeId along with the activity. A timeout goes through
 * destroy2, which after the base cleanup detaches the lifecycle and tells the provider before
 * clearing it.
 */
package org.nordaren.easyads.normal

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.FeedAdOption

/**
 * Feed 模板：封装 Feed 类广告的公共逻辑
 */
abstract class NormalFeedAd(
    activity: ComponentActivity,
    protected val container: ViewGroup,
    protected val option: FeedAdOption,
    app: NormalAdApp,
    listener: AdListener2,
) : BaseNormalAd(activity, app, listener) {

    override fun getAdType(): String = "feed"

    override fun onTimeout() {
        destroy2()
    }

    override fun destroy2() {
        super.destroy2()
        this.detachLifecycle()
        provider?.onAdDestroyed(this)
        provider = null
    }

    /**
     * 获取广告位 ID。
     * 遍历 app.codeList，匹配 adType == "feed" 且已启用，
     * 就绪后通过回调返回 codeId；否则通知 provider。
     */
    protected fun requestAdCode(renderType: Int, callback: (ComponentActivity, String) -> Unit) {
        // Unlike the other templates, both failure paths here tell the provider directly and
        // return without calling destroy2, so the provider reference is kept.
        val act = activity ?: run {
            provider?.onAdDestroyed(this)
            return
        }
        val codeId = app.codeList?.firstOrNull { codeItem ->
            codeItem.renderType == renderType
                    && codeItem.type == getAdType()
                    && codeItem.enabled == true
                    && (option.codeId.isNullOrEmpty() || codeItem.codeId == option.codeId)
        }?.codeId
        if (codeId.isNullOrEmpty()) {
            provider?.onAdDestroyed(this)
            AdLogger.logger().error("$simpleName2 没有可用广告位")
            return
        }
        callback(act, codeId)
    }
}
