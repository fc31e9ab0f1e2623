/*
 * Receives push callbacks and replays each notification or custom message on the main thread,
 * where its extras JSON is parsed as a PushEvent and routed by msgType: a forced-offline event
 * triggers a throttled, delayed token check, several types are posted to EventBus, dial events go
 * to AccountHelper, and call-availability queries are answered through MKMP. Events are
 * deduplicated through a static map keyed by channel ID plus message type, so the state is shared
 * by every receiver instance. Alias, tag and mobile-number results are passed to PushHelper before
 * the base class sees them.
 */
package cn.meltavik.netcall.jpush

import android.content.Context
import android.os.Handler
import android.os.Looper

import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.entity.CallAvailableEvent
import cn.meltavik.netcall.entity.DialEvent
import cn.meltavik.netcall.entity.PushEvent
import cn.meltavik.netcall.util.AccountHelper
import cn.meltavik.netcall.nav.DurationStore

import com.github.commons.util.Logger

import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils

import org.greenrobot.eventbus.EventBus

class JPushMessageReceiver : cn.jpush.android.service.JPushMessageReceiver() {

    /**
     * Every message is posted here, so the dedup map and throttle time are only touched on the
     * main looper.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        Logger.e(TAG, "[onNotifyMessageArrived] $message")
        message?.run {
            // Notifications pass isNotify = true and use their title, content and extras fields.
            handler.post { processCustomMessage(context, true, msgId, notificationTitle, notificationContent, notificationExtras) }
        }
    }

    /**
     * The four operator-result callbacks all forward to PushHelper first, then still run the base
     * implementation.
     */
    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        PushHelper.instance().handleAliasResult(context, message)
        super.onAliasOperatorResult(context, message)
    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        PushHelper.instance().handleMobileResult(context, message)
        super.onMobileNumberOperatorResult(context, message)
    }

    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        PushHelper.instance().handleTagResult(context, message)
        super.onTagOperatorResult(context, message)
    }

    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        PushHelper.instance().handleTagCheckResult(context, message)
        super.onCheckTagOperatorResult(context, message)
    }

    override fun onMessage(context: Context?, message: CustomMessage?) {
        // Inside run, a bare `message` would mean the nullable parameter, so `this.message` is
        // needed to get the content text.
        message?.run { handler.post { processCustomMessage(context, false, messageId, title, this.message, extra) } }
    }

    /**
     * Checks run in order and the first failure replies false with its reason, so a logged-out
     * user is refused before call state is looked at.
     */
    private fun handleAskIfCanCall(channelId: String, fromUserId: String) {
        if (!AppUtils.isLoggedIn()) {
            MKMP.api().notifyIfCanCall(fromUserId, false, "未登录")
            return
        }
        if (AccountHelper.isInCall()) {
            MKMP.api().notifyIfCanCall(fromUserId, false, "正在通话中")
            return
        }
        if (AccountHelper.isRinging()) {
            MKMP.api().notifyIfCanCall(fromUserId, false, "正在通话中")
            return
        }
        val remainingDuration = DurationStore.getRemainingDuration()
        // Remaining time is only checked when charging is on; a null record and a value of 0 or
        // less are both refused.
        if (AppUtils.isChargeEnabled) {
            if (remainingDuration == null) {
                MKMP.api().notifyIfCanCall(fromUserId, false, "余额不足")
                return
            } else if (remainingDuration.minutes!! <= 0) {
                MKMP.api().notifyIfCanCall(fromUserId, false, "余额不足")
                return
            }
        }
        // Reached only after every check has passed.
        MKMP.api().notifyIfCanCall(fromUserId, true, null)
    }

    private fun processCustomMessage(
            context: Context?,
            isNotify: Boolean,
            msgId: String,
            title: String?,
            msgContent: String?,
            extras: String?
    ) {
        Logger.d(TAG, "isNotify = $isNotify, msgId = $msgId, title = $title, msgContent = $msgContent, extras = $extras")

        // While logged out nothing is handled, not even the forced-offline type.
        if (!AppUtils.isLoggedIn()) {
            return
        }
        try {
            var pushEvent: PushEvent? = null
            // Null extras leave pushEvent null and the message is ignored; malformed JSON throws
            // and lands in the catch below.
            extras?.run { pushEvent = MyApplication.gson.fromJson(extras, PushEvent::class.java) }
            pushEvent?.run {
                // This return leaves processCustomMessage entirely, because run is inline.
                if (isMsgHandled(this)) {
                    return
                }
                when (msgType) {
                    9    -> {//当前账号被强制下线
                        if (AccountHelper.isOnline()) {
                            // Handles at most once per 60 s: handled at t = 0, one at 30 s is
                            // skipped, one at 61 s runs.
                            if (System.currentTimeMillis() - lastHandleForceOfflineTime > 60_000) {
                                lastHandleForceOfflineTime = System.currentTimeMillis()
                                Handler(Looper.getMainLooper()).postDelayed({ MKMP.api().checkTokenExpires(false, null) }, 1000)
                            }
                        }
                    }

                    13   -> {
                        // The same extras are parsed again into the richer type; it is passed to
                        // markMsgHandled, so it must be a PushEvent subtype.
                        MyApplication.gson.fromJson(extras, CallAvailableEvent::class.java)?.run {
                            if (isValid()) {
                                markMsgHandled(this)
                                EventBus.getDefault().post(this)
                            }
                        }
                    }
                    // Types 15 to 18 post the base PushEvent, so subscribers must tell them apart
                    // by msgType.
                    15   -> if (isValid()) {
                        markMsgHandled(this)
                        EventBus.getDefault().post(this)
                    }
                    16   -> if (isValid()) {
                        markMsgHandled(this)
                        EventBus.getDefault().post(this)
                    }
                    17   -> if (isValid()) {
                        markMsgHandled(this)
                        EventBus.getDefault().post(this)
                    }
                    18   -> if (isValid()) {
                        markMsgHandled(this)
                        EventBus.getDefault().post(this)
                    }
                    14   -> {
                        MyApplication.gson.fromJson(extras, DialEvent::class.java)?.run {
                            if (isValid()) {
                                markMsgHandled(this)
                                // Falls back to the application instance when the callback gave no
                                // context.
                                AccountHelper.handleDialEvent(context ?: MyApplication.instance, this)
                            }
                        }
                    }
                    12   -> {//询问是否能呼叫
                        if (isValid()) {
                            markMsgHandled(this)
                            handleAskIfCanCall(channelId ?: "", fromUserId!!)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Failed messages are only logged and were never marked handled, so a later copy is
            // processed again.
            e.printStackTrace()
        }
    }


    /**
     * Key is channel ID followed by type, e.g. "abc" and 15 give "abc15"; the stored time is never
     * compared, so any repeat of that pair is dropped.
     */
    private fun isMsgHandled(pushEvent: PushEvent): Boolean {
        val channelId = pushEvent.channelId ?: ""
        val pushTime = pushEvent.pushTime ?: 0L
        val key = channelId + pushEvent.msgType
        if (channelId.isNotEmpty() && pushTime > 0 && handledMsgNoMap[key] != null) {
            Logger.w(TAG, "消息【$channelId】已处理，忽略")
            return true
        }
        Logger.d(TAG, "消息【$channelId】未处理")
        return false
    }

    private fun markMsgHandled(pushEvent: PushEvent) {
        val channelId = pushEvent.channelId
        val pushTime = pushEvent.pushTime
        // Uses the same non-empty channel and positive time conditions as isMsgHandled, and is
        // only called after isValid passes.
        if (!channelId.isNullOrEmpty() && pushTime != null && pushTime > 0) {
            handledMsgNoMap[channelId + pushEvent.msgType] = pushTime
            Logger.d(TAG, "标记已处理：$channelId")
        }
    }

    companion object {
        private const val TAG = "JPushMessageReceiver"
        /**
         * Entries are never removed here, so the map lasts for the whole process.
         */
        private val handledMsgNoMap = HashMap<String, Long>()
        /**
         * Starting at 0 means the first forced-offline event always passes the 60 s check.
         */
        private var lastHandleForceOfflineTime: Long = 0
    }
}
