/*
 * Shared base for full-screen video ads: option.isVertical makes the type "full_video_vertical" or
 * "full_video_landscape", and only slots of that exact type are chosen. requestAdCode gives the
 * subclass the activity and codeId, or destroys the ad if either is missing. Timeout and destroy2
 * share one path that also dismisses option.dialog before detaching from the provider.
 */
package org.nordaren.easyads.normal

import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.FullVideoOption

/**
 * FullVideo 模板：封装全屏视频广告的公共逻辑
 */
abstract class NormalFullVideoAd(
    activity: ComponentActivity,
    protected val option: FullVideoOption,
    app: NormalAdApp,
    listener: AdListener2,
) : BaseNormalAd(activity, app, listener) {

    override fun getAdType(): String {
        return if (option.isVertical) "full_video_vertical" else "full_video_landscape"
    }

    /**
     * 获取广告位 ID。
     * 从 app.codeList 中遍历匹配 adType == "full_video_*" 且已启用的广告位。
     * 优先匹配指定 codeId（当 option 指定了 codeId 时），否则取第一个匹配。
     * 就绪后通过回调返回 codeId；全部失败则 destroy2。
     */
    protected fun requestAdCode(renderType: Int, callback: (ComponentActivity, String) -> Unit) {
        val act = activity ?: run {
            destroy2()
            return
        }
        // getAdType is evaluated for each item, so isVertical decides which orientation qualifies;
        // a vertical request never picks a landscape slot.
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
     * 触发超时时可执行的默认操作。
     * FullVideo 销毁对象。
     */
    override fun onTimeout() {
        destroy2()
    }

    /**
     * 销毁广告对象，关闭弹窗并从 Provider 中移除。
     */
    override fun destroy2() {
        super.destroy2()
        option.dialog?.dismiss()
        provider?.onAdDestroyed(this)
        provider = null
    }
}
