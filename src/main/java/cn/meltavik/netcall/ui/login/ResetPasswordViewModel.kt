/*
 * Drives SMS verification for a phone password reset through SMSSDK. restoreCountdown registers a
 * single handler that forwards each SDK callback to postSendCodeResult, and release unregisters
 * it, so the two calls must stay paired. sendSmsCode requests a code for the inherited account
 * value under country code 86.
 */
package cn.meltavik.netcall.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.github.almetro.LoginUtil
import com.github.pelrivio.login.ResetPhonePasswordViewModel
import com.mob.MobSDK

class ResetPasswordViewModel : ResetPhonePasswordViewModel() {
    private val smsHandler = object : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            dispatchEvent(this@ResetPasswordViewModel, event, result, data)
        }
    }
    
    val phone = MutableLiveData<String>()
    
    override fun release() {
        SMSSDK.unregisterEventHandler(smsHandler)
    }
    
    override fun sendSmsCode(phoneNum: String) {
        val countryCode = LoginUtil.getMobSMSTmpCode(MobSDK.getAppkey())
        // When the app-key lookup returns empty, the two-argument request is used; otherwise the
        // lookup result is passed in front of the country code.
        if (TextUtils.isEmpty(countryCode)) {
            SMSSDK.getVerificationCode("86", account.value)
        } else {
            SMSSDK.getVerificationCode(countryCode, "86", account.value)
        }
    }
    
    override fun restoreCountdown() {
        SMSSDK.registerEventHandler(smsHandler)
    }
    
    companion object {
        private fun dispatchEvent(
            viewModel: ResetPasswordViewModel,
            event: Int,
            result: Int,
            data: Any?
        ) {
            viewModel.postSendCodeResult(event, result, data)
        }
    }
}
