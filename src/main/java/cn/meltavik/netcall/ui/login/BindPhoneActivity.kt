/*
 * Screen for binding a phone number, driven by BindPhoneViewModel through data binding. onCreate
 * limits input lengths, then observes the view model. Changes to the phone, code or pre-check
 * state recompute whether submit is enabled, and a valid phone triggers the server pre-login
 * check. The sending and submitting flags show or hide one shared loading dialog. When finishEvent
 * fires, the login success handler runs and both the login screen and this one close.
 */
package cn.meltavik.netcall.ui.login

import android.os.Bundle
import android.text.InputFilter
import android.view.View

import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.BindPhoneActivityBinding
import cn.meltavik.netcall.util.AccountHelper

import com.github.commons.base.AppHolder

import cn.meltavik.netcall.ui.dialog.LoadingDialog

import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity
import galbedex.lib.app.AppUtils

class BindPhoneActivity : BaseBindingActivity<BindPhoneViewModel, BindPhoneActivityBinding>() {

    override fun getViewModelClass(): Class<BindPhoneViewModel> {
        return BindPhoneViewModel::class.java
    }

    override val layoutId: Int
        get() = R.layout.bind_phone_activity

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        binding.setViewModel(viewModel)
        binding.ivBack.setOnClickListener(this::onBackClick)
        // Caps the phone input at 11 characters and the code input at 6.
        binding.etPhone.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        binding.etCode.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))

        viewModel.finishEvent.observe(this, EventObserver {
            AccountHelper.onLoginSuccess(this)
            // LoginActivity is looked up by class name and finished only if it is still held, so
            // the user does not return to it after binding.
            AppHolder.getInstance().getActivity(LoginActivity::class.java.name)?.finish()
            finish()
        })

        // Watch phone changes → update submit button state and trigger pre-login check
        viewModel.phone.observe(this) { phone ->
            viewModel.updateSubmitEnabled()
            // An invalid phone clears verifyCodeRequired instead of querying, so a partly typed
            // number never marks a code as required.
            if (AppUtils.isValidPhone(phone)) {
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

        // One dialog serves both sending and submitting. Whichever flag turns false dismisses it,
        // and its message is replaced each time it is shown.
        val loadingDialog = LoadingDialog(this)
        viewModel.sendingCode.observe(this) { sending ->
            if (sending == true) {
                loadingDialog.setMessage("正在发送验证码...")
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }
        viewModel.submitting.observe(this) { submitting ->
            if (submitting == true) {
                loadingDialog.setMessage("绑定中...")
                loadingDialog.show()
            } else {
                loadingDialog.dismiss()
            }
        }

        MyApplication.getInstance().initMobSdk()
    }
}
