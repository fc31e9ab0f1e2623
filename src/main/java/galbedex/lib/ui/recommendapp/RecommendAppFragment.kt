/*
 * Shows recommended apps either as a looping banner or as a single image, driven by
 * RecommendAppViewModel's LiveData observed for the view's lifetime. setOption must be called
 * before the view is created, because onViewCreated reads it once to choose between applying
 * supplied config and loading apps. The optional callback hears onDataReady when the view model
 * reports visible as true, and onNoData on a close event. Taps go to the app market only when the
 * view model marks content clickable.
 */
package galbedex.lib.ui.recommendapp

import android.os.Bundle
import android.view.View
import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.commons.util.Logger
import com.youth.banner.config.IndicatorConfig
import com.youth.banner.indicator.CircleIndicator
import galbedex.lib.R
import galbedex.lib.databinding.RecommendAppFragmentBinding
import galbedex.lib.entity.EventObserver
import galbedex.lib.entity.RecommendApp
import galbedex.lib.ui.BaseBindingFragment
import galbedex.lib.utils.MarketUtil

class RecommendAppFragment :
    BaseBindingFragment<RecommendAppViewModel, RecommendAppFragmentBinding>() {

    private var option: RecommendAppOption? = null

    override fun getLayoutId(): Int {
        return R.layout.recommend_app_fragment
    }

    override fun getViewModelClass(): Class<RecommendAppViewModel> {
        return RecommendAppViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.viewModel = viewModel

        viewModel.appList.observe(viewLifecycleOwner, EventObserver {
            binding.banner.apply {
                setAdapter(ImageAdapter(it))
                addBannerLifecycleObserver(viewLifecycleOwner)
                setIndicator(CircleIndicator(requireContext()))
                setIndicatorGravity(IndicatorConfig.Direction.CENTER)
                // Checked each time a list arrives; with clickable off, no listener is attached
                // and taps do nothing.
                if (viewModel.isClickable) {
                    setOnBannerListener { data, _ ->
                        if (data != null) {
                            // Null banner data is ignored; any other value is cast to
                            // RecommendApp.
                            openAppMarket(data as RecommendApp)
                        }
                    }
                }
            }
        })

        viewModel.singleApp.observe(viewLifecycleOwner) { app ->
            Glide.with(this).load(app.imageUrl).apply(RequestOptions().i())
                .into(binding.singleImage)
            if (viewModel.isClickable) {
                binding.singleImage.setOnClickListener {
                    // Reads the current value at tap time, not the app captured when the listener
                    // was set.
                    viewModel.singleApp.value?.let {
                        Logger.d("RecommendApp", "点击单图：${viewModel.singleApp.value?.imageUrl}")
                        openAppMarket(it)
                    }
                }
            }
        }

        viewModel.dimensionRatio.observe(viewLifecycleOwner, EventObserver {
            // Both views get the same ratio, and reassigning layoutParams makes each view lay out
            // again with it; a ConstraintLayout ratio is width to height, so 2:1 makes the height
            // half the width.
            var layoutParams = binding.banner.layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = it
            binding.banner.layoutParams = layoutParams

            layoutParams = binding.singleImage.layoutParams
            (layoutParams as ConstraintLayout.LayoutParams).dimensionRatio = it
            binding.singleImage.layoutParams = layoutParams
        })

        viewModel.loopDuration.observe(viewLifecycleOwner, EventObserver {
            binding.banner.setLoopTime(it)
        })

        viewModel.visible.observe(viewLifecycleOwner) {
            // Only a true value acts; false or null leaves the views and the callback untouched.
            if (it == true) {
                option?.callback?.onDataReady()

                if (viewModel.isCloseable) {
                    binding.closeView.visibility = View.VISIBLE
                    // Closing only hides the three views locally; neither the view model nor the
                    // callback is told.
                    binding.closeView.setOnClickListener {
                        binding.banner.visibility = View.GONE
                        binding.singleImage.visibility = View.GONE
                        binding.closeView.visibility = View.GONE
                    }
                }
            }
        }

        viewModel.closeEvent.observe(viewLifecycleOwner) {
            option?.callback?.onNoData()
        }

        // Supplied config takes priority over loading from the view model.
        if (option?.data != null) {
            viewModel.applyConfig(option?.data!!)
        } else {
            viewModel.loadRecommendApps()
        }
    }

    @Keep
    fun setOption(option: RecommendAppOption) {
        this@RecommendAppFragment.option = option
    }

    private fun openAppMarket(app: RecommendApp) {
        MarketUtil.navigateToAppMarket(
            requireActivity(), app.packageName, app.detailUrl, app.defaultDetailUrl,
        )
    }
}
