package cn.meltavik.netcall.ui.login

import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.BindPhoneActivityBinding
import cn.meltavik.netcall.util.AccountHelper

import com.github.commons.base.ActivityStack

import dialog.LoadDialog

import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity
import galbedex.lib.utils.AppUtils

class BindPhoneActivity : BaseBindingActivity<BindPhoneViewModel, BindPhoneActivityBinding>() {

    override fun getViewModelClass(): Class<BindPhoneViewModel> {
        return BindPhoneViewModel::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.bind_phone_activity
    }

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding.setViewModel(viewModel)
        binding.ivBack.setOnClickListener(this::onBackClick)
        binding.etPhone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        binding.etCode.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))

        viewModel.finishEvent.observe(this, EventObserver {
            AccountHelper.onLoginSuccess(this)
            ActivityStack.getInstance().finishActivity(LoginActivity::class.java.name)
            finish()
        })

        // Watch phone changes → update submit button state and trigger pre-login check
        viewModel.phone.observe(this) { phone ->
            viewModel.updateSubmitEnabled()
            if (AppUtils.isPhoneNumRight(phone)) {
                viewModel.checkPreLogin()
            } else {
                viewModel.verifyCodeRequired.value = false
            }
        }

        viewModel.codeInput.observe(this) {
            viewModel.updateSubmitEnabled()
        }

        viewModel.preChecking.observe(this) {
            viewModel.updateSubmitEnabled()
        }

        val loadingDialog = LoadDialog(this)
        viewModel.sendingCode.observe(this) { sending ->
            if (sending == true) {
                loadingDialog.setText("正在发送验证码...")
                loadingDialog.showDialog()
            } else {
                loadingDialog.dismissDialog()
            }
        }
        viewModel.submitting.observe(this) { submitting ->
            if (submitting == true) {
                loadingDialog.setText("绑定中...")
                loadingDialog.showDialog()
            } else {
                loadingDialog.dismissDialog()
            }
        }

        MyApplication.getInstance().initSmsSdk()
    }
}
