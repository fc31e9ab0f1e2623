/*
 * Validates the entered account and password, then asks the shared API to log in, reporting
 * progress, success and failure through LiveData fields that observers watch. The account is
 * checked before the password, and the first empty field posts its own event and stops the call.
 * The server request only starts once both fields are non-empty.
 */
package com.github.pelrivio.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.entity.Event
import galbedex.lib.entity.LoginRespData
import galbedex.lib.callback.DataCallback
import galbedex.lib.ui.BaseViewModel

open class LoginByPasswordViewModel : BaseViewModel() {
    val account = MutableLiveData<String?>()
    val password = MutableLiveData<String?>()
    val loading = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Event<Unit>>()
    val errorMessage = MutableLiveData<Event<String?>>()

    val accountEmpty = MutableLiveData<Event<Unit>>()

    /**
     * autoLogin is not sent to the server. It is only saved in MMKV under "auto_login" once the
     * login succeeds, and it is saved before loginSuccess fires.
     */
    fun login(autoLogin: Boolean) {
        if (TextUtils.isEmpty(account.value)) {
            accountEmpty.value = Event(Unit)
            return
        }
        if (TextUtils.isEmpty(password.value)) {
            errorMessage.value = Event("password is empty")
            return
        }
        loading.value = true
        MKMP.api().loginWithPassword(
            account.value!!,
            password.value!!,
            object : DataCallback<LoginRespData> {
                override fun onResponse(
                    success: Boolean,
                    code: Int,
                    msg: String,
                    data: LoginRespData?
                ) {
                    // loading is cleared before either outcome is posted, so observers of the
                    // result already see loading as false.
                    loading.value = false
                    if (success) {
                        MMKV.defaultMMKV().encode("auto_login", autoLogin)
                        loginSuccess.value = Event(Unit)
                    } else {
                        errorMessage.value = Event(msg)
                    }
                }
            })
    }
}
