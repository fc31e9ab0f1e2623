/*
 * Declares the message and push-alias operations with no logic of their own; every call takes a
 * callback, several of them nullable. Plain messages are paged by page number and size, while
 * Message2 and notifications are paged by the last id seen plus a count. Each unread listing has
 * its own mark-read call keyed by ids. The alias calls set or remove push aliases for GeTui and
 * JPush.
 */
package galbedex.lib.net

import galbedex.lib.entity.Message2
import galbedex.lib.entity.Msg
import galbedex.lib.entity.MyNotification
import galbedex.lib.entity.MyPage
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback

/**
 * 消息相关接口
 */
interface MessageApi {
    /**
     * 获取未读消息
     *
     * @param page     页码
     * @param callback 数据回调
     */
    fun getUnreadMessages(page: Int, pageSize: Int, callback: RespDataCallback<List<Msg>>)


    /**
     * 标记消息为已读
     *
     * @param msgId 消息id
     */
    fun markMessageRead(msgId: Int, callback: RespCallback?)


    /**
     * Batch form of the single-id overload above; the element type admits null ids.
     */
    fun markMessageRead(msgIds: List<Int?>, callback: RespCallback?)


    /**
     * 获取未读消息列表2
     */
    fun getUnreadMessages2(lastId: Int, count: Int, callback: RespDataCallback<List<Message2>>)


    /**
     * 更新消息列表2：把消息状态改为“已读”
     */
    fun markMessage2Read(msgIds: List<Int?>, callback: RespCallback?)


    /**
     * 设置个推推送字段
     */
    fun setGeTuiPushAlias(alias: String, extra: String, callback: RespCallback?)


    /**
     * 删除个推推送字段
     */
    fun deleteGeTuiPushAliasByCid(cid: String, alias: String, callback: RespCallback?)


    /**
     * 删除个推推送字段
     */
    fun deleteGeTuiPushAlias(alias: String, extra: String?, callback: RespCallback?)


    /**
     * 删除极光推推送字段
     */
    fun deleteJPushAlias(cid: String, regId: String?, callback: RespCallback?)


    /**
     * 获取系统消息
     */
    fun queryUnreadNotifications(lastId: Int, count: Int, callback: RespDataCallback<MyPage<MyNotification>?>?)


    /**
     * 通知消息已读
     */
    fun markNotificationAsRead(ids: List<Int?>, callback: RespCallback?)
}
