/*
 * Shared base for banner ads: it tags them "banner", picks an ad slot from the app's code list and
 * sizes the banner in dp from that slot's aspect ratio. Subclasses call requestAdCode first, get
 * back the activity and the chosen slot, and can then pass that slot to calculateBannerSize. A
 * missing slot, a lost activity and a timeout all end in destroy2, which runs the base cleanup and
 * then detaches the ad from its provider.
 */
package org.nordaren.easyads.normal

import android.content.Context
import android.util.SizeF
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.bean.NormalAdCode
import org.nordaren.easyads.option.BannerAdOption
import org.nordaren.easyads.utils.ViewUtils

/**
 * Banner 模板：封装 Banner 类广告的公共逻辑
 */
abstract class NormalBannerAd(
    activity: ComponentActivity,
    protected val container: ViewGroup,
    protected val option: BannerAdOption,
    app: NormalAdApp,
    listener: AdListener2,
) : BaseNormalAd(activity, app, listener) {

    override fun getAdType(): String = "banner"

    /**
     * 触发超时时可执行的默认操作。
     * Banner 销毁对象。
     */
    override fun onTimeout() {
        destroy2()
    }

    /**
     * 销毁广告对象，从 Provider 中移除。
     */
    override fun destroy2() {
        super.destroy2()
        // The provider is told before the reference is dropped, so a repeated destroy2 no longer
        // notifies the provider.
        provider?.onAdDestroyed(this)
        provider = null
    }

    /**
     * 获取广告位。
     * 遍历 app.codeList，匹配 adType == "banner" 且已启用，就绪后回调。
     */
    protected fun requestAdCode(renderType: Int, callback: (ComponentActivity, NormalAdCode) -> Unit) {
        val act = activity ?: run {
            destroy2()
            return
        }
        // Takes the first enabled slot whose renderType and type match. When option.codeId is set,
        // the slot's id must also match exactly, so a configured "A" skips an earlier enabled "B".
        val code = app.codeList?.firstOrNull { codeItem ->
            codeItem.renderType == renderType
                    && codeItem.type == getAdType()
                    && codeItem.enabled == true
                    && (option.codeId.isNullOrEmpty() || codeItem.codeId == option.codeId)
        }
        if (code == null || code.codeId.isNullOrEmpty()) {
            AdLogger.logger().error("$simpleName2 没有可用广告位")
            destroy2()
            return
        }
        callback(act, code)
    }

    /**
     * 根据 NormalAdCode 的 aspectRatio 字段计算 Banner 的 dp 尺寸。
     * 格式为 "宽比:高比"（如 "1:1"、"2:1"），解析后计算实际需要的容器高度。
     * 未设置或解析失败时默认按 2:1 处理。
     *
     * @param context  上下文，未配置宽度时用于获取默认宽度
     * @param code     广告位信息，读取 aspectRatio 字段
     * @return         Banner 的 SizeF(dpWidth, dpHeight)
     */
    protected fun calculateBannerSize(context: Context, code: NormalAdCode): SizeF {
        // 优先使用配置层设置的宽度，否则使用默认宽度
        val dpWidth = if (option.width > 0) {
            option.width.toFloat()
        } else {
            ViewUtils.getScreenWidthDp(context).toFloat()
        }
        var ratio = 2f // 默认按 2:1
        if (!code.aspectRatio.isNullOrEmpty()) {
            try {
                val parts = code.aspectRatio!!.split(":")
                // For "3:1" the ratio becomes 3, so a 360 dp width gives a 120 dp height. With no
                // colon, parts[1] throws, and a non-number makes toFloat throw; both are caught
                // and keep the default 2.
                ratio = parts[0].toFloat() / parts[1].toFloat()
            } catch (_: Throwable) {
                // 解析失败使用默认 2:1
            }
        }
        // dp 单位（宽比高比，所以 dpHeight = dpWidth / ratio）
        val dpHeight = dpWidth / ratio
        AdLogger.logger().debug("设置Banner尺寸，ratio = $ratio，size = ${dpWidth}x${dpHeight} (dp)")
        return SizeF(dpWidth, dpHeight)
    }
}
