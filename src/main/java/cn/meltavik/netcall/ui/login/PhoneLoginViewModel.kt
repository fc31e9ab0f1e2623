/*
 * Holds the login form state as LiveData and runs the password login call. The activity observes
 * these fields, calls updateLoginEnabled on each input change, and reacts to the loading flag and
 * the success event.
 */
package cn.meltavik.netcall.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.github.commons.util.ToastUtils
import com.tencent.mmkv.MMKV
import galbedex.lib.MKMP
import galbedex.lib.entity.Event
import galbedex.lib.entity.LoginRespData
import galbedex.lib.callback.DataCallback
import galbedex.lib.ui.BaseViewModel
import galbedex.lib.app.AppUtils

class PhoneLoginViewModel : BaseViewModel() {
    val phone = MutableLiveData<String>()
    val password = MutableLiveData<String>()

    val loading = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Event<Unit>>()

    /**
     * Starts false so the login control stays disabled until both inputs pass the check.
     */
    val loginEnabled= MutableLiveData<Boolean>().apply {
        value = false
    }


    fun updateLoginEnabled() {
        loginEnabled.value = AppUtils.isValidPhone(phone.value) && !TextUtils.isEmpty(password.value  )
    }


    fun login(){
        // Only emptiness is checked here, not phone validity. Because isEmpty also treats null as
        // empty, the two !! below cannot meet null.
        if (TextUtils.isEmpty(phone.value)) {
            ToastUtils.showShort("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(password.value)) {
            ToastUtils.showShort("请输入密码")
            return
        }

        loading.value = true
        MKMP.api().loginWithPassword(phone.value!!, password.value!!, object :
            DataCallback<LoginRespData> {
            override fun onResponse(
                isOk: Boolean,
                respCode: Int,
                respMsg: String,
                data: LoginRespData?
            ) {
                if (isOk) {
                    MMKV.defaultMMKV().encode("auto_login",true)
                    // The flag is cleared before the event is set, so the dialog is dismissed
                    // before the observer finishes the screen.
                    loading.value = false
                    loginSuccess.value = Event(Unit)
                } else {
                    loading.value = false
                    ToastUtils.showShort(respMsg)
                }

            }

        })

    }
}
