package com.github.pelrivio.login

import android.os.Handler
import android.os.Looper
import com.github.commons.util.Logger
import com.github.commons.util.ToastUtils

/**
 * Hands an SMS SDK event to the page's callback on the main thread (the SDK may call from any
 * thread).
 */
object SmsLoginHelper {

    fun handleEvent(event: Int, result: Int, data: Any?, callback: SmsEventCallback) {
        // Always posted, even from the main thread, so the callback runs later and never inside
        // the SDK call.
        Handler(Looper.getMainLooper()).post {
            // A Throwable payload fails the step even when the result code says complete.
            val success = result == callback.getResultComplete() && data !is Throwable
            if (data is Throwable) Logger.e("SmsLoginHelper", "mob error: ${data.message}")
            when (event) {
                callback.getSendCodeEvent() -> {
                    // The End callback runs first, on both success and failure.
                    callback.onSendCodeEnd()
                    if (success) callback.onSendCodeSuccess() else ToastUtils.showShort("验证码发送失败")
                }
                callback.getSubmitCodeEvent() -> {
                    callback.onSubmitCodeEnd()
                    if (success) callback.onSubmitCodeSuccess() else ToastUtils.showShort("验证码错误")
                }
            }
        }
    }
}
