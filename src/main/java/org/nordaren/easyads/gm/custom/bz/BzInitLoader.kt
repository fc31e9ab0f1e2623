/*
 * Bridges beizi into GroMore custom initialization by waiting for an init state tracked by the
 * provider rather than starting the SDK here. initializeADN polls that state on the shared
 * executor and reports success or failure once. When beizi is disabled, it reports neither.
 */
package org.nordaren.easyads.gm.custom.bz

import android.content.Context

import com.beizi.fusion.BeiZis
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig

import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.gm.AdProvider

class BzInitLoader : MediationCustomInitLoader() {

    /**
     * Returns an empty version string when beizi is disabled, so the SDK is not queried.
     */
    override fun getNetworkSdkVersion(): String = if (!AdLogger.isAdnEnabled("beizi")) {
        ""
    } else {
        BeiZis.getSdkVersion()
    }

    override fun initializeADN(
        context: Context?,
        config: MediationCustomInitConfig?,
        map: MutableMap<String, Any>?
    ) {
        if (!AdLogger.isAdnEnabled("beizi")) {
            return
        }
        // Without a provider of this type, the method returns without reporting anything.
        val provider = AdLogger.getProvider() as? AdProvider ?: return
        AdLogger.getExecutor().execute {
            var isSuccess = false
            val startTime = System.currentTimeMillis()
            while (true) {
                val currentTime = System.currentTimeMillis()
                // Gives up after 5000 ms; with a 50 ms sleep between reads, that is about 100
                // checks.
                if ((currentTime - startTime) >= 5000L) {
                    isSuccess = false
                    break
                }

                // -1 means the state is not known yet, keep polling
                when (provider.getAdnInitState("beizi")) {
                    -1 -> {
                    }
                    1 -> {
                        isSuccess = true
                        break
                    }
                    else -> {
                        isSuccess = false
                        break
                    }
                }
                Thread.sleep(50)
            }
            // A timeout or a failure state is reported as a failed init.
            if (isSuccess) {
                callInitSuccess()
            } else {
                callInitFail("beizi init failed")
            }
        }
    }
}
