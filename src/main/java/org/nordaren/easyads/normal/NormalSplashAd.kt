/*
 * Shared base for splash ads typed "splash": subclasses get a matching slot through requestAdCode
 * and end the splash through onSplashFinish. A timeout does not destroy directly; it finishes the
 * splash, so loadedAd still gets onFinish when it is a SplashListener. destroy2 runs the base
 * cleanup, detaches the lifecycle and notifies the provider before clearing it.
 */
package org.nordaren.easyads.normal

import android.view.ViewGroup
import androidx.activity.ComponentActivity
import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.SplashListener
import org.nordaren.easyads.bean.NormalAdApp
import org.nordaren.easyads.option.SplashAdOption

abstract class NormalSplashAd(
    activity: ComponentActivity,
    protected val container: ViewGroup, // 广告渲染容器
    protected val option: SplashAdOption, // 开屏广告配置（获取 codeId 等）
    app: NormalAdApp,
    listener: AdListener2, // 开屏结果回调
) : BaseNormalAd(activity, app, listener) {


    override fun getAdType(): String = "splash"

    override fun onTimeout() {
        onSplashFinish()
    }

    /**
     * 注销所有回调并清理引用。
     */
    override fun destroy2() {
        super.destroy2()
        this.detachLifecycle()
        provider?.onAdDestroyed(this)
        provider = null
    }

    /**
     * 通知开屏结束。
     * 取消超时定时器并触发生命周期解绑，
     * 然后通知调用方 onFinish()，最后彻底销毁广告引用。
     */
    protected fun onSplashFinish() {
        // The timeout is cancelled first because onTimeout itself routes here. onFinish reaches
        // the listener before destroy runs.
        cancelTimeout()
        this.detachLifecycle()
        (loadedAd as? SplashListener)?.onFinish()
        destroy()
    }

    /**
     * 获取开屏广告位 ID。
     * 从 app.codeList 中遍历匹配 adType == "splash" 且已启用的广告位。
     * 优先匹配指定 codeId（当 option 指定了 codeId 时），否则取第一个匹配。
     * 就绪后通过回调返回 codeId；全部失败则 destroy2。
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
        // An empty codeId counts as no slot, and the ad then goes through destroy2 rather than
        // onSplashFinish.
        if (codeId.isNullOrEmpty()) {
            AdLogger.logger().error("$simpleName2 没有可用广告位")
            destroy2()
            return
        }
        callback(act, codeId)
    }
}
