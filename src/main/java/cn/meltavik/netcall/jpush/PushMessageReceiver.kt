/*
 * Receives JPush callbacks and turns the JSON in a message's extras into app actions. Silent
 * custom messages and arrived notifications both flow into handlePushMessage, which drops every
 * message while the user is logged out. It reads msgType from the extras, then parses the same
 * extras again into the entity for that type. In call negotiation, type 12 asks this device
 * whether it can take a call and is answered by replyToCallRequest; types 13 and 15 are posted on
 * the EventBus, and type 14 opens the answer screen. Tag, alias and mobile-number results go to
 * PushHelper before the base class sees them.
 */
package cn.meltavik.netcall.jpush

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.entity.AskIfCanCallEvent
import cn.meltavik.netcall.entity.CallAvailableEvent
import cn.meltavik.netcall.entity.DialEvent
import cn.meltavik.netcall.entity.PushEvent
import cn.meltavik.netcall.entity.RefuseAnswerEvent
import cn.meltavik.netcall.nav.DurationStore
import cn.meltavik.netcall.nav.Navigator

import com.github.commons.util.Logger

import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils

import org.greenrobot.eventbus.EventBus

/**
 * 自定义接收器
 */
class PushMessageReceiver : JPushMessageReceiver() {

    companion object {
        private const val TAG = "PushMessageReceiver"
    }

    /**
     * Answers a caller's availability query through MKMP. The checks run in order: logged out,
     * answer screen already open, charging switched off (always accept), then the cached remaining
     * duration. Only what DurationStore last saved is consulted; no network fetch happens here.
     */
    private fun replyToCallRequest(fromUserId: String) {
        if (!AppUtils.isLoggedIn()) {
            MKMP.api().notifyIfCanCall(fromUserId, false, "未登录")
        } else if (Navigator.isAnswerCallShowing()) {
            MKMP.api().notifyIfCanCall(fromUserId, false, "正在通话中")
        } else {
            val remaining_duration = DurationStore.getRemainingDuration()
            if (!AppUtils.isChargeEnabled) {
                MKMP.api().notifyIfCanCall(fromUserId, true)
                return
            }
            // Example with charging on: cached minutes of 5 gives an accept, while minutes of 0,
            // or no cached duration at all, gives a refusal with the low-balance reason.
            val remaining_minute = remaining_duration?.minutes
            if (remaining_duration == null) {
                MKMP.api().notifyIfCanCall(fromUserId, false, "余额不足")
            } else if (remaining_minute!! > 0) {
                MKMP.api().notifyIfCanCall(fromUserId, true)
            } else {
                MKMP.api().notifyIfCanCall(fromUserId, false, "余额不足")
            }
        }
    }

    /**
     * Time in milliseconds of the last type-9 task that was scheduled; starting at 0 lets the
     * first one through.
     */
    private var lastDelayedTime: Long = 0

    /**
     * 收到自定义消息 CustomMessage 回调。
     * 自定义消息指的是静默消息，是指不会展示到通知栏，只有app内才收取到的一种消息。
     *
     * @param context 上下文
     * @param message 自定义消息实体
     */
    override fun onMessage(context: Context?, message: CustomMessage?) {
        if (message != null) {
            // Only the id, title, body and extras are passed on; isNotify is false on this silent
            // path and is used only in the log line.
            handlePushMessage(context, false, message.messageId, message.title, message.message, message.extra)
        }
    }

