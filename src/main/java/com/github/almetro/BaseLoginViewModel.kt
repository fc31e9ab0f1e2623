/*
 * Base view model for logging in with an SMS verification code: it holds the phone and code input
 * as LiveData, sends codes through the subclass's getVerificationCode, and logs in through
 * MKMP.api().loginWithCode. A timer ticking from onCreate reads the last successful send time from
 * MMKV, allows a resend after 60 seconds and publishes the elapsed seconds. Subclasses register an
 * SMS SDK listener that forwards to handleMobEvent, which turns results and errors into one-shot
 * Event LiveData outputs on the main thread. sendCode does nothing until the timer has ticked at
 * least once, because only the timer sets canSendCode.
 */
package com.github.almetro

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.github.commons.base.entity.AbstractTimer
import com.github.commons.util.Logger
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.Event
import galbedex.lib.entity.LoginRespData
import galbedex.lib.ui.BaseViewModel
import org.json.JSONObject

abstract class BaseLoginViewModel : BaseViewModel() {

    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()

    /**
     * Starts false, so sendCode returns silently until the first timer tick.
     */
    private var canSendCode = false

    //mob计时器
    private val myTimer = object : AbstractTimer(true) {
        override fun onTick() {
            val lastTime: Long =
                MMKV.defaultMMKV().decodeLong(LoginUtil.MMKV_KEY_SMS_LAST_SEND_TIME)
            // Elapsed whole seconds since the last successful send. For example, a send at 10 000
            // ms and a tick at 75 500 ms give dt 65, so a resend is allowed. If nothing was
            // stored, decodeLong returns 0, dt is very large and sending is allowed.
            val dt = (System.currentTimeMillis() - lastTime) / 1000
            canSendCode = dt >= 60
            // Observers get elapsed seconds, not remaining ones, so a countdown shown to the user
            // is 60 minus this value.
            onDownCount.setValue(Event(dt.toInt()))
        }
    }

    val sending = MutableLiveData<Boolean>()
    val logging = MutableLiveData<Boolean>()

    val onLoginSuccess = MutableLiveData<Event<Unit>>()
    val onLoginFail = MutableLiveData<Event<String>>()
    val onCodeSentResult = MutableLiveData<Event<Boolean>>()
    val onDownCount = MutableLiveData<Event<Int>>()

    val onPhoneNumError = MutableLiveData<Event<Unit>>()
    val onCodeError = MutableLiveData<Event<Unit>>()
    val onCodeResendRequired = MutableLiveData<Event<Unit>>()

    /**
     * 初始化设置
     */
    init {
        // Prefills the phone field with the saved username.
        phone.setValue(AppUtils.getSavedUsername())
    }

    /**
     * 开始注册短信验证码事件监听
     */
    abstract fun registerEventHandler()

    /**
     * 注销短信验证码事件监听
     */
    abstract fun unregisterEventHandler()

    /**
     * 短信事件监听回调
     */
    protected fun handleMobEvent(event: Int, result: Int, data: Any?) {
        // LiveData.setValue may only be called on the main thread, so all handling is posted
        // there, whatever thread calls this.
        Handler(Looper.getMainLooper()).post(object : Runnable {
            override fun run() {
                if (data is Throwable) {
                    sending.setValue(false)
                    val t = data
                    // A Throwable without a message is dropped with no event, although sending has
                    // already been reset.
                    val errMsg = t.message ?: return
                    try {
                        // The error message must be JSON with an integer status; if parsing fails,
                        // the stack trace is only printed and no event fires.
                        val obj = JSONObject(errMsg)
                        Logger.e(
                            "LoginViewModel",
                            "mob error: $obj"
                        )
                        // Mob平台返回的错误状态码
                        when (obj.getInt("status")) {
                            // These statuses are reported to observers as a failed send.
                            463, 464, 465, 472, 477, 478 -> {
                                onCodeSentResult.setValue(
                                    Event(false)
                                )
                            }
                            467 -> {
                                onCodeResendRequired.setValue(
                                    Event<Unit>(
                                        Unit
                                    )
                                )
                            }
                            468 -> {
                                //验证码有误
                                onCodeError.setValue(Event<Unit>(Unit))
                            }
                            457, 603 -> {
                                //手机号码有误
                                onPhoneNumError.setValue(
                                    Event<Unit>(
                                        Unit
                                    )
                                )
                            }
                            else -> {
                                Logger.e("LoginViewModel", "Mob平台受限了")
                                // Any status not listed above is also treated as a failed send.
                                onCodeSentResult.setValue(
                                    Event(false)
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return
                } else {
                    // 2: 获取验证码事件，-1: 成功
                    if (event == 2) {
                        // Only event 2 is handled here; other non-error events are ignored. A
                        // result of -1 stores the send time, and the next tick uses it to block
                        // resending for 60 seconds.
                        sending.setValue(false)
                        if (result == -1) {
                            MMKV.defaultMMKV()
                                .encode(
                                    LoginUtil.MMKV_KEY_SMS_LAST_SEND_TIME,
                                    System.currentTimeMillis()
                                )
                        }
                        onCodeSentResult.setValue(
                            Event(result == -1)
                        )
                        return
                    }
                }
            }
        })
    }

    /**
     * Checks for an empty phone and then an empty code before calling the API, so the two !! below
     * cannot fail on null.
     */
    fun login() {
        if (TextUtils.isEmpty(phone.getValue())) {
            onPhoneNumError.setValue(Event<Unit>(Unit))
            return
        }

        if (TextUtils.isEmpty(code.getValue())) {
            onCodeError.setValue(Event<Unit>(Unit))
            return
        }
        logging.setValue(true)
        MKMP.api().loginWithCode(
            phone.getValue()!!, code.getValue()!!,
            object : DataCallback<LoginRespData> {
                override fun onResponse(
                    success: Boolean,
                    code: Int,
                    msg: String,
                    data: LoginRespData?
                ) {
                    // Cleared on both success and failure, so the loading state always ends when
                    // the callback runs.
                    logging.setValue(false)
                    if (success) {
                        // Sets the flag that LoginUtil.tryAutoLogin reads on later launches.
                        MMKV.defaultMMKV().encode(LoginUtil.MMKV_KEY_AUTO_LOGIN, true)
                        onLoginSuccess.setValue(Event<Unit>(Unit))
                    } else {
                        onLoginFail.setValue(Event(msg))
                    }
                }
            }
        )
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Starts the timer that drives canSendCode and registers the SMS listener. onDestroy stops
        // and unregisters both.
        myTimer.start(0, 1000)
        registerEventHandler()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        myTimer.stop()
        unregisterEventHandler()
    }

    /**
     * 发送验证码
     */
    fun sendCode() {
        // Inside the 60-second window this returns with no event, so the UI gets no feedback from
        // the call.
        if (!canSendCode) {
            return
        }
        if (TextUtils.isEmpty(phone.getValue())) {
            onPhoneNumError.setValue(Event<Unit>(Unit))
            return
        }
        // Emptiness is checked first, so an empty value and an invalid number both emit the same
        // onPhoneNumError event.
        if (AppUtils.isValidPhone(phone.getValue())) {
            sending.setValue(true)
            getVerificationCode(phone.getValue()!!)
        } else {
            onPhoneNumError.setValue(Event<Unit>(Unit))
        }
    }

    /**
     * The subclass starts the SDK send. Its result comes back through handleMobEvent, which clears
     * sending.
     */
    abstract fun getVerificationCode(phoneNum: String)
}
