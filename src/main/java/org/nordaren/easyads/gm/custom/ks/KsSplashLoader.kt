/*
 * Loads and shows a splash ad through KsAdSDK as a custom mediation loader built on
 * BaseAdnSplashLoader. load parses the slot id, builds a KsScene, starts the timeout and, on the
 * SDK callback, stores splashAd and reports success (with ecpm when client bidding) or failure.
 * After bidding, receiveBidResult runs once on a background thread, waits up to 30 s for a winner,
 * then either sets the bid ecpm or reports an exposure failure. showAd builds the ad view on the
 * main thread, puts it in the container and forwards interaction callbacks to the base class.
 */
package org.nordaren.easyads.gm.custom.ks

import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import com.kwad.sdk.api.model.AdExposureFailedReason
import com.kwad.sdk.api.model.SplashAdExtraData
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.gm.BiddingWinner
import org.nordaren.easyads.gm.custom.AdnAdLoader
import org.nordaren.easyads.gm.custom.BaseAdnSplashLoader
import org.nordaren.easyads.utils.ThreadUtils
import org.nordaren.easyads.utils.ViewUtils

/**
 * 快手广告联盟开屏广告
 */
internal class KsSplashLoader : BaseAdnSplashLoader() {

  /**
   * Set only by a successful load; while null, showAd returns early and the bid reports are
   * skipped by the safe calls.
   */
  private var splashAd: KsSplashScreenAd? = null

  /**
   * First configured adn named "ks"; null if any link of the chain is null.
   */
  override fun adn(): GroMoreADN? = adProvider?.data?.media?.adns?.firstOrNull { it.name == "ks" }

  override fun load(adSlot: AdSlot, config: MediationCustomServiceConfig) {
    // A non-numeric id such as "abc" throws, and the load fails with code -1 before the timeout
    // starts or any request is made.
    val ksSceneId = try {
      config.adnNetworkSlotId.toLong()
    } catch (e: Exception) {
      logE("代码位ID错误")
      callSuperLoadFail(-1, "代码位ID错误")
      return
    }
    val scene = KsScene.Builder(ksSceneId).apply {
      // Only an explicit false disables the gestures; a null adConfig keeps the SDK defaults.
      if (adProvider?.adConfig?.canInteract() == false) {
        setSplashExtraData(SplashAdExtraData().apply {
          setDisableShakeStatus(true)
          setDisableSlideStatus(true)
          setDisableRotateStatus(true)
        })
      }
    }.build()
    // Each callback that ends the load cancels this first; if getLoadManager() returns null, no
    // request is made and only the timeout is left running.
    startTimeoutRunnable()
    KsAdSDK.getLoadManager()?.loadSplashScreenAd(
      scene,
      object : KsLoadManager.SplashScreenAdListener {

        override fun onError(code: Int, msg: String?) {
          logE("onError，code = $code，msg = $msg")
          cancelTimeoutRunnable()
          callSuperLoadFail(code, msg)
        }

        // Only logged; it does not end the load.
        override fun onRequestResult(resultCode: Int) {
          logD("onRequestResult：$resultCode")
        }

        override fun onSplashScreenAdLoad(ad: KsSplashScreenAd?) {
          cancelTimeoutRunnable()
          if (ad == null) {
            logD("没有广告数据")
            callSuperLoadFail(-1, "没有广告数据")
            return
          }
          logD("onSplashScreenAdLoad，ecpm = ${ad.ecpm}")
          splashAd = ad
          if (isClientBidding) {
            var ecpm = ad.ecpm.toDouble()
            // A negative ecpm is clamped, so -1 is reported as 0.0.
            if (ecpm < 0)
              ecpm = 0.0
            callSuperLoadSuccess(ecpm)
          } else {
            callSuperLoadSuccess()
          }
        }
      })
  }

