/*
 * A simple refund screen with no view model. onCreate makes a click on b close the screen, sets d
 * from the intent's "title_text" extra and sets c's top margin from two i0 values. Title text and
 * margin are fixed once at creation.
 */
package galbedex.lib.ui.order

import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.commons.util.i0

import galbedex.lib.R
import galbedex.lib.databinding.BasemoduleRefundActivityBinding
import galbedex.lib.ui.BaseSimpleBindingActivity

class RefundActivity : BaseSimpleBindingActivity<BasemoduleRefundActivityBinding>() {
    override fun getLayoutId(): Int {
        return R.layout.basemodule_refund_activity
    }

    override fun useLightMode(): Boolean {
        return true
    }

    override fun useTransparentStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.b.setOnClickListener(this::onBackClicked)
        // If the extra is missing or null, the built-in default title is used instead.
        binding.d.text = intent.getStringExtra("title_text") ?: "退款申请"

        val params = binding.c.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = i0.l() - i0.b(6F)
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
