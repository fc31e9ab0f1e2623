/*
 * Runs the phone-and-password login screen: it hands its view model to the layout binding, feeds
 * every phone or password change back into the view model's enable check, and mirrors the loading
 * flag in a progress dialog. On a success event it hands off to AccountHelper and closes both this
 * screen and the LoginActivity entry screen.
 */
package cn.meltavik.netcall.ui.login

import android.os.Bundle
import android.text.InputFilter
import android.view.View
import androidx.lifecycle.Observer
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.PhoneLoginActivityBinding
import cn.meltavik.netcall.util.AccountHelper
import cn.meltavik.netcall.ui.dialog.LoadingDialog
import com.github.commons.base.AppHolder
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity

class PhoneLoginActivity : BaseBindingActivity<PhoneLoginViewModel, PhoneLoginActivityBinding>() {
   override val layoutId: Int
    get() =R.layout.phone_login_activity

   override fun getViewModelClass(): Class<PhoneLoginViewModel> =
       PhoneLoginViewModel::class.java


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.viewModel = viewModel
        binding.backButton.setOnClickListener(View.OnClickListener { onBackPressed() })
        // Input is capped at 11 characters, and longer pastes are cut to fit by the filter.
        binding.phoneInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
        viewModel.loginSuccess.observe(this,EventObserver{

            AccountHelper.onLoginSuccess(this)
            // close the login entry screen as well
            AppHolder.getInstance().getActivity(LoginActivity::class.java.name)?.finish()
            finish()

        })
        // Created once per onCreate and captured by the loading observer below, so show and
        // dismiss always act on the same dialog.
        val loadingDialog = LoadingDialog(this)
        viewModel.phone.observe(this,Observer{
            viewModel.updateLoginEnabled()
        })
        viewModel.password.observe(this,Observer{
            viewModel.updateLoginEnabled()
        })
        viewModel.loading.observe(this,Observer{
            if (it == true){
                loadingDialog.setMessage("登录中...")
                loadingDialog.show()
            }else{
                loadingDialog.dismiss()
            }
        })
        binding.forgotPasswordText.setOnClickListener(View.OnClickListener {
            AccountHelper.startActivity(this, ResetPasswordActivity::class.java)
        })

        MyApplication.getInstance().initMobSdk()
    }


}
