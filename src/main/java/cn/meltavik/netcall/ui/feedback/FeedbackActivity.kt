/*
 * Lets the user type feedback and send it through MKMP.api().submitFeedback, with a back button
 * that closes the screen. onCreate wires both buttons and creates one LoadingDialog. The submit
 * handler shows that dialog and SubmitCallback dismisses it when the result arrives. The activity
 * is finished only on success.
 */
package cn.meltavik.netcall.ui.feedback

import android.os.Bundle
import android.view.View

import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.FeedbackActivityBinding
import cn.meltavik.netcall.ui.dialog.LoadingDialog

import com.github.commons.util.ToastUtils

import galbedex.lib.MKMP
import galbedex.lib.entity.Feedback
import galbedex.lib.callback.ResultCallback
import galbedex.lib.ui.BaseSimpleBindingActivity

class FeedbackActivity : BaseSimpleBindingActivity<FeedbackActivityBinding>() {

    override val layoutId: Int get() {
        return R.layout.feedback_activity
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(loadDialog: LoadingDialog, view: View) {
        val content = binding.etContent.text?.toString() ?: ""
        // Content under ten characters is rejected with a toast and no request is made. For
        // example, a 9-character entry never shows the dialog.
        if (content.length >= 10) {
            loadDialog.show()
            val feedback = Feedback()
            feedback.content = content
            feedback.contact = binding.etContact.text?.toString()
            MKMP.api().submitFeedback(feedback.content!!, SubmitCallback(loadDialog, this))
        } else {
            ToastUtils.showShort("输入的字数过少")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding.ivBack.setOnClickListener(this::onBackClick)
        val loadDialog = LoadingDialog(this)
        binding.btnSubmit.setOnClickListener { view -> onSubmitClick(loadDialog, view) }

    }

    /**
     * Holds the dialog and the activity so the result can close the dialog and, on success, finish
     * the screen. Failure leaves the screen open with the text in place so it can be submitted
     * again.
     */
    private class SubmitCallback(
        private val loadDialog: LoadingDialog,
        private val activity: FeedbackActivity
    ) : ResultCallback {
        override fun onResult(success: Boolean) {
            loadDialog.dismiss()
            if (success) {
                ToastUtils.showShort("提交成功")
                activity.finish()
            } else {
                ToastUtils.showShort("提交失败")
            }
        }
    }
}
