/*
 * Starts the app's screens from one place. Most openers route through the start...IfNotRunning
 * helpers. These ask AppHolder for a tracked activity with the target class name and skip the
 * launch when one exists, so a second request for an open screen does nothing. openMain always
 * starts. openAnswerCall, openLogin and openMain accept any Context; when it is not an Activity,
 * they launch from it with FLAG_ACTIVITY_NEW_TASK. The isXShowing checks use the same AppHolder
 * lookup.
 */
package cn.meltavik.netcall.nav

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.entity.DialEvent
import cn.meltavik.netcall.ui.WebViewActivity
import cn.meltavik.netcall.ui.call.AnswerCallActivity
import cn.meltavik.netcall.ui.call.CallActivity
import cn.meltavik.netcall.ui.contact.AddContactActivity
import cn.meltavik.netcall.ui.login.LoginActivity
import cn.meltavik.netcall.ui.main.MainActivity
import cn.meltavik.netcall.ui.settings.SettingsActivity
import cn.meltavik.netcall.ui.simulation.GenerateCallActivity
import cn.meltavik.netcall.ui.simulation.GenerateSmsActivity
import cn.meltavik.netcall.ui.simulation.ShowCallActivity
import cn.meltavik.netcall.ui.simulation.ShowSmsActivity
import cn.meltavik.netcall.ui.splash.SplashAdActivity

import com.github.commons.base.AppHolder
import com.github.commons.util.UiUtils

/**
 * 统一导航入口
 */
object Navigator {
    /**
     * 启动添加联系人页面
     */
    fun openAddContact(fragment: Fragment, requestCode: Int) {
        // Launched through the fragment so the result comes back to its onActivityResult with
        // requestCode; skipped if AddContactActivity is already tracked.
        startFragmentForResultIfNotRunning(
            fragment,
            Intent(fragment.context, AddContactActivity::class.java),
            requestCode,
        )
    }

    fun openAnswerCall(context: Context, event: DialEvent) {
        // Used for incoming calls: the DialEvent travels as JSON under DIAL_EVENT_JSON_STR, and
        // nothing is started if AnswerCallActivity is already open.
        val intent = Intent(context, AnswerCallActivity::class.java)
        val isActivity = context is Activity
        var currContext: Context? = context
        if (!isActivity) {
            currContext = AppHolder.getInstance().topActivity
        }
        if (!isActivity) {
            currContext = UiUtils.getActivityByContext(context)
        }
        // A receiver or application context has no activity stack to join, so the launch needs its
        // own task.
        if (!isActivity) {
            // 非 Activity 时仍使用传入的 context，以新任务启动
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            currContext = context
        }
        intent.putExtra(DIAL_EVENT_JSON_STR, MyApplication.gson.toJson(event))
        startIfNotRunning(currContext!!, intent)
    }

    /**
     * 启动通话页面
     */
    fun openCall(context: Context, phoneNum: String, anonymity: Boolean) {
        val intent = Intent(context, CallActivity::class.java)
        intent.putExtra(PHONE_NUM, phoneNum)
        intent.putExtra(ANONYMITY, anonymity)
        startIfNotRunning(context, intent)
    }

    fun openGenerateCall(context: Context) {
        startClassIfNotRunning(context, GenerateCallActivity::class.java)
    }

    fun openGenerateSms(context: Context) {
        startClassIfNotRunning(context, GenerateSmsActivity::class.java)
    }

    fun openLogin(context: Context) {
        val intent = Intent(context, LoginActivity::class.java)
        val isActivity = context is Activity
        var currContext: Context? = context
        if (!isActivity) {
            currContext = AppHolder.getInstance().topActivity
        }
        if (!isActivity) {
            currContext = UiUtils.getActivityByContext(context)
        }
        if (!isActivity) {
            // 非 Activity 时仍使用传入的 context，以新任务启动
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            currContext = context
        }
        startIfNotRunning(currContext!!, intent)
        // The login screen is started first; then AppHolder finishes every tracked activity except
        // LoginActivity.
        AppHolder.getInstance().finishAllWithout(LoginActivity::class.java.name)
    }

    fun openMain(context: Context) {
        val intent = Intent(context, MainActivity::class.java)
        val isActivity = context is Activity
        var currContext: Context? = context
        if (!isActivity) {
            currContext = AppHolder.getInstance().topActivity
        }
        if (!isActivity) {
            currContext = UiUtils.getActivityByContext(context)
        }
        if (!isActivity) {
            // 非 Activity 时仍使用传入的 context，以新任务启动
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            currContext = context
        }
        // Unlike the other openers, this starts MainActivity even when one is already tracked.
        currContext!!.startActivity(intent)
    }

    fun openSettings(context: Context) {
        startClassIfNotRunning(context, SettingsActivity::class.java)
    }

    fun openShowCall(context: Context) {
        startClassIfNotRunning(context, ShowCallActivity::class.java)
    }

    fun openShowSms(context: Context) {
        startClassIfNotRunning(context, ShowSmsActivity::class.java)
    }

    fun openSplashAd(context: Context) {
        startClassIfNotRunning(context, SplashAdActivity::class.java)
    }

    /**
     * Title and url are stored under plain string keys rather than the constants below.
     */
    fun openWebView(context: Context, url: String, title: String) {
        val intent = Intent(context, WebViewActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        startIfNotRunning(context, intent)
    }

    /**
     * True while AppHolder tracks an AnswerCallActivity; the push receiver uses this to refuse a
     * second incoming call.
     */
    fun isAnswerCallShowing(): Boolean {
        return AppHolder.getInstance().getActivity(AnswerCallActivity::class.java.name) != null
    }

    /**
     * Gates the throttled type-9 push task in the receiver.
     */
    fun isMainShowing(): Boolean {
        return AppHolder.getInstance().getActivity(MainActivity::class.java.name) != null
    }

    fun startIfNotRunning(context: Context, intent: Intent) {
        // Intents without an explicit component return silently, since AppHolder is searched by
        // class name.
        val clsName = intent.component?.className ?: return
        if (AppHolder.getInstance().getActivity(clsName) == null) {
            context.startActivity(intent)
        }
    }

    /**
     * The same check, for openers that need no extras.
     */
    fun startClassIfNotRunning(context: Context, cls: Class<*>) {
        if (AppHolder.getInstance().getActivity(cls.name) == null) {
            context.startActivity(Intent(context, cls))
        }
    }

    /**
     * The same duplicate check, with the result returned to the activity under requestCode.
     */
    fun startActivityForResultIfNotRunning(activity: Activity, intent: Intent, requestCode: Int) {
        val clsName = intent.component?.className ?: return
        if (AppHolder.getInstance().getActivity(clsName) == null) {
            activity.startActivityForResult(intent, requestCode)
        }
    }

    fun startFragmentForResultIfNotRunning(fragment: Fragment, intent: Intent, requestCode: Int) {
        val clsName = intent.component?.className ?: return
        if (AppHolder.getInstance().getActivity(clsName) == null) {
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /////////////////////////////////////////////////
    // region 常量
    /////////////////////////////////////////////////
    const val USER_ID = "user_id"
    /**
     * Extra keys: openCall writes PHONE_NUM and ANONYMITY, and openAnswerCall writes the
     * serialized DialEvent under DIAL_EVENT_JSON_STR.
     */
    const val PHONE_NUM = "phone_num"
    const val ANONYMITY = "anonymity"
    const val DIAL_EVENT_JSON_STR = "dial_event_json_str"
    // endregion
}
