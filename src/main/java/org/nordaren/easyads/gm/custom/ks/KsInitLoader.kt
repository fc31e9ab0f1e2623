/*
 * Ties GroMore's custom init to the KsAdSDK, whose state is read through
 * AdProvider.adnInitState("ks"). The SDK version is reported only when "ks" is enabled and the
 * provider is not disabled. initializeADN polls that state on an executor for up to 5 s and then
 * reports init success or failure.
 */
package org.nordaren.easyads.gm.custom.ks

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.kwad.sdk.api.KsAdSDK
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.gm.AdProvider

/**
 * 快手SDK初始化加载器
 *
 * GroMore 自定义初始化加载器，管理快手SDK的初始化流程
 */
class KsInitLoader : MediationCustomInitLoader() {

    override fun getNetworkSdkVersion(): String {
        with(AdLogger) {
            // A provider that is not an AdProvider yields an empty version string.
            val p = getAdProvider() as? AdProvider ?: return ""
            return if (isAdnEnabled("ks") && !p.isDisabled()) KsAdSDK.getSDKVersion() else ""
        }
    }

    override fun initializeADN(
        context: Context?,
        config: MediationCustomInitConfig?,
        map: Map<String, Any>?
    ) {
        with(AdLogger) {
            // When "ks" is disabled or the provider is not an AdProvider, neither callInitSuccess
            // nor callInitFail is called.
            if (!isAdnEnabled("ks")) return     // SDK不需要初始化
            val p = getAdProvider() as? AdProvider ?: return
            // Polling runs on the executor, so initializeADN returns without waiting.
            executor().execute {
                val targetTime = System.currentTimeMillis() + 5000      // 最多等待5秒钟
                var state = -1      // 快手SDK初始化状态
                while (System.currentTimeMillis() < targetTime) {
                    // Polling every 50 ms, a state that stays -1 is checked about 100 times before
                    // the loop ends.
                    state = p.adnInitState("ks")
                    if (state != -1) {  // -1表示初始化中
                        break
                    }
                    Thread.sleep(50)
                }
                // Success is reported only for state 1; a failed state, or a timeout still at -1,
                // is reported as a failed init.
                if (state == 1) {   // 1表示已经初始化并成功
                    callInitSuccess()
                } else {
                    callInitFail("ks init failed")
                }
            }
        }
    }

}
