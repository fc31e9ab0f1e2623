/*
 * Shows an image splash ad taken from the app info, then hands control back through a skip
 * callback when the ad ends, fails, is skipped or is absent. The callback can be set before the
 * view exists; in that case the ad setup is queued and run from onViewCreated. Glide loads the
 * image, and once it is ready the ad views appear and a countdown starts. The countdown's end, a
 * skip tap and a load failure all go through dismissOrDefer. That method, together with onPause
 * and onResume, holds back the callback while the fragment is paused and fires it on the next
 * resume.
 */
package galbedex.lib.ui.ad

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition

import com.github.commons.base.entity.AbstractTimer

import kotlin.jvm.internal.Ref

import galbedex.lib.R
import galbedex.lib.databinding.BasemoduleCustomSplashAdFragmentBinding
import galbedex.lib.entity.CustomSplashAd
import galbedex.lib.ui.BaseSimpleBindingFragment
import galbedex.lib.utils.AppUtils
import galbedex.lib.utils.MarketUtil

import org.nordaren.easyads.AdLogger

/**
 * 自定义开屏
 */
class CustomSplashAdFragment : BaseSimpleBindingFragment<BasemoduleCustomSplashAdFragmentBinding>() {

    /**
     * Cleared after runSkipCallback invokes it, so that path runs it at most once.
     */
    private var onSkipCallback: (() -> Unit)? = null
    private var countdown: AbstractTimer? = null
    /**
     * Null before the first resume, false while paused, and true while resumed or when a dismissal
     * was deferred during a pause.
     */
    private var isResume: Boolean? = null
    private var viewCreated = false
    /**
     * Holds the queued ad setup when setSkipCallback runs before onViewCreated.
     */
    private var pendingAction: Runnable? = null

    override fun getLayoutId(): Int {
        return R.layout.basemodule_custom_splash_ad_fragment
    }

    fun setSkipCallback(callback: () -> Unit) {
        this.onSkipCallback = callback
        // 如果 viewCreated 为 true，直接调用 showCustomAd
        if (viewCreated) {
            showCustomAd()
        } else {
            // 否则，将 showCustomAd 存储为待执行的操作
            pendingAction = Runnable { showAdDeferred() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so that no tick runs after the fragment is destroyed.
        countdown?.stop()
    }

    override fun onPause() {
        super.onPause()
        //标记前后台
        isResume = false
    }

    override fun onResume() {
        super.onResume()
        // isResume can be true here only if dismissOrDefer ran during the pause, since onPause
        // sets it to false; the deferred dismissal fires now.
        if (isResume == true && adShown) {
            dismissOrDefer()
        }
        isResume = true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // 检查是否有待执行的 showCustomAd 回调
        pendingAction?.run()
        pendingAction = null
    }

    // 标识是否有广告显示
    private var adShown = false

    private fun runSkipCallback() {
        onSkipCallback?.invoke()
        onSkipCallback = null
    }

    private fun showCustomAd() {
        val customAd = AppUtils.getAppInfo()?.customSplashAd
        // Video ads and a missing ad both go straight to the callback.
        if (customAd != null && customAd.isVideo != true) {
            adShown = true
            // Trace: the ticks show 4, 3, 2, 1 and 0; the sixth tick reads 0 before decrementing,
            // stops the timer and dismisses.
            val sec = Ref.IntRef().apply { element = 5 }
            countdown = object : AbstractTimer(true) {
                override fun onTick() {
                    if (sec.element-- <= 0) {
                        countdown!!.stop()
                        dismissOrDefer()
                    } else {
                        binding.tvCountdown.text = kotlin.math.max(0, sec.element).toString()
                    }
                }
            }
            // The listener's failure handler dismisses and returns false, which leaves Glide free
            // to notify the target as well.
            Glide.with(requireContext()).load(customAd.url)
                .r1(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        dismissOrDefer()
                        AdLogger.getInstance().error("自定义开屏加载失败")
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                })
                .into(object : ImageViewTarget<Drawable>(binding.ivAd) {
                    override fun m(errorDrawable: Drawable?) {
                        super.m(errorDrawable)
                        AdLogger.getInstance().error("自定义开屏加载失败")
                        dismissOrDefer()
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        transition: Transition<in Drawable>?
                    ) {
                        super.onResourceReady(resource, transition)
                        AdLogger.getInstance().debug("自定义开屏显示")
                        // The ad views and the countdown appear only once the image is ready;
                        // countdown was assigned above, before the load began.
                        binding.adContainer.visibility = View.VISIBLE
                        binding.ivAd.visibility = View.VISIBLE
                        binding.layoutSkip.visibility = View.VISIBLE
                        binding.tvAdTag.visibility = View.VISIBLE
                        countdown!!.start(100, 1000)
                        // 设置图片资源
                        binding.ivAd.background = resource
                    }

                    // Overridden to only log, so the image reaches the screen solely through the
                    // background set in onResourceReady.
                    override fun setResource(resource: Drawable?) {
                        AdLogger.getInstance().debug("自定义开屏，setResource")
                    }
                })
            binding.adContainer.setOnClickListener { onAdClick(customAd) }
            binding.layoutSkip.setOnClickListener(::onSkipClick)
        } else {
            onSkipCallback?.invoke()
            AdLogger.getInstance().error("未拉取到自定义广告，ad = $customAd，isVideo = ${customAd?.isVideo}")
        }
    }

    private fun showAdDeferred() {
        showCustomAd()
    }

    /**
     * While paused, marks isResume true instead of dismissing, so that onResume fires the
     * callback; otherwise, including before the first resume, it dismisses at once.
     */
    private fun dismissOrDefer() {
        // 判断 isResume 状态
        if (isResume != false) {
            runSkipCallback()
        } else {
            isResume = true
        }
    }

    /**
     * Opens the ad's target in an app market, using its package name and both detail URLs.
     */
    private fun onAdClick(customAd: CustomSplashAd) {
        MarketUtil.navigateToAppMarket(
            requireActivity(),
            customAd.pkgName,
            customAd.detailUrl,
            customAd.defaultDetailUrl
        )
    }

    private fun onSkipClick(view: View?) {
        dismissOrDefer()
    }
}
