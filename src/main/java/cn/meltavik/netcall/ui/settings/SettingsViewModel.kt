/*
 * Backs the settings screen: it exposes the support email, the account-deletion result and a
 * remaining-minutes flag, and it handles sign-out, deletion and opening the policy pages. Deletion
 * reports through logoutResult as an Event, which SettingsActivity observes. Sign-out acts
 * directly and posts no result.
 */
package cn.meltavik.netcall.ui.settings

import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator
import com.github.commons.util.UiUtils
import com.github.almetro.LoginUtil
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Event
import galbedex.lib.ui.BaseViewModel

class SettingsViewModel : BaseViewModel() {
    //客服邮箱
    val email = MutableLiveData<String>()
    //注销账号结果
    val logoutResult = MutableLiveData<Event<Boolean>>()
    //是否还有可用通话时长
    val loggedIn = MutableLiveData<Boolean>()

    init {
        // Read once at construction; nothing here updates it later.
        loggedIn.value = DurationStore.hasRemainingMinutes()
    }

    //注销账号
    fun logout() {
        MKMP.api().deleteAccount(object : SimpleCallback{
            override fun onResponse(success: Boolean, code: Int, msg: String) {
                // Local login state is cleared only after the server confirms deletion; a failed
                // request leaves it untouched.
                if (success) {
                    AppUtils.clearUsername()
                    //账号已注销，退出登录
                    LoginUtil.logout()
                    logoutResult.value = Event(true)
                } else {
                    logoutResult.value = Event(false)
                }
            }
        })
    }

    /**
     * 从app信息中获取联系邮箱
     */
    fun loadContactEmail() {
        //只有还有可用通话时长才查看app信息
        if (DurationStore.hasRemainingMinutes()) {
            // email is set only for a non-empty contact address, so otherwise it stays null and
            // the copy action falls back to an empty string.
            AppUtils.getAppInfo()?.let {
                it.contact?.email.let {
                    if (!it.isNullOrEmpty()) {
                        email.value = AppUtils.getAppInfo()?.contact?.email
                    }
                }
            }
        }
    }

    /**
     * 跳转隐私权政策页面
     */
    fun onPrivacyClick(v: View) {
        // Both page handlers resolve the hosting activity from the clicked view's context.
        val activity = UiUtils.getActivityByContext(v.context)
        Navigator.openWebView(activity, AppUtils.getPolicyUrl(), "隐私政策")
    }

    /**
     * 跳转用户协议页面
     */
    fun onAgreementClick(v: View) {
        val activity = UiUtils.getActivityByContext(v.context)
        Navigator.openWebView(activity, AppUtils.getAgreementUrl(), "用户协议")
    }

    /**
     * 退出登录并跳转登录页
     */
    fun logoutAndRestart(activity: Activity) {
        // Unlike logout, this only ends the local session: it does not call the server or clear
        // the stored username.
        LoginUtil.logout()
        Navigator.openLogin(activity)
    }

}
