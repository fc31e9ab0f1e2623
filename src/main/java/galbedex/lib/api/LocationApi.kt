/*
 * Declares the location-sharing operations, which fall into four groups. The first sends the
 * caller's own position: to the other half, as a single upload or as a batch. The second manages
 * the two-person relationship: invite, handle a request, unbind or delete. The third manages which
 * users may see whose location: authorize, list, handle, remove. The fourth reads positions back:
 * latest, per user, and paged history over a time range. ServerApi extends this interface.
 */
package galbedex.lib.api

import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.Couple
import galbedex.lib.entity.Friend
import galbedex.lib.entity.LatestLocation
import galbedex.lib.entity.LocationAuthorized
import galbedex.lib.entity.LocationPoint
import galbedex.lib.entity.RealtimeLocation

/**
 * All upload and notify methods default their callback to null so callers can fire and forget.
 * getLatestLocation also accepts a null callback. unbindCouple takes no id, while deleteCouple and
 * removeAuthorization act on a numeric id. handleCoupleRequest and handleAuthorization both take
 * an agree flag.
 */
interface LocationApi {

    /**
     * 将位置更新发送给另一半
     */
    fun notifyLocationToHalf(location: RealtimeLocation, callback: SimpleCallback? = null)

    /**
     * 请求另一半上传位置
     */
    fun requestHalfUploadLocation(targetId: String, callback: SimpleCallback? = null)

    /**
     * 上传当前位置
     */
    fun uploadCurrentLocation(location: RealtimeLocation, callback: SimpleCallback? = null)

    /**
     * 批量上传位置信息
     */
    fun uploadLocationBatch(locations: List<LocationPoint>, callback: SimpleCallback? = null)

    /**
     * 获取好友列表
     */
    fun getFriends(callback: DataCallback<List<Friend>>)

    /**
     * 邀请另一半
     */
    fun inviteCouple(username: String, callback: SimpleCallback)

    /**
     * 解除双人关系
     */
    fun unbindCouple(callback: SimpleCallback)

    /**
     * 根据用户名放开位置权限
     */
    fun authorizeLocation(username: String, callback: SimpleCallback)

    /**
     * 另一半的位置（被观察者）
     */
    fun getCouple(callback: DataCallback<Couple>)

    /**
     * 获取授权给我的好友位置列表
     */
    fun getAuthorizedList(callback: DataCallback<List<LocationAuthorized>>)

    /**
     * 获取最新位置信息
     */
    fun getLatestLocation(observedId: String, callback: DataCallback<LatestLocation>?)

    /**
     * 获取用户位置信息
     *
     * @param userId 用户ID
     * @param callback 回调函数
     */
    fun getUserLocation(userId: String, callback: DataCallback<LatestLocation>)

    /**
     * 获取特定时间范围内的位置历史记录
     *
     * @param userId 用户ID
     * @param startTime 开始时间（时间戳）
     * @param endTime 结束时间（时间戳）
     * @param page 页码
     * @param size 每页大小
     * @param callback 回调函数
     */
    fun getLocationHistory(userId: String, startTime: Long, endTime: Long, page: Int, size: Int, callback: DataCallback<List<LocationPoint>>)

    /**
     * 删除位置共享
     */
    fun removeAuthorization(id: Int, callback: SimpleCallback)

    /**
     * 处理其他用户请求（同意 或 拒绝）
     */
    fun handleCoupleRequest(reqUserId: String, agree: Boolean, callback: SimpleCallback)

    /**
     * 删除双人关系
     */
    fun deleteCouple(coupleId: Int, callback: SimpleCallback)

    /**
     * 处理其他用户共享（同意或拒绝）
     */
    fun handleAuthorization(observerId: String, agree: Boolean, callback: SimpleCallback)
}
