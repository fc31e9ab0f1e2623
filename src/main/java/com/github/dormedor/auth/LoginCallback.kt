package com.github.dormedor.auth

import galbedex.lib.entity.TencentLoginReq

/**
 * Result of a third-party login; type is the login's loginType().
 */
interface LoginCallback {
    /**
     * type names the login that was cancelled, as its loginType().
     */
    fun onCancel(type: String)

    /**
     * @param code -1表示一般错误
     */
    fun onError(type: String, code: Int, msg: String?)

    /**
     * Tencent logins report success through this, with the request built from the login result.
     */
    interface TencentLoginCallback : LoginCallback {
        fun onSuccess(type: String, req: TencentLoginReq)
    }
}
