/*
 * Base for third-party login providers that holds the caller's callback between login and destroy.
 * Subclasses call super.login to store it and report cancel and error through the protected
 * helpers, which post to the main thread. After destroy clears the callback, later reports are
 * dropped.
 */
package com.github.dormedor.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.annotation.CallSuper
import androidx.annotation.Keep

/**
 * 第三方登录
 */
@Keep
abstract class AbstractLogin<T : LoginCallback>(protected val context: Context) {
    /**
     * 回调在主线程
     */
    protected var callback: T? = null

    protected val mainHandler = Handler(Looper.getMainLooper())

    @CallSuper
    open fun login(activity: Activity, callback: T) {
        this.callback = callback
    }

    abstract fun loginType(): String

    @CallSuper
    open fun destroy() {
        callback = null
    }

    abstract fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * The callback is captured before posting, so a destroy after this call still delivers the
     * queued cancel.
     */
    protected fun onCancel() {
        callback?.let {
            mainHandler.post {
                it.onCancel(loginType())
            }
        }
    }

    /**
     * @param code -1表示一般错误
     */
    protected fun onError(code: Int, msg: String?) {
        callback?.let {
            mainHandler.post { it.onError(loginType(), code, msg) }
        }
    }

    companion object {
        const val TYPE_WEIXIN = "weixin"
        const val TYPE_QQ = "qq"
    }
}
