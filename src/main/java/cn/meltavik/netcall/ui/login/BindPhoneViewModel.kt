/*
 * Holds the state for binding a phone number and runs its two paths. A server pre-check decides,
 * per number, whether an SMS code is needed. submit then either binds directly or first verifies
 * the code with SMSSDK, whose success callback calls bindPhone. The send-code button is rate
 * limited by a timestamp kept in MMKV and re-read by ResendTimer, so the countdown does not depend
 * on this instance. onCreate and onDestroy start and stop the timer and register and unregister
 * the SMS handler as a pair.
 */
package cn.meltavik.netcall.ui.login

import android.text.TextUtils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.tencent.mmkv.MMKV

import com.github.commons.base.entity.AbstractTimer
import com.github.almetro.LoginUtil
import com.github.commons.util.ToastUtils
import com.github.pelrivio.login.SmsEventCallback
import com.github.pelrivio.login.SmsLoginHelper
import com.mob.MobSDK

import galbedex.lib.entity.Event
import galbedex.lib.entity.PreLoginCheckData
import galbedex.lib.net.impl.ApiImpl
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.ui.BaseViewModel
import galbedex.lib.app.AppUtils

class BindPhoneViewModel : BaseViewModel() {

    val sendButtonText = MutableLiveData<String>()
    val codeInput = MutableLiveData<String>()

    private var canResend = false
    private val resendTimer = ResendTimer(this)

    // Refreshes the resend countdown from the last time a code was sent
    private class ResendTimer(private val model: BindPhoneViewModel) : AbstractTimer(true) {
        override fun onTick() {
            val mmkv = MMKV.defaultMMKV()
            val lastSendTime = mmkv.decodeLong("sms_last_send_time")
            // With no stored send time the decoded value is 0, so elapsed is large and resend is
            // allowed. Example: a code sent 15 seconds ago gives elapsed 15, canResend false and
            // the button text 45.
            val elapsed = (System.currentTimeMillis() - lastSendTime) / 1000
            model.canResend = elapsed >= 60
            model.sendButtonText.value = if (elapsed >= 60) "获取验证码" else (60 - elapsed).toString()
        }
    }

    val sendingCode = MutableLiveData<Boolean>()
    val submitting = MutableLiveData<Boolean>()
    val phone = MutableLiveData<String>()
    val submitEnabled = MutableLiveData(false)
    val preChecking = MutableLiveData(false)

    /**
     * Caches the pre-check answer per phone number, so retyping a number that was already checked
     * skips the network call.
     */
    private val verifyCodeCache = HashMap<String, Boolean>()
    val verifyCodeRequired = MutableLiveData(false)
    val finishEvent = MutableLiveData<Event<kotlin.Unit>>()

    private val smsHandler = SmsEventHandler(this)

    private class SmsEventHandler(private val model: BindPhoneViewModel) : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            // A new SmsCodeCallback is made for each event; it only reads and writes the view
            // model, so nothing carries over between events.
            SmsLoginHelper.handleEvent(event, result, data, SmsCodeCallback(model))
        }

        // Maps SMS SDK events and results onto the view model's state
        private class SmsCodeCallback(private val model: BindPhoneViewModel) : SmsEventCallback {
            override fun onSubmitCodeEnd() { model.submitting.value = false }
            override fun onSendCodeEnd() { model.sendingCode.value = false }
            override fun getSubmitCodeEvent(): Int = 3
            /**
             * Successful code verification is what triggers the actual binding request.
             */
            override fun onSubmitCodeSuccess() { model.bindPhone() }
            override fun getResultComplete(): Int = -1
            override fun getSendCodeEvent(): Int = 2
            override fun onSendCodeSuccess() {
                // Stores the send time that ResendTimer reads, which starts the 60-second
                // cooldown.
                MMKV.defaultMMKV().encode("sms_last_send_time", System.currentTimeMillis())
            }
        }
    }

    private fun bindPhone() {
        submitting.value = true
        // phone.value!! relies on submit having already rejected an empty phone.
        ApiImpl.instance.bindPhone(phone.value!!, object : RespCallback {
            override fun onResponse(success: Boolean, code: Int, msg: String) {
                if (success) {
                    // auto_login is written before finishEvent is set, so it is already stored
                    // when the activity runs its success handling.
                    MMKV.defaultMMKV().encode("auto_login", true)
                    submitting.value = false
                    finishEvent.setValue(Event(kotlin.Unit))
                } else {
                    submitting.value = false
                    ToastUtils.showShort(msg)
                }
            }
        })
    }

    fun submit() {
        if (TextUtils.isEmpty(phone.value)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        // The code checks apply only when the pre-check said a code is required; otherwise the
        // phone is bound without SMS verification.
        if (verifyCodeRequired.value == true && TextUtils.isEmpty(codeInput.value)) {
            ToastUtils.showShort("请输入验证码")
            return
        }
        if (verifyCodeRequired.value == true) {
            submitting.value = true
            SMSSDK.submitVerificationCode("86", phone.value!!, codeInput.value!!)
        } else {
            bindPhone()
        }
    }

    fun updateSubmitEnabled() {
        // While a pre-check is pending, submit stays disabled because it is not yet known whether
        // a code is needed.
        if (preChecking.value == true) {
            submitEnabled.value = false
            return
        }
        val phoneValid = AppUtils.isValidPhone(phone.value)
        // Example: a valid phone with a code required and an empty code gives false, and typing
        // any code makes it true. When no code is required, a valid phone alone enables submit.
        if (phoneValid && verifyCodeRequired.value!!) {
            submitEnabled.value = phoneValid && !TextUtils.isEmpty(codeInput.value)
        } else {
            submitEnabled.value = phoneValid
        }
    }

    fun checkPreLogin() {
        val p = phone.value!!
        verifyCodeCache[p]?.let {
            verifyCodeRequired.value = it
            return
        }
        // The flag is reset to false before a fresh check. A failed or empty response leaves it
        // false and caches nothing, so the next phone change asks again.
        verifyCodeRequired.value = false
        preChecking.value = true
        ApiImpl.instance.preLoginCheck(p, object : RespDataCallback<PreLoginCheckData> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: PreLoginCheckData?) {
                // preChecking is cleared on every response, success or not, so updateSubmitEnabled
                // can re-enable the button through the activity's observer.
                preChecking.value = false
                if (success && data != null) {
                    verifyCodeRequired.value = data.verifyCodeRequired
                    verifyCodeCache[p] = data.verifyCodeRequired!!
                }
            }
        })
    }

    override fun onCreate(owner: LifecycleOwner) {
        resendTimer.start(0, 1000L)
        SMSSDK.registerEventHandler(smsHandler)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        resendTimer.stop()
        SMSSDK.unregisterEventHandler(smsHandler)
    }

    fun sendVerifyCode() {
        // Requests during the cooldown are dropped silently, since the button text already shows
        // the remaining seconds.
        if (!canResend) return
        if (AppUtils.isValidPhone(phone.value)) {
            sendingCode.value = true
            // When LoginUtil returns a non-empty value for the app key, it is passed as the extra
            // first argument to getVerificationCode; otherwise the two-argument overload is used.
            val appKey = LoginUtil.getMobSMSTmpCode(MobSDK.getAppkey())
            if (TextUtils.isEmpty(appKey)) {
                SMSSDK.getVerificationCode("86", phone.value)
            } else {
                SMSSDK.getVerificationCode(appKey, "86", phone.value)
            }
        } else {
            ToastUtils.showShort("手机号格式错误")
        }
    }
}
