/*
 * Connects the gdt ad network to the mediation SDK's custom initialization contract. Each method
 * first checks AdLogger.isAdnEnabled("gdt"), and every method except getNetworkSdkVersion returns
 * an empty result or does nothing when that check fails. The buyer-id and SDK-info queries run on
 * a new single-thread executor, and the calling thread blocks on the future. initializeADN does
 * not start the GDT SDK; it polls the current AdProvider's status for "gdt" and reports the
 * outcome through callInitSuccess or callInitFail.
 */
package org.nordaren.easyads.gm.custom.gdt

import android.content.Context
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.MediationCustomInitLoader
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomInitConfig
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.status.SDKStatus
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.gm.AdProvider
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

/**
 * AdnAdLoader 的初始化检查类
 */
internal class GdtInitLoader : MediationCustomInitLoader() {

    /**
     * 必选：需要在ADN初始化完成后，使用ADN获取参数buyerId后返回。
     * 注意：该接口必须阻塞调用线程，并同步返回。建议放在异步线程中执行。
     */
    override fun getBiddingToken(context: Context?, map: Map<String?, Any?>?): String {
        if (!AdLogger.isAdnEnabled("gdt")) return ""
        // A fresh executor is created on each call, and future.get() blocks the caller so that the
        // token is returned synchronously, as the mediation contract requires.
        val future = Executors.newSingleThreadExecutor().submit<String> {
            GDTAdSdk.getGDTAdManger().getBuyerId(null)
        }
        try {
            return future.get()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        // Both an ExecutionException and an interruption fall through to this empty result, so the
        // caller never receives an exception.
        return ""
    }

    /**
     * 必选：用于获取ADN的版本号信息
     */
    override fun getNetworkSdkVersion(): String {
        // An empty version is returned when the current ad is not an AdProvider, when the network
        // is disabled, or when the provider reports its SDK as disabled.
        val provider = AdLogger.getCurrentAd() as? AdProvider ?: return ""
        return if (!AdLogger.isAdnEnabled("gdt") || provider.isSdkDisabled) return ""
        else SDKStatus.getIntegrationSDKVersion()
    }

    /**
     * 必选：需要在ADN初始化完成后，使用ADN获取SDK信息后返回 通常会应用在竞价广告中
     * 注意：该接口必须阻塞调用线程，并同步返回。建议放在异步线程中执行。
     */
    override fun getSdkInfo(context: Context?, extra: Map<String, Any>): String {
        if (!AdLogger.isAdnEnabled("gdt")) return ""
        val future = Executors.newSingleThreadExecutor().submit<String> {
            // A missing slot_id passes null to getSDKInfo. A value of another type throws inside
            // the task, which surfaces as an ExecutionException and returns "".
            GDTAdSdk.getGDTAdManger().getSDKInfo(extra["slot_id"] as String?)
        }
        try {
            return future.get()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * 必选：初始化ADN，使其保持可正常可使用状态
     * 备注：请阻塞该方法所在的线程，当初始化完成后，必须调用callInitSuccess或callInitFail(String)方法
     */
    override fun initializeADN(context: Context?, config: MediationCustomInitConfig?, map: Map<String?, Any?>?) {
        if (!AdLogger.isAdnEnabled("gdt")) return
        val provider = AdLogger.getCurrentAd() as? AdProvider ?: return
        val executor = AdLogger.getExecutor()
        // Polling runs on AdLogger's executor, so initializeADN returns at once and the success or
        // failure callback fires later from that thread.
        executor.execute {
            val beginTime = System.currentTimeMillis()
            var enable = false
            // 最多等待 5 秒，状态 -1 表示仍在初始化中
            while (System.currentTimeMillis() - beginTime < 5000) {
                // Status -1 sleeps 50 ms and checks again, 1 succeeds, and any other value stops
                // immediately. For example, if the status is -1 for about 120 ms and then becomes
                // 1, the loop sleeps about three times before reporting success. If the status
                // stays -1, the loop stops after 5 s.
                when (provider.getAdnStatus("gdt")) {
                    -1 -> Thread.sleep(50)
                    1 -> {
                        enable = true
                        break
                    }
                    else -> break
                }
            }
            // Only status 1 reports success; a timeout or other status calls
            // callInitFail.
            if (enable) callInitSuccess() else callInitFail("gdt init failed")
        }
    }
}
