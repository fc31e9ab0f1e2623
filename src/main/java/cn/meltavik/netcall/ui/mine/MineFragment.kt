/*
 * Profile page that shows a loading dialog while its view model is busy, opens the call and SMS
 * generation screens, and orders the selected goods. When the goods list arrives, the first item
 * is selected; each time the page becomes visible again, the view model refreshes. An interstitial
 * ad is created up front and shown on a resume after an order attempt, but only while no remaining
 * minutes are left.
 */
package cn.meltavik.netcall.ui.mine

import android.os.Bundle
import androidx.lifecycle.Observer
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.MineFragmentBinding
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator
import cn.meltavik.netcall.ui.dialog.LoadingDialog
import com.github.fendarel.ad.AdStateListener
import com.github.fendarel.ad.InstlAd
import galbedex.lib.helper.AdHelper
import galbedex.lib.ui.BaseBindingFragment

class MineFragment : BaseBindingFragment<MineViewModel, MineFragmentBinding>() {
    private var showAdOnResume = false
    private var interstitialAd: InstlAd? = null
    /**
     * Lazy, so the dialog is built on first use, when requireActivity can succeed.
     */
    private val loadDialog by lazy { LoadingDialog(requireActivity()) }

    override val layoutId get() = R.layout.mine_fragment

    override fun getViewModelClass() = MineViewModel::class.java


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.viewModel = viewModel

        // A null or false value dismisses the dialog.
        viewModel.loading.observe(viewLifecycleOwner, Observer { loading ->
                if (loading == true) {
                    loadDialog.show()
                } else {
                    loadDialog.dismiss()
                }
        })

        binding.textSecond.setOnClickListener {
            Navigator.openGenerateCall(requireActivity())
        }

        binding.textThird.setOnClickListener {
            Navigator.openGenerateSms(requireActivity())
        }

        viewModel.goods.observe(viewLifecycleOwner, Observer {
            // 商品列表就绪后默认选中第一项
            viewModel.selectDefaultGoods()
        })

        binding.roundTextView.setOnClickListener {
            // Goods are cleared while they reload, and stay so if the reload fails.
            if (viewModel.goodsOne.value == null) return@setOnClickListener
            // 标记：回到本页时展示插屏广告
            showAdOnResume = true
            viewModel.placeOrder(requireActivity(), viewModel.getSelectedGoodsId())
        }

        loadInterstitialAd()
    }

    private fun loadInterstitialAd() {
        // createInstlAd may return null; then no ad is ever shown.
        interstitialAd = AdHelper.createInstlAd(requireActivity(), false)?.apply {
            adStateListener = object : AdStateListener {
                override fun onShow() {
                }

                override fun onLoadFail() {
                }

                override fun onClicked() {
                }

                override fun onDismiss() {
                    // After one dismissal the ad is destroyed and cleared, so later resumes find
                    // null and show nothing.
                    interstitialAd?.destroy()
                    interstitialAd = null
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.destroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // MainActivity switches tabs through show and hide, so this refreshes each time the Mine
        // tab is selected. Hiding does nothing.
        if (!hidden) viewModel.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Returning to the page clears any leftover loading state, and the observer then dismisses
        // the dialog.
        viewModel.loading.value = false

        if (!DurationStore.hasRemainingMinutes() && showAdOnResume) {
            interstitialAd?.show(true, true)
        }
    }
}
