/*
 * Caches the user's remaining call duration as JSON in the default MMKV store and refreshes it
 * from the MKMP API. fetchRemainingDuration stores a successful response, then hands it to the
 * optional callback. getRemainingDuration and hasRemainingMinutes read only that cached copy, so
 * they see what the last successful fetch saved until clearRemainingDuration removes it.
 * requestCall sends a push through PushHelper.
 */
package cn.meltavik.netcall.nav

import android.content.Context

import cn.meltavik.netcall.MyApplication
import cn.meltavik.netcall.jpush.PushHelper

import com.tencent.mmkv.MMKV

import galbedex.lib.MKMP
import galbedex.lib.callback.DataCallback
import galbedex.lib.entity.RemainingDuration

/**
 * Remaining call duration storage
 */
object DurationStore {
    private const val REMAINING_DURATION_KEY = "AppUtils::remaining_duration"

    private fun saveRemainingDuration(remaining_duration: RemainingDuration) {
        MMKV.defaultMMKV().encode(REMAINING_DURATION_KEY, MyApplication.gson.toJson(remaining_duration))
    }

    /**
     * Hands the user id to the push helper as operation 3 with a new sequence number
     */
    fun requestCall(context: Context, userId: String) {
        val msg = PushHelper.PushMessage()
        msg.msgType = 3
        // The shared PushHelper counter is bumped before sending, so this message carries a fresh
        // sequence number alongside it.
        PushHelper.sequence++
        msg.userId = userId
        msg.needAck = true
        PushHelper.instance().sendMessage(context.applicationContext, PushHelper.sequence, msg)
    }

    fun getRemainingDuration(): RemainingDuration? {
        val remaining_duration = MMKV.defaultMMKV().decodeString(REMAINING_DURATION_KEY)
        return try {
            // An absent key yields a null string, which Gson turns into null; unparsable JSON also
            // returns null.
            MyApplication.gson.fromJson(remaining_duration, RemainingDuration::class.java)
        } catch (t: Exception) {
            null
        }
    }

    fun clearRemainingDuration() {
        MMKV.defaultMMKV().remove(REMAINING_DURATION_KEY)
    }

    fun hasRemainingMinutes(): Boolean {
        val remainingDuration = getRemainingDuration()
        // No cache or no minutes counts as 0, so the result is false; 1 or more gives true.
        val remainingMinute = remainingDuration?.minutes ?: 0
        return remainingMinute > 0
    }

    fun fetchRemainingDuration(callback: ((RemainingDuration?) -> Unit)? = null) {
        MKMP.api().getRemainingDuration(DurationCallback(callback))
    }

    private class DurationCallback(
        val callback: ((RemainingDuration?) -> Unit)?,
    ) : DataCallback<RemainingDuration> {
        override fun onResponse(success: Boolean, code: Int, msg: String, data: RemainingDuration?) {
            // On failure or empty data the cache is left as it was and the callback gets null.
            if (success && data != null) {
                saveRemainingDuration(data)
                callback?.invoke(data)
            } else {
                callback?.invoke(null)
            }
        }
    }
}
