/*
 * Immutable value holder grouping an app ID, token, integer uid and channel ID.
 */
package cn.meltavik.netcall.entity

data class SWToken(
        val appId: String,
        val token: String,
        val uid: Int,
        val channelId: String
)
