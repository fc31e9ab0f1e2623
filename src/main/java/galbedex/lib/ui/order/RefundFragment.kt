/*
 * Drives a refund screen where the refund button either starts the refund at once or first
 * collects a phone number and reason through a request dialog. A successful request then follows
 * the same path. startRefund submits a full refund straight away. For a partial one, it shows the
 * rules and estimated amount and submits only after the user agrees. One loading dialog, created
 * in onViewCreated, is shown and dismissed by two view-model flags. Results come back through
 * callbacks that show either a toast or a failure alert.
 */
package galbedex.lib.ui.order

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.github.commons.util.ToastUtils
import java.text.DecimalFormat
import galbedex.lib.R
import galbedex.lib.databinding.RefundFragmentBinding
import galbedex.lib.ui.BaseBindingFragment
import galbedex.lib.ui.LoadingDialog
import galbedex.lib.ui.WebViewActivity
import galbedex.lib.app.AppUtils

class RefundFragment : BaseBindingFragment<RefundViewModel, RefundFragmentBinding>() {
    override val layoutId: Int get() {
        return R.layout.refund_fragment
    }

    override fun getViewModelClass(): Class<RefundViewModel> {
        return RefundViewModel::class.java
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.viewModel = viewModel
        binding.btnRefund.setOnClickListener { onRefundButtonClick(it) }
        binding.btnQuery.setOnClickListener { onQueryClick(it) }
        // 打开退款申请记录页
        binding.btnRefundRecords.setOnClickListener { openRefundRequests(it) }
        // A single non-cancellable dialog serves both flags; only its message tells them apart,
        // and a false value from either flag dismisses it.
        val loadingDialog = LoadingDialog(requireActivity())
        loadingDialog.setCancelable(false)
        viewModel.refundLoading.observe(viewLifecycleOwner) {
            if (it == true) {
                loadingDialog.setMessage("退款中...")
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
        viewModel.submitting.observe(viewLifecycleOwner) {
            if (it == true) {
                loadingDialog.setMessage("退款申请中...")
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
    }

    private fun openRefundRequests(button: View) {
        val intent = Intent(requireContext(), MyRefundRequestActivity::class.java)
        startActivity(intent)
    }

    private fun onQueryClick(button: View) {
        viewModel.query()
    }

    private fun onRefundButtonClick(button: View) {
        // Clicks while the view model reports loading are dropped, so a second tap cannot start
        // another request on top of the first.
        if (viewModel.loading.value == true) {
            // 仍在处理中，忽略点击
            return
        }
        // The app config flag, when true, bypasses the view model's own check; a missing config or
        // refund config counts as false here.
        val directly =
            AppUtils.getAppConfig()?.refundConfig?.ignoreAutoRefundConfigCheck == true || viewModel.isCanRefundDirectly
        if (directly) {
            startRefund()
        } else {
            val activity = requireActivity()
            // The dialog hands back the entered phone and reason, and the refund starts only if
            // the request callback reports success.
            Dialog(activity, { phone: String, reason: String ->
                viewModel.requestRefund(requireActivity(), phone, reason) { success, msg ->
                    if (success) {
                        startRefund()
                    } else {
                        val dlg = AlertDialog.Builder(requireActivity())
                            .setTitle("申请结果")
                            .setMessage(msg)
                            .setPositiveButton("关闭", null)
                            .setCancelable(false)
                        // The agreement button is added only when the failure message mentions the
                        // user agreement.
                        if (msg.contains("用户协议")) {
                            dlg.setNeutralButton("《用户协议》") { _, _ ->
                                val intent = Intent(requireContext(), WebViewActivity::class.java)
                                intent.putExtra("title_text", "用户协议")
                                intent.putExtra("url", AppUtils.getAgreementUrl())
                                startActivity(intent)
                            }
                        }
                        dlg.show()
                    }
                }
            }).show()
        }
    }

    private fun startRefund() {
        // Full refunds skip the rules dialog and submit immediately.
        if (viewModel.isFullRefund) {
            viewModel.submitRefund { success, msg ->
                if (success) {
                    ToastUtils.showShort("退款成功")
                } else {
                    AlertDialog.Builder(requireActivity())
                        .setTitle("退款失败")
                        .setMessage(msg)
                        .setPositiveButton("关闭", null)
                        .setCancelable(false)
                        .show()
                }
            }
        } else {
            // Missing instructions become an empty string, so the message may begin with the two
            // blank lines.
            val msg = StringBuilder().apply {
                append(AppUtils.getAppConfig()?.refundConfig?.refundInstructions ?: "")
                append("\n")
                append("\n")
                // The pattern keeps at most two decimals and drops trailing zeros: 12.0 shows as
                // 12, 12.5 as 12.5, and 3.456 as 3.46.
                append("预计退款金额：${DecimalFormat("0.##").format(viewModel.calculateRefundAmount())}元")
            }
            val dlg = AlertDialog.Builder(requireActivity())
                .setTitle("退款规则")
                .setMessage(msg.toString())
                .setPositiveButton("同意并退款", null)
                .setNegativeButton("取消", null)
                .setNeutralButton("用户协议", null).create()
            dlg.setCancelable(false)
            dlg.show()
            // The dialog's buttons exist only after show(). Replacing the listener this way stops
            // the dialog from closing by itself, hence the explicit dismiss.
            val positive = dlg.getButton(AlertDialog.BUTTON_POSITIVE)
            positive.setOnClickListener {
                dlg.dismiss()
                viewModel.submitRefund { success, msg ->
                    if (success) {
                        ToastUtils.showShort("退款成功")
                    } else {
                        AlertDialog.Builder(requireActivity())
                            .setTitle("退款失败")
                            .setMessage(msg)
                            .setPositiveButton("关闭", null)
                            .setCancelable(false)
                            .show()
                    }
                }
            }
            val neutral = dlg.getButton(AlertDialog.BUTTON_NEUTRAL)
            // This listener does not dismiss, so the rules dialog stays open behind the agreement
            // page.
            neutral.setOnClickListener {
                val intent = Intent(requireContext(), WebViewActivity::class.java)
                intent.putExtra("title_text", "用户协议")
                intent.putExtra("url", AppUtils.getAgreementUrl())
                startActivity(intent)
            }
        }
    }
}
