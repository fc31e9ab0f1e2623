/*
 * Adds SMS-code password reset to the login view model, with a resend gate driven by a timer that
 * ticks each second. The timer reads the last send time from MMKV under "sms_last_send_time".
 * onCreate starts the timer and then calls restoreCountdown, and onDestroy stops it and then calls
 * release. sendCode checks the gate and the phone number, asks the API whether the user exists,
 * and then hands off to the subclass's sendSmsCode. That send reports back through
 * postSendCodeResult, and a successful send stores the time the timer reads. resetPassword
 * validates its three fields and then calls the reset API.
 */
package com.github.pelrivio.login

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.github.commons.base.entity.AbstractTimer
import com.github.commons.util.Logger
import com.tencent.mmkv.MMKV
import galbedex.lib.entity.Event
import galbedex.lib.net.impl.ApiImpl
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.app.AppUtils
import org.json.JSONObject
import java.util.concurrent.TimeUnit

abstract class ResetPhonePasswordViewModel : LoginByPasswordViewModel() {
    /**
     * This starts false, so sendCode does nothing until the timer's first tick has checked the
     * stored send time.
     */
    private var canSendCode: Boolean = false
    private val countdownTimer = CountdownTimer()
    val verifyCode = MutableLiveData<String?>()

    val userNotExist = MutableLiveData<Event<Unit>>()
    val sendingCode = MutableLiveData<Boolean>()
    val countdownSeconds = MutableLiveData<Event<Int>>()

    val passwordEmpty = MutableLiveData<Event<Unit>>()
    val codeEmpty = MutableLiveData<Event<Unit>>()

    val rateLimit = MutableLiveData<Event<Unit>>()

    val resetting = MutableLiveData<Boolean>()
    val codeSent = MutableLiveData<Event<Boolean>>()
    val resetSuccess = MutableLiveData<Event<Unit>>()
    val resetError = MutableLiveData<Event<String?>>()

    override fun onCreate(owner: LifecycleOwner) {
        countdownTimer.start(0, TimeUnit.SECONDS.toMillis(1))
        restoreCountdown()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        countdownTimer.stop()
        release()
    }

    abstract fun release()

    abstract fun restoreCountdown()

    abstract fun sendSmsCode(phone: String)

    /**
     * The work is posted to the main looper because LiveData.value may only be set on the main
     * thread. A Throwable whose message is JSON is mapped from its "status" field to exactly one
     * event. Data that is not a Throwable is only handled when type is 2. Any other type is
     * ignored.
     */
    protected fun postSendCodeResult(type: Int, result: Int, data: Any?) {
        Handler(Looper.getMainLooper()).post {
            if (data is Throwable) {
                sendingCode.value = false
                // If the Throwable has no message, only sendingCode is cleared and no other event
                // is posted.
                val msg = data.message ?: return@post
                try {
                    val json = JSONObject(msg)
                    Logger.log("LoginViewModel", "mob error: $json")
                    val status = json.getInt("status")
                    when (status) {
                        457, 603 -> {
                            accountEmpty.value = Event(Unit)
                        }

                        468 -> {
                            codeEmpty.value = Event(Unit)
                        }

                        464, 478, 472 -> {
                            codeSent.value = Event(false)
                        }

                        467 -> {
                            rateLimit.value = Event(Unit)
                        }

                        477 -> {
                            codeSent.value = Event(false)
                        }

                        463, 465 -> {
                            codeSent.value = Event(false)
                        }

                        else -> {
                            Logger.log("LoginViewModel", "Mob平台受限了")
                            codeSent.value = Event(false)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (type == 2) {
                sendingCode.value = false
                // A result of -1 counts as a successful send. Storing the time resets the gate, so
                // on the next tick diff is 0 and canSendCode stays false for 60 seconds.
                if (result == -1) {
                    MMKV.defaultMMKV().encode(
                        "sms_last_send_time",
                        System.currentTimeMillis()
                    )
                }
                codeSent.value = Event(result == -1)
            }
        }
    }

    /**
     * The checks run in a fixed order: phone, then code, then password. Only the first failure is
     * posted.
     */
    fun resetPassword() {
        if (!AppUtils.isValidPhone(account.value)) {
            accountEmpty.value = Event(Unit)
            return
        }
        if (TextUtils.isEmpty(verifyCode.value)) {
            codeEmpty.value = Event(Unit)
            return
        }
        if (TextUtils.isEmpty(password.value)) {
            passwordEmpty.value = Event(Unit)
            return
        }
        resetting.value = true
        ApiImpl.instance
            .resetPasswordByCode(
                account.value!!,
                verifyCode.value!!,
                password.value!!,
                object : RespCallback {
                    override fun onResponse(success: Boolean, code: Int, msg: String) {
                        resetting.value = false
                        if (success) {
                            resetSuccess.value = Event(Unit)
                        } else {
                            resetError.value = Event(msg)
                        }
                    }
                })
    }

    /**
     * This returns silently while the gate is closed, with no event for the UI.
     */
    fun sendCode() {
        if (!canSendCode) {
            return
        }
        if (AppUtils.isValidPhone(account.value)) {
            sendingCode.value = true
            ApiImpl.instance.isUserExists(account.value!!, object : RespCallback {
                override fun onResponse(success: Boolean, code: Int, msg: String) {
                    // On success, sendingCode stays true. It is cleared later by
                    // postSendCodeResult once sendSmsCode reports back.
                    if (success) {
                        sendSmsCode(account.value!!)
                    } else {
                        sendingCode.value = false
                        userNotExist.value = Event(Unit)
                    }
                }
            })
        } else {
            accountEmpty.value = Event(Unit)
        }
    }

    // Ticks every second; a new SMS may be sent 60 seconds after the last one.
    private inner class CountdownTimer : AbstractTimer(true) {
        override fun onTick() {
            val mmkv = MMKV.defaultMMKV()
            val lastSendTime = mmkv.decodeLong("sms_last_send_time")
            // Integer division truncates. If the last send was 59,900 ms ago, diff is 59 and
            // sending stays blocked. At 60,000 ms, diff is 60 and sending opens.
            val diff = (System.currentTimeMillis() - lastSendTime) / 1000
            canSendCode = diff >= 60
            // The value posted is the number of seconds elapsed since the last send, not the
            // seconds remaining.
            countdownSeconds.setValue(Event(diff.toInt()))
        }
    }
}
