/*
 * Drives the password reset screen: it binds the view model, caps input lengths, and turns each
 * view-model LiveData into UI feedback, mostly one-shot events shown as toasts. A single lazy
 * loading dialog serves both the code-sending and resetting flags, so whichever flag changed last
 * decides whether it shows and what message it carries. A sent code is stamped with the current
 * time in MMKV, and the reset success event closes the screen.
 */
package cn.meltavik.netcall.ui.login

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.lifecycle.Observer
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.ResetPasswordActivityBinding
import cn.meltavik.netcall.ui.dialog.LoadingDialog
import com.github.commons.util.ToastUtils
import com.tencent.mmkv.MMKV
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity

class ResetPasswordActivity : BaseBindingActivity<ResetPasswordViewModel, ResetPasswordActivityBinding>() {
   override val layoutId: Int
    get() =R.layout.reset_password_activity

   override fun getViewModelClass(): Class<ResetPasswordViewModel> =
       ResetPasswordViewModel::class.java

    /**
     * Built on first use, when either progress flag first reaches its observer.
     */
    private val loadingDialog by lazy {  LoadingDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.viewModel = viewModel
        // Back simply finishes this screen, returning to whatever started it.
        binding.backButton.setOnClickListener(View.OnClickListener { finish() })

        binding.phoneInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(11)))
        // Codes are capped at 6 characters and phone numbers at 11.
        binding.codeInput.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(6)))

        viewModel.resetSuccess.observe(this,EventObserver<Unit>{ToastUtils.showShort("重置成功")
            finish()
        })

        viewModel.sendingCode.observe(this,Observer{
            if (it == true){
                loadingDialog.setMessage("正在发送验证码...")
                loadingDialog.show()
            }else{
                loadingDialog.dismiss()
            }

        })

        viewModel.resetting.observe(this,Observer{
            if (it == true){
                loadingDialog.setMessage("修改中...")
                loadingDialog.show()
            }else{
                loadingDialog.dismiss()
            }
        })

        viewModel.rateLimit.observe(this,EventObserver<Unit>{ToastUtils.showShort("验证码已过期，请重新获取")
        })

        viewModel.codeSent.observe(this,EventObserver<Boolean>{
            ToastUtils.showShort("验证码已发送")

            // The Boolean payload is ignored, and the timestamp is stored as epoch milliseconds in
            // the default MMKV instance.
            MMKV.defaultMMKV().encode("sms_last_send_time",System.currentTimeMillis())
        })

        viewModel.codeEmpty.observe(this,EventObserver<Unit>{ToastUtils.showShort("验证码错误")
        })

        viewModel.accountEmpty.observe(this,EventObserver<Unit>{ToastUtils.showShort("手机号格式错误")
        })

        viewModel.resetError.observe(this,EventObserver<String?>{ToastUtils.showShort(it)
        })

        // countdown for the verification code button
        viewModel.countdownSeconds.observe(this,EventObserver<Int>{
            // The payload is read as elapsed seconds: at 15 the text becomes "45", and at 60 or
            // more the default label returns.
            viewModel.phone.value = (if (it >= 60) "获取验证码" else (60 - it).toString())
        })

        viewModel.passwordEmpty.observe(this,EventObserver<Unit>{ToastUtils.showShort("密码不能为空")
        })

        viewModel.userNotExist.observe(this,EventObserver<Unit>{ToastUtils.showShort("手机号未注册")
        })

        MyApplication.getInstance().initMobSdk()
    }



}