  override fun onBiddingResult(winner: BiddingWinner, adnMap: Map<AdnAdLoader, Double>) {
    super.onBiddingResult(winner, adnMap)
    // A loader whose load failed still sends a loss notice, with reason 2 and the winner's price.
    if (loadFailed)
      receiveBidResult(false, winner.ecpm, 2, null)
  }

  override fun receiveBidResult(
    winnerOnly: Boolean,
    winnerPrice: Double,
    reason: Int,
    extra: Map<String, Any>?,
  ) {
    // Makes the result be sent at most once per loader.
    if (biddingResultNotified)
      return
    biddingResultNotified = true
    ThreadUtils.runInBackground {
      val reasonDesc = when (reason) {
        1 -> "价格较低(1)"
        2 -> "广告返回超时(2)"
        else -> "其他($reason)"
      }
      // 等待竞胜者
      val startWaitTime = System.currentTimeMillis()
      // Polls every 100 ms for up to 30 000 ms; if winner is still null after that, nothing is
      // reported.
      while (System.currentTimeMillis() - startWaitTime < 30_000 && winner == null) {
        Thread.sleep(100)
      }
      if (winner != null) {
        if (winnerOnly) {
          logD("竞价获胜，价格 = $winnerPrice")
          // 按价格降序取第一个其他代码位的价格
          val otherPrice =
            biddingAdnMap!!.toList().sortedByDescending { it.second }
              .firstOrNull { it.first.codeId != codeId }?.second
          // otherPrice is the highest price among loaders with a different codeId, e.g. {self: 50,
          // A: 40, B: 30} gives 40; with none, 0 is sent.
          splashAd?.setBidEcpm(winnerPrice.toLong(), otherPrice?.toLong() ?: 0)
        } else {
          logD("竞价失败，获胜者 = $winner，失败原因 = $reasonDesc")
          val exposureReason = AdExposureFailedReason().apply {
            // The winner's price is truncated to an int.
            winEcpm = winner!!.ecpm.toInt()
            // Any adn name not listed becomes "other".
            adnName = when (winner!!.adnName) {
              "pangle" -> "chuanshanjia"
              "gdt" -> "guangdiantong"
              "baidu" -> "baidu"
              else -> "other"
            }
            adnType = 2
          }
          // Reason 1 maps to 2, reason 2 to 3, and any other reason to 0.
          splashAd?.reportAdExposureFailed(
            when (reason) {
              1 -> 2
              2 -> 3 // 广告超时
              else -> 0
            },
            exposureReason,
          )
        }
      }
    }
  }

  override fun showAd(container: ViewGroup?) {
    ThreadUtils.runOnMain {
      if (splashAd == null || container == null)
        return@runOnMain
      // Uses the loader's context if set, else the container's, and passes its application
      // context.
      val ctx = (context ?: container.context)?.applicationContext
      val splashView = splashAd!!.getView(ctx, object : KsSplashScreenAd.SplashScreenAdInteractionListener {
        override fun onAdClicked() {
          logD("onAdClicked")
          callSplashAdClicked()
        }

        override fun onAdShowEnd() {
          logD("onAdShowEnd")
          callSplashAdDismiss()
        }

        // Only logged; no callback is sent to the base class.
        override fun onAdShowError(code: Int, msg: String) {
          logE("onAdShowError，code = $code，msg = $msg")
        }

        override fun onAdShowStart() {
          logD("onAdShowStart")
          callSplashAdShow()
        }

        override fun onDownloadTipsDialogCancel() {
          logD("onDownloadTipsDialogCancel")
        }

        override fun onDownloadTipsDialogDismiss() {
          logD("onDownloadTipsDialogDismiss")
        }

        override fun onDownloadTipsDialogShow() {
          logD("onDownloadTipsDialogShow")
        }

        override fun onSkippedAd() {
          logD("onSkippedAd")
          callSplashAdSkip()
        }
      })
      ViewUtils.adaptToScreen(splashView)
      splashView.layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
      )
      // Clears the container so the splash view is its only child.
      container.removeAllViews()
      container.addView(splashView)
    }
  }
}
