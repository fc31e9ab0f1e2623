/*
 * Login screen that binds LoginViewModel and turns its LiveData into UI. The sending and logging
 * states share one loading dialog, the viewmodel's result events become toasts, and countdown
 * steps become the label text. When login succeeds, the stored remaining duration is cleared, the
 * main screen opens and this activity finishes. The backPressed flag lets onDestroy tell a Back
 * exit apart from other ways the activity is destroyed.
 */
package cn.meltavik.netcall.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import androidx.lifecycle.Observer
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.LoginActivityBinding
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator
import cn.meltavik.netcall.service.LocationService
import cn.meltavik.netcall.ui.dialog.LoadingDialog
import com.github.commons.util.ToastUtils
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingActivity
import kotlin.system.exitProcess

class LoginActivity : BaseBindingActivity<LoginViewModel, LoginActivityBinding>() {

    override val layoutId: Int
        get() = R.layout.login_activity

    override fun getViewModelClass(): Class<LoginViewModel> =
        LoginViewModel::class.java

    /**
     * Created on first use and shared by both loading observers, so either state turning false
     * dismisses it.
     */
    private val loadDialog by lazy { LoadingDialog(this) }

    private var backPressed = false

    override fun onBackPressed() {
        // The flag is set before super, because super may finish the activity and lead to
        // onDestroy.
        backPressed = true
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding.viewModel = viewModel
        // Limits input to 11 characters for the phone and 6 for the code.
        binding.phoneEditText.filters = arrayOf(InputFilter.LengthFilter(11))
        binding.codeEditText.filters = arrayOf(InputFilter.LengthFilter(6))

        viewModel.sending.observe(this, Observer {
            // Comparing with true makes a null value dismiss the dialog.
            if (it == true) {
                loadDialog.setMessage("正在发送验证码...")
                loadDialog.show()
            } else {
                loadDialog.dismiss()
            }
        })
        viewModel.logging.observe(this, Observer {
            if (it == true) {
                loadDialog.setMessage("登录中...")
                loadDialog.show()
            } else {
                loadDialog.dismiss()
            }
        })
        viewModel.onLoginSuccess.observe(this, EventObserver {
            DurationStore.clearRemainingDuration()
            Navigator.openMain(this)
            finish()
        })
        viewModel.onCodeResendRequired.observe(this, EventObserver {
            ToastUtils.showShort("验证码已过期，请重新获取")
        })
        viewModel.onCodeSentResult.observe(this, EventObserver {
            ToastUtils.showShort(if (it) "验证码发送成功" else "验证码发送失败")
        })
        viewModel.onCodeError.observe(this, EventObserver {
            ToastUtils.showShort("验证码错误")
        })
        viewModel.onPhoneNumError.observe(this, EventObserver {
            ToastUtils.showShort("手机号格式错误")
        })
        viewModel.onDownCount.observe(this, EventObserver {
            // The count rises: 0 shows "60", 59 shows "1", and at 60 or more the label goes back
            // to the request text.
            viewModel.countdownText.value = if (it >= 60) "获取验证码" else "${60 - it}"
        })

        MyApplication.getInstance().initMobSdk()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Leaving the login screen with Back quits the whole app
        if (backPressed) {
            // The service is stopped first, because exitProcess ends the process and nothing after
            // it runs.
            stopService(Intent(this, LocationService::class.java))
            exitProcess(0)
        }
    }
}
