/*
 * Shared base for mediation-backed ads: subclasses implement load(), and this class keeps a
 * finished flag, collects bid prices from ADN loaders and logs load and show details from a
 * mediation manager. Loaders call addBiddingPrice during bidding. That stores their price and
 * registers them as callbacks. When a subclass calls reportAdInfo after a show, the shown eCPM is
 * logged and dispatchBiddingResult tells every registered loader the winner, along with all
 * collected prices, then unregisters it. Methods that touch the price map and the callback list
 * synchronize on the instance.
 */
package org.nordaren.easyads.gm

import androidx.activity.ComponentActivity

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import org.nordaren.easyads.AdListener2
import org.nordaren.easyads.AdLogger
import org.nordaren.easyads.base.BaseAd
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.utils.AdCheckUtils

abstract class BaseGMAd(
    activity: ComponentActivity,
    protected val provider2: AdProvider,
    adListener: AdListener2?
) : BaseAd(activity, adListener) {

    // 是否结束（如加载出错）。
    protected var finished: Boolean = false

    // 竞价价格，key: ADN 加载器，value: 价格。
    protected val biddingPrices = ConcurrentHashMap<AdnAdLoader, Double>()

    // 竞价回调。
    protected val biddingCallbacks = CopyOnWriteArrayList<BiddingCallback>()

    /**
     * Clears both the loaded flag and the finished flag before loading again, so an ad that failed
     * or was already shown can be reused; if finished stayed set, subclasses that check it would
     * keep refusing to report ready or render.
     */
    override fun reset() {
        loaded = false
        finished = false
        load()
    }

    /**
     * Subclasses start the ad request here; reset calls it right after clearing the flags, so it
     * can run again on the same instance.
     */
    protected abstract fun load()

    /**
     * Called once per loader with its bid. A repeat call for the same loader overwrites its stored
     * price, and the contains check keeps it from being registered twice. The loader is added to a
     * BiddingCallback list, so its type must implement that interface. The lock keeps the map
     * write and the list add together relative to dispatchBiddingResult.
     */
    fun addBiddingPrice(ad: AdnAdLoader, price: Double) {
        synchronized(this) {
            biddingPrices[ad] = price
            if (!biddingCallbacks.contains(ad)) {
                biddingCallbacks.add(ad)
            }
        }
    }

    /**
     * Load info is logged for each ADN attempt the manager lists. Loaders are notified of the
     * winner only when a shown eCPM exists, so a call before any show logs load info but
     * dispatches nothing.
     */
    protected fun reportAdInfo(mgr: MediationBaseManager) {
        // 加载的广告信息
        val loadInfo = mgr.adLoadInfo
        if (loadInfo != null) {
            val infoText = buildLoadInfoText(loadInfo)
            AdLogger.logger().info(simpleName2 + " 加载的广告信息：\n$infoText\n")
        }

        // 展示的广告信息
        val ecpmInfo = mgr.showEcpm
        if (ecpmInfo != null) {
            val infoText = buildEcpmInfoText(listOf(ecpmInfo))
            AdLogger.logger().info(simpleName2 + " 展示的广告信息：\n$infoText")

            dispatchBiddingResult(ecpmInfo)
        }
    }

    /**
     * Builds one block per load attempt, with a blank line between blocks. The display name comes
     * from the configured ADN whose id equals adnName, falling back to the raw adnName when none
     * matches. An empty list yields an empty string, and settings without media throw at the !!
     * here.
     */
    private fun buildLoadInfoText(list: List<MediationAdLoadInfo>): String {
        val builder = StringBuilder()
        for (i in list.indices) {
            if (i > 0) {
                builder.append('\n')
            }
            val info = list[i]

            val adn = provider2.settings().media!!.adns().firstOrNull { it.id == info.adnName }
            if (adn != null) {
                builder.append("ADN平台：")
                builder.append(adn.name)
                builder.append("【")
                builder.append(info.adnName)
                builder.append("】")
                builder.append('\n')
            } else {
                builder.append("ADN平台：")
                builder.append(info.adnName)
                builder.append('\n')
            }
            // 广告位类型。
            builder.append("广告位类型：")
            builder.append(info.adType)
            builder.append('\n')
            // 广告位 ID。
            builder.append("广告位ID：")
            builder.append(info.mediationRit)
            builder.append('\n')

            // 错误码。
            builder.append("错误码：")
            builder.append(info.errCode)
            builder.append('\n')
            // 错误信息。
            builder.append("错误信息：")
            builder.append(info.errMsg)
            builder.append('\n')
        }
        return builder.toString()
    }

    /**
     * Uses the same block layout for eCPM entries; reportAdInfo always passes a single-entry list.
     * When sdkName matches a configured ADN id, its name is shown with the id in brackets;
     * otherwise only the raw sdkName is shown.
     */
    private fun buildEcpmInfoText(list: List<MediationAdEcpmInfo>): String {
        val builder = StringBuilder()
        for (i in list.indices) {
            if (i > 0) {
                builder.append('\n')
            }

            val info = list[i]

            val adn = provider2.settings().media!!.adns().firstOrNull { it.id == info.sdkName }
            if (adn != null) {
                builder.append("ADN平台：")
                builder.append(adn.name)
                builder.append("【")
                builder.append(info.sdkName)
                builder.append("】")
                builder.append('\n')

                builder.append("ADN平台自定义名称：")
                builder.append(info.customSdkName)
                builder.append('\n')
            } else {
                builder.append("ADN平台：")
                builder.append(info.sdkName)
                builder.append('\n')
            }

            builder.append("ADN平台自定义名称：")
            builder.append(info.customSdkName)
            builder.append('\n')

            // 广告位类型。
            builder.append("广告位类型：")
            builder.append(info.ritType)
            builder.append('\n')
            // 广告位 ID。
            builder.append("广告位ID：")
            builder.append(info.slotId)
            builder.append('\n')
            // 价格。
            builder.append("价格：")
            builder.append(info.ecpm)
            builder.append('\n')
            // 流量分组 ID。
            builder.append("流量分组ID：")
            builder.append(info.segmentId)
            builder.append('\n')
            // AB 实验分组 ID。
            builder.append("AB实验分组ID：")
            builder.append(info.abTestId)
            builder.append('\n')
            // 渠道名称。
            builder.append("渠道名称：")
            builder.append(info.channel)
            builder.append('\n')
            // 子渠道名称。
            builder.append("子渠道名称：")
            builder.append(info.subChannel)
            builder.append('\n')
            // 场景 ID。
            builder.append("场景ID：")
            builder.append(info.scenarioId)
            builder.append('\n')
        }
        return builder.toString()
    }

    /**
     * Builds the winner from the shown ad's slot id, the ADN name resolved through AdCheckUtils
     * and the eCPM as a Double. It passes that winner and the full price map to each registered
     * callback. The list iterator walks a snapshot, so removing the current callback inside the
     * loop does not disturb iteration. If a callback throws, the error is swallowed and the remove
     * step is skipped, so that callback stays registered for a later dispatch.
     */
    protected fun dispatchBiddingResult(info: MediationAdEcpmInfo) {
        synchronized(this) {
            val iterator = biddingCallbacks.iterator()
            while (iterator.hasNext()) {
                try {
                    val callback = iterator.next()

                    val adName = AdCheckUtils.adnName(provider2.settings().media!!.adns(), info.sdkName)
                    val winner = BiddingWinner(info.slotId, adName, info.ecpm.toDouble())
                    callback.onBiddingResult(winner, biddingPrices)

                    biddingCallbacks.remove(callback)
                } catch (_: Exception) {
                }
            }
        }
    }
}
