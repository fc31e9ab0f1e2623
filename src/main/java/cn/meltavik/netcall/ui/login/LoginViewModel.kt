/*
 * Implements BaseLoginViewModel on top of Mob SMSSDK: it requests the verification code and
 * registers a handler that passes SMSSDK callbacks to handleMobEvent. phoneDisplay starts out as
 * the app name.
 */
package cn.meltavik.netcall.ui.login

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import com.github.almetro.BaseLoginViewModel
import com.github.almetro.LoginUtil
import com.mob.MobSDK
import galbedex.lib.app.AppUtils

class LoginViewModel : BaseLoginViewModel() {

    val countdownText = MutableLiveData<String>()

    val phoneDisplay = MutableLiveData<CharSequence>().apply {
        value = AppUtils.appName
    }

    /**
     * Kept as a single field so that unregisterEventHandler removes the same object that
     * registerEventHandler added.
     */
    private val eventHandler = object : EventHandler() {
        override fun afterEvent(event: Int, result: Int, data: Any?) {
            handleMobEvent(event, result, data)
        }
    }

    override fun getVerificationCode(phoneNum: String) {
        val tmpCode = LoginUtil.getMobSMSTmpCode(MobSDK.getAppkey())

        // An empty or null temp code uses the two-argument request; otherwise the temp code is
        // passed first.
        if (TextUtils.isEmpty(tmpCode)) {
            SMSSDK.getVerificationCode("86", phone.value)
        } else {
            SMSSDK.getVerificationCode(tmpCode, "86", phone.value)
        }
    }

    override fun registerEventHandler() {
        SMSSDK.registerEventHandler(eventHandler)
    }

    override fun unregisterEventHandler() {
        SMSSDK.unregisterEventHandler(eventHandler)
    }
}
