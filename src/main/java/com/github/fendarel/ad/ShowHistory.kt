/*
 * Persists last display times in one MMKV string that holds JSON keyed by account id, then by ad
 * type. Each get or set reads and parses the whole document, and each set writes all of it back.
 */
package com.github.fendarel.ad

import com.tencent.mmkv.MMKV
import org.json.JSONObject

object ShowHistory {

    private fun setOrPut(accountId: Int, type: String, time: Long? = null): Long {
        var json = JSONObject()
        val jsonStr = MMKV.defaultMMKV().decodeString("_router_ad_show_history")
        if (jsonStr != null && jsonStr.isNotEmpty()) {
            json = JSONObject(jsonStr)
        }
        var subJson = json.optJSONObject(accountId.toString())
        if (subJson == null) {
            subJson = JSONObject()
            json.put(accountId.toString(), subJson)
        }
        return if (time != null) {
            subJson.put(type, time)
            MMKV.defaultMMKV().encode("_router_ad_show_history", json.toString())
            time
        } else {
            // optLong gives 0 when no time is stored, so a type that was never shown reads as 0.
            subJson.optLong(type)
        }
    }

    fun getDisplayTime(accountId: Int, type: String): Long {
        return setOrPut(accountId, type)
    }

    fun setDisplayTime(accountId: Int, type: String, time: Long) {
        setOrPut(accountId, type, time)
    }
}
