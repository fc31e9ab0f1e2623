/*
 * Reports Baidu as a custom network during mediation init without starting Baidu itself. It waits
 * for the app's AdProvider to report Baidu's status and relays that outcome as init success or
 * failure. getNetworkSdkVersion gives Baidu's version only before the provider is initialised and
 * while Baidu is enabled.
 */
package org.nordaren.easyads.gm.custom.bd

import android.content.Context
import com.baidu.mobads.sdk.api.AdSettings
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.gm.AdProvider

class BdInitLoader : MediationCustomInitLoader() {

    override fun getNetworkSdkVersion(): String {
        // Gives an empty version when the current ad is not an AdProvider.
        return (AdLogger.currentAd as? AdProvider).let {
            if (it == null) {
                return ""
            }
            if (!it.isInitialized && AdLogger.isAdnEnabled("baidu")) {
                AdSettings.getSDKVersion()
            } else ""
        }
    }

    override fun initializeADN(context: Context?, config: MediationCustomInitConfig?, extra: MutableMap<String, Any>?) {
        // bd 未开启时不执行任何代码
        if (!AdLogger.isAdnEnabled("baidu")) return
        // Without an AdProvider, neither init success nor init failure is reported.
        val provider = AdLogger.currentAd as? AdProvider ?: return
        // Polling runs on AdLogger's executor so the init caller is not blocked.
        AdLogger.executor.execute {
            val startTime = System.currentTimeMillis()
            var initSuccess = false
            while (System.currentTimeMillis() - startTime < 5000) {
                // A status of -1 means not yet known and is polled every 50 ms for up to 5 s; 1
                // means success and any other value failure, so a 0 seen after 200 ms fails at
                // once.
                val status = provider.getAdnStatus("baidu")
                if (status == -1) {
                    Thread.sleep(50)
                } else {
                    initSuccess = status == 1
                    break
                }
            }
            // A failure or timeout is reported as a failed init.
            if (initSuccess) {
                callInitSuccess()
            } else {
                callInitFail("baidu init failed")
            }
        }
    }
}
