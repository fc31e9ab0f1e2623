/*
 * Routes alias requests to the push SDK and turns its result callbacks into log lines.
 * handleAction acts only on beans flagged as alias actions: ACTION_SET and ACTION_DELETE map to
 * the SDK's set and delete calls, and any other action is logged as a warning. sendMessage only
 * logs. The four result handlers share log(), which ignores a null message and tells success
 * (errorCode 0) from failure. The single instance lives in the companion object next to the shared
 * sequence counter.
 */
package cn.meltavik.netcall.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import com.github.commons.util.Logger

/**
 * Sets the push alias (the user id, which the server addresses its pushes to) and logs what the
 * push service answers to alias, tag and mobile-number operations. Each request carries the
 * sequence number its caller bumped.
 */
class PushHelper private constructor() {

    class AliasBean {
        var action: Int = 0
        var alias: String? = null
        var isAliasAction: Boolean = false
    }

    class PushMessage {
        var msgType: Int = 0
        var userId: String? = null
        var needAck: Boolean = false
    }

    fun handleAction(context: Context, sequence: Int, bean: AliasBean) {
        // Beans not flagged as alias actions are dropped without a log line.
        if (!bean.isAliasAction) return
        when (bean.action) {
            ACTION_SET -> JPushInterface.setAlias(context, sequence, bean.alias)
            ACTION_DELETE -> JPushInterface.deleteAlias(context, sequence)
            else -> Logger.w(TAG, "unsupported alias action ${bean.action}")
        }
    }

    fun sendMessage(context: Context, sequence: Int, msg: PushMessage) {
        Logger.d(TAG, "message $sequence: type ${msg.msgType} to ${msg.userId}, ack ${msg.needAck}")
    }

    fun handleAliasResult(context: Context?, message: JPushMessage?) = log("alias", message)

    fun handleTagResult(context: Context?, message: JPushMessage?) = log("tags", message)

    fun handleTagCheckResult(context: Context?, message: JPushMessage?) = log("tag check", message)

    fun handleMobileResult(context: Context?, message: JPushMessage?) = log("mobile number", message)

    private fun log(what: String, message: JPushMessage?) {
        if (message == null) return
        // The logged sequence is the one the request carried, so each result line can be matched
        // to its request.
        if (message.errorCode == 0) {
            Logger.d(TAG, "$what operation ${message.sequence} done: alias=${message.alias}")
        } else {
            Logger.e(TAG, "$what operation ${message.sequence} failed, errorCode=${message.errorCode}")
        }
    }

    companion object {
        private const val TAG = "PushHelper"
        const val ACTION_SET = 2
        const val ACTION_DELETE = 3

        var sequence = 0

        private val helper = PushHelper()

        fun instance(): PushHelper = helper
    }
}
