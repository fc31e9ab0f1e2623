package galbedex.lib.net

import galbedex.lib.entity.LatestLocation
import galbedex.lib.entity.LocationAuthorized
import galbedex.lib.entity.LocationPoint
import galbedex.lib.entity.RealtimeLocation
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback

/**
 * 定位相关功能
 */
interface LocationApi {
    /**
     * 上传当前位置
     */
    fun uploadCurrentLocation(location: RealtimeLocation, callback: RespCallback? = null)


    /**
     * 通知位置
     */
    fun notifyLocationToHalf(location: RealtimeLocation, callback: RespCallback? = null)


    /**
     * 请求好友上传一次位置
     */
    fun requestUploadLocation(friendId: String, callback: RespCallback? = null)


    /**
     * 定位好友
     */
    fun requestLocateFriend(friendId: String, callback: RespCallback)


    /**
     * 请求好友的实时位置
     */
    fun requestFriendCurrentLocation(friendId: String, callback: RespDataCallback<LatestLocation>?)


    /**
     * 获取腾讯地图WebApi密钥
     */
    fun getTencentMapWebApiSecretKey(appKey: String, callback: RespDataCallback<String>)


    /**
     * 批量上传多个位置点
     */
    fun uploadLocationBatch(points: List<LocationPoint>, callback: RespCallback? = null)


    /**
     * 定位授权申请回复
     */
    fun replyLocationRequest(applicantId: String, allowed: Boolean, callback: RespCallback)


    /**
     * 查询已有定位授权的好友
     */
    fun getLocationAuthorizedList(callback: RespDataCallback<List<LocationAuthorized>>)


    /**
     * 获取最新位置
     */
    fun getLatestLocation(userId: String, callback: RespDataCallback<LatestLocation>)


    /**
     * 获取轨迹数据
     */
    fun getLocationPath(
        userId: String,
        fromTime: Long,
        toTime: Long,
        page: Int,
        pageSize: Int,
        callback: RespDataCallback<List<LocationPoint>>
    )
}
