package cn.meltavik.netcall.ui.feedback

import android.os.Bundle
import android.view.View

import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.FeedbackActivityBinding

import com.github.commons.util.ToastUtils

import dialog.LoadDialog

import galbedex.lib.MKMP
import galbedex.lib.entity.Feedback
import galbedex.lib.entity.FeedbackResp
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.ui.BaseSimpleBindingActivity

class FeedbackActivity : BaseSimpleBindingActivity<FeedbackActivityBinding>() {

    override fun getLayoutId(): Int {
        return R.layout.feedback_activity
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSubmitClick(loadDialog: LoadDialog, view: View) {
        val content = binding.etContent.text?.toString() ?: ""
        if (content.length >= 10) {
            loadDialog.showDialog()
            val feedback = Feedback()
            feedback.content = content
            feedback.contact = binding.etContact.text?.toString()
            MKMP.getInstance().api().submitFeedback(feedback, SubmitCallback(loadDialog, this))
        } else {
            ToastUtils.showShort("输入的字数过少")
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding.ivBack.setOnClickListener(this::onBackClick)
        val loadDialog = LoadDialog(this)
        binding.btnSubmit.setOnClickListener { view -> onSubmitClick(loadDialog, view) }

    }

    private class SubmitCallback(
        private val loadDialog: LoadDialog,
        private val activity: FeedbackActivity
    ) : RespDataCallback<FeedbackResp.Data> {
        override fun onResponse(success: Boolean, code: Int, msg: String, data: FeedbackResp.Data?) {
            loadDialog.dismissDialog()
            ToastUtils.showShort("提交成功")
            activity.finish()
        }
    }
}
