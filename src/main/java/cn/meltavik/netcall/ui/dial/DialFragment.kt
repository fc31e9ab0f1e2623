/*
 * Runs the dial screen on top of DialViewModel. It watches the anonymity flag to re-anchor the
 * dial button, and it starts a call through Navigator with the typed number when either of two
 * views is tapped. onResume and onPause both go through onHiddenChanged, so the anonymity flag is
 * re-read each time the fragment becomes visible, whether through a resume or through being shown
 * again after it was hidden.
 */
package cn.meltavik.netcall.ui.dial

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.DialFragmentBinding
import cn.meltavik.netcall.nav.Navigator
import com.github.commons.util.UiUtils
import galbedex.lib.app.AppUtils
import galbedex.lib.ui.BaseBindingFragment

class DialFragment : BaseBindingFragment<DialViewModel, DialFragmentBinding>() {

    override val layoutId: Int
        get() = R.layout.dial_fragment

    override fun getViewModelClass(): Class<DialViewModel> =
        DialViewModel::class.java

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding.viewModel = viewModel

        viewModel.anonymity.observe(viewLifecycleOwner, Observer {
            binding.displayText.run {
                // The cast assumes displayText sits directly in a ConstraintLayout; lp is changed
                // in place and then assigned back so the view lays out again.
                val lp = layoutParams as ConstraintLayout.LayoutParams
                // With anonymous dialing available the dial button ends at the guideline,
                // otherwise it spans the whole parent
                if (it) {
                    // Each branch sets one end constraint and unsets the other, so endToStart and
                    // endToEnd are never both active.
                    lp.endToStart = R.id.guideline
                    lp.endToEnd = ConstraintLayout.LayoutParams.UNSET
                    lp.marginEnd = UiUtils.dp2px(1f)
                    lp.startToStart = ConstraintLayout.LayoutParams.UNSET
                } else {
                    lp.endToStart = ConstraintLayout.LayoutParams.UNSET
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.marginEnd = 0
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                }
                layoutParams = lp
            }
        })

        binding.displayText.setOnClickListener {
            // A tap does nothing when the number equals the saved username, and that also covers
            // both being null; a null number alone stops at the next line.
            if (AppUtils.getSavedUsername() == viewModel.phoneNum.value) return@setOnClickListener
            val num = viewModel.phoneNum.value ?: return@setOnClickListener
            Navigator.openCall(
                requireActivity(),
                num,
                false
            )
        }
        // This is the same guard as for displayText, but it passes true instead of false as the
        // last argument to openCall.
        binding.hintText.setOnClickListener {
            if (AppUtils.getSavedUsername() == viewModel.phoneNum.value) return@setOnClickListener
            val num = viewModel.phoneNum.value ?: return@setOnClickListener
            Navigator.openCall(
                requireActivity(),
                num,
                true
            )
        }
    }

    /**
     * Only the visible case does anything, so the onHiddenChanged(true) call from onPause has no
     * effect.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            viewModel.refreshAnonymity()
        }
    }

    override fun onPause() {
        super.onPause()
        onHiddenChanged(true)
    }

    override fun onResume() {
        super.onResume()
        onHiddenChanged(false)
    }
}