    /**
     * 收到推送到通知栏的通知回调。
     *
     * @param context 上下文
     * @param message 通知实体
     */
    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage) {
        Logger.e(TAG, "[onNotifyMessageArrived] $message")
        handlePushMessage(context, true, message.msgId, message.notificationTitle, message.notificationContent, message.notificationExtras)
    }

    /**
     * 处理消息
     */
    private fun handlePushMessage(context: Context?, isNotify: Boolean, msgId: String, title: String?, msgContent: String?, extras: String?) {
        Logger.d(TAG, "isNotify = $isNotify, msgId = $msgId, title = $title, msgContent = $msgContent, extras = $extras")
        // While logged out, every message type is dropped before its extras are parsed.
        if (!AppUtils.isLoggedIn()) {
            return
        }
        try {
            // Null extras, or extras that parse to null, end handling; malformed JSON throws and
            // is swallowed by the catch at the bottom.
            val pushEvent = extras?.let { MyApplication.gson.fromJson(it, PushEvent::class.java) }
            if (pushEvent == null) return

            val msgType = pushEvent.msgType
            // A null msgType, or any value other than 9 and 12 to 15, matches no branch and
            // nothing happens.
            when {
                // 主页显示时，最多每 60 秒延迟执行一次任务
                msgType != null && msgType == 9 -> {
                    if (Navigator.isMainShowing()) { // 主页已显示
                        // Throttle: after a task is scheduled at time t, a type-9 message at t+30
                        // s is skipped, while one at t+61 s schedules again. Nothing is scheduled
                        // unless the main screen is tracked as open.
                        if (System.currentTimeMillis() - lastDelayedTime > 60_000) {
                            lastDelayedTime = System.currentTimeMillis()
                            // The same singleton Runnable is posted each time; it runs about 1000
                            // ms later on the main thread.
                            Handler(Looper.getMainLooper()).postDelayed(DelayedCallTask, 1000)
                        }
                    }
                }
                // 被叫: 被询问是否有余额可以通话
                msgType != null && msgType == 12 -> {
                    // The extras are parsed a second time into the specific entity. A missing
                    // fromUserId makes the !! throw, which the surrounding catch absorbs.
                    val askIfCanCallEvent = MyApplication.gson.fromJson(extras, AskIfCanCallEvent::class.java)
                    if (askIfCanCallEvent != null) {
                        replyToCallRequest(askIfCanCallEvent.fromUserId!!)
                    }
                }
                // 主叫: 被告知是否有余额可以通话
                msgType != null && msgType == 13 -> {
                    // The callee's availability answer is broadcast on the default EventBus for
                    // whichever subscriber is waiting on it.
                    MyApplication.gson.fromJson(extras, CallAvailableEvent::class.java)?.also {
                        EventBus.getDefault().post(it)
                    }
                }
                // 被叫: 收到主叫发来的拨号信息
                msgType != null && msgType == 14 -> {
                    MyApplication.gson.fromJson(extras, DialEvent::class.java)?.apply {
                        // A null receiver context falls back to MyApplication.instance before
                        // Navigator picks how to launch.
                        Navigator.openAnswerCall(context ?: MyApplication.instance, this)
                    }
                }
                // 主叫: 被拒绝通话
                msgType != null && msgType == 15 -> {
                    MyApplication.gson.fromJson(extras, RefuseAnswerEvent::class.java)?.also {
                        EventBus.getDefault().post(it)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A singleton task, so repeated posts share one instance; it asks MKMP to check token expiry,
     * passing false.
     */
    private object DelayedCallTask : Runnable {
        override fun run() {
            MKMP.api().checkTokenExpires(false)
        }
    }

    /**
     * Dismissal, registration, connection and command callbacks only log; opening a notification
     * or clicking its actions does nothing.
     */
    override fun onMultiActionClicked(context: Context?, intent: Intent) {}

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {}

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage) {
        Logger.e(TAG, "[onNotifyMessageDismiss] $message")
    }

    /**
     * 注册极光推送消息成功时调用
     */
    override fun onRegister(context: Context?, registrationId: String) {
        Logger.e(TAG, "[onRegister] $registrationId")
    }

    /**
     * 连接状态变化时调用
     */
    override fun onConnected(context: Context?, isConnected: Boolean) {
        Logger.e(TAG, "[onConnected] $isConnected")
    }

    override fun onCommandResult(context: Context?, cmdMessage: CmdMessage) {
        Logger.e(TAG, "[onCommandResult] $cmdMessage")
    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        // Each operation result goes to PushHelper first, then to the base implementation; the
        // three callbacks below follow the same order.
        PushHelper.instance().handleTagResult(context, jPushMessage)
        super.onTagOperatorResult(context, jPushMessage)
    }

    override fun onCheckTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        PushHelper.instance().handleTagCheckResult(context, jPushMessage)
        super.onCheckTagOperatorResult(context, jPushMessage)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        PushHelper.instance().handleAliasResult(context, jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }

    override fun onMobileNumberOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        PushHelper.instance().handleMobileResult(context, jPushMessage)
        super.onMobileNumberOperatorResult(context, jPushMessage)
    }
}
