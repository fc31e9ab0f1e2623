package cn.meltavik.netcall.util

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import cn.meltavik.netcall.entity.DialEvent
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator
import cn.meltavik.netcall.ui.call.CallActivity

import com.github.commons.base.AppHolder

/**
 * Account and call state asked by the push receiver and the pages, read from the classes that hold
 * it: the tracked activities (AppHolder, Navigator) and the duration store.
 */
object AccountHelper {

    /** An outgoing or answered call screen is open. */
    fun isInCall(): Boolean = AppHolder.getInstance().getActivity(CallActivity::class.java.name) != null

    /** The incoming call screen is open. */
    fun isRinging(): Boolean = Navigator.isAnswerCallShowing()

    /** The logged-in user is inside the app's main screen. */
    fun isOnline(): Boolean = Navigator.isMainShowing()

    /**
     * Opens the incoming call screen for the event.
     */
    fun handleDialEvent(context: Context, event: DialEvent) {
        Navigator.openAnswerCall(context, event)
    }

    fun launchSelectContact(fragment: Fragment, requestCode: Int) {
        Navigator.openAddContact(fragment, requestCode)
    }

    /** As after the SMS-code login: no duration from before this login carries over, then Main. */
    fun onLoginSuccess(activity: Activity) {
        // Cleared before Main opens, so Main never starts while the old value is still stored.
        DurationStore.clearRemainingDuration()
        Navigator.openMain(activity)
    }

    fun startActivity(context: Context, cls: Class<*>) {
        // Starts cls only when it isn't already running.
        Navigator.startClassIfNotRunning(context, cls)
    }
}
