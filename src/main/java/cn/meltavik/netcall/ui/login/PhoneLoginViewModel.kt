package cn.meltavik.netcall.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.github.commons.util.h0
import galbedex.lib.MKMP
import galbedex.lib.entity.Event
import galbedex.lib.entity.LoginRespData
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.ui.BaseViewModel
import galbedex.lib.utils.AppUtils

class PhoneLoginViewModel : BaseViewModel() {
    val phone = MutableLiveData<String>()
    val password = MutableLiveData<String>()

    val loading = MutableLiveData<Boolean>()
    val loginSuccess = MutableLiveData<Event<Unit>>()

    val loginEnabled= MutableLiveData<Boolean>().apply {
        value = false
    }


    /**
     * Login stays disabled until the phone passes isPhoneNumRight and the password is non-empty.
     * TextUtils.isEmpty treats null as empty.
     */
    fun updateLoginEnabled() {
        loginEnabled.value = AppUtils.isPhoneNumRight(phone.value) && !TextUtils.isEmpty(password.value  )
    }


    fun login(){
        // Checked again here because login() can run whatever loginEnabled says. Only emptiness is
        // tested, not phone format.
        if (TextUtils.isEmpty(phone.value)) {
            h0.K("请输入手机号")
            return
        }
        if (TextUtils.isEmpty(password.value)) {
            h0.K("请输入密码")
            return
        }

        loading.value = true
        // Both values passed the checks above, so the !! operators cannot throw.
        MKMP.getInstance().api().loginByPassword(phone.value!!, password.value!!, false, object :
            RespDataCallback<LoginRespData> {
            override fun onResponse(
                isOk: Boolean,
                respCode: Int,
                respMsg: String,
                data: LoginRespData?
            ) {
                if (isOk) {
                    // The auto_login flag is stored only after a successful response.
                    MKMP.getInstance().getMMKV().encode("auto_login",true)
                    // loading is cleared before the success event, so the dialog is dismissed
                    // before the activity finishes.
                    loading.value = false
                    loginSuccess.value = Event(Unit)
                } else {
                    loading.value = false
                    h0.K(respMsg)
                }

            }

        })

    }
}
