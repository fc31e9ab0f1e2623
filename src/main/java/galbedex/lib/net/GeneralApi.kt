package galbedex.lib.net

import galbedex.lib.entity.ActualGoods
import galbedex.lib.entity.AppConfig
import galbedex.lib.entity.AppGoods
import galbedex.lib.entity.AppInfo
import galbedex.lib.entity.BaiduCloudApp
import galbedex.lib.entity.Feedback
import galbedex.lib.entity.FeedbackResp
import galbedex.lib.entity.LoginRespData
import galbedex.lib.entity.OrderData
import galbedex.lib.entity.OrderInfo
import galbedex.lib.entity.PreLoginCheckData
import galbedex.lib.entity.RefundConfig
import galbedex.lib.entity.RefundRequest
import galbedex.lib.entity.RefundRequestResult
import galbedex.lib.entity.TencentLoginReq
import galbedex.lib.entity.UpdateInfo
import galbedex.lib.entity.UserConsumables
import galbedex.lib.entity.UserInfo
import galbedex.lib.entity.WXAccessToken
import galbedex.lib.net.callback.RespCallback
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.net.callback.ResultCallback

/**
 * 正式的功能接口
 */
interface GeneralApi {
    /**
     * 登录
     * @param account 账号
     * @param password 密码
     * @param remember 是否记住账号密码或保持最新的token
     * @param callback 登录回调
     */
    fun loginByPassword(account: String, password: String, remember: Boolean, callback: RespDataCallback<LoginRespData?>?)


    /**
     * 请求应用配置
     */
    fun getAppConfig(callback: RespDataCallback<AppConfig>? = null)


    /**
     * 微信登录获取accessToken
     */
    fun getWeiXinAccessToken(code: String, callback: RespDataCallback<WXAccessToken>)

    /**
     * 微信登录
     */
    fun loginByWeiXin(body: TencentLoginReq, callback: RespDataCallback<LoginRespData>)

    /**
     * QQ登录
     */
    fun loginByQQ(body: TencentLoginReq, callback: RespDataCallback<LoginRespData>)

    /**
     * 退出登录
     */
    fun logout(callback: RespCallback? = null)


    /**
     * 通过验证码重置密码
     * @param phone       手机号码
     * @param code        验证码
     * @param newPassword 新密码
     * @param callback     回调
     */
    fun resetPasswordByCode(phone: String, code: String, newPassword: String, callback: RespCallback)


    /**
     * 获取用户信息
     *
     * @param force    true-强制刷新
     * @param callback 回调
     */
    fun getUserInfo(force: Boolean, callback: RespDataCallback<UserInfo?>?)


    /**
     * 检查token是否过期
     *
     * @param callback 回调
     */
    fun checkTokenExpires(force: Boolean, callback: ResultCallback? = null)


    /**
     * 获取应用可售商品列表
     *
     * @param callback 回调
     */
    fun getAppGoodsList(callback: RespDataCallback<List<AppGoods>>)


    /**
     * 随机延长一次会员时间
     *
     * @param callback 回调
     */
    fun randomPostponeVip(callback: RespDataCallback<Long>?)


    /**
     * 通过token验证登录
     */
    fun loginByToken(callback: ResultCallback)


    /**
     * 注销账号
     */
    fun deleteAccount(callback: RespCallback? = null)


    /**
     * 登录前检查手机号码
     */
    fun preLoginCheck(phone: String, callback: RespDataCallback<PreLoginCheckData?>)


    /**
     * 绑定手机号码
     */
    fun bindPhone(phone: String, callback: RespCallback)


    /**
     * 预下单，支付宝
     */
    fun placeOrderByAlipay(
        goodsId: Int,
        autoRenew: Boolean,
        quantity: Int,
        withCoupon: Boolean,
        withBalance: Boolean,
        isTrial: Boolean,
        isGift: Boolean,
        callback: RespDataCallback<OrderData?>
    )


    /**
     * 预下单，微信支付
     */
    fun placeOrderByWxPay(
        goodsId: Int,
        autoRenew: Boolean,
        quantity: Int,
        withCoupon: Boolean,
        withBalance: Boolean,
        isTrial: Boolean,
        isGift: Boolean,
        callback: RespDataCallback<OrderData?>
    )


    /**
     * 预下单随机支付方式
     */
    fun placeOrderRandomPayment(
        goodsId: Int,
        autoRenew: Boolean,
        quantity: Int,
        withCoupon: Boolean,
        withBalance: Boolean,
        isTrial: Boolean,
        isGift: Boolean,
        callback: RespDataCallback<OrderData?>
    )


    /**
     * 根据订单编号查询订单信息
     */
    fun queryOrder(orderId: String, callback: RespDataCallback<OrderInfo?>)


    /**
     * 退款申请
     */
    fun refundRequest(orderId: String, reason: String, mail: String, callback: RespDataCallback<RefundRequestResult>)


    /**
     * 退款
     */
    fun refund(orderId: String, price: Float, callback: RespCallback)


    /**
     * 获取退款申请记录
     */
    fun queryRefundRequest(callback: RespDataCallback<List<RefundRequest>>)


    /**
     * 获取实体商品列表
     */
    fun getActualGoodsList(page: Int, keyword: String, pageSize: Int, callback: RespDataCallback<List<ActualGoods>>)


    /**
     * 取消未支付订单
     */
    fun cancelOrder(orderId: String)


    /**
     * 查询订单状态
     */
    fun queryOrderStatus(orderId: String, callback: RespDataCallback<String?>)


    /**
     * 通知服务器，客户端软件在更新
     */
    fun notifyAppNerVersionDownload(info: UpdateInfo, callback: RespCallback?)


    /**
     * 通知服务器中继端的信息
     */
    fun notifyAuditorInfo(info: String, callback: RespCallback?)


    /**
     * 是否有中继端登录了
     */
    fun isAuditorLoggedIn(): Boolean


    /**
     * 提交用户意见反馈
     */
    @Deprecated("\u4f7f\u7528submitFeedback(Feedback)")
    fun submitFeedback(content: String, callback: RespDataCallback<FeedbackResp.Data?>)


    /**
     * 提交用户意见反馈
     */
    fun submitFeedback(feedback: Feedback, callback: RespDataCallback<FeedbackResp.Data>)


    /**
     * 获取百度云应用信息
     */
    fun queryBaiduCloudAppInfo(appKey: String, callback: RespDataCallback<BaiduCloudApp?>)


    /**
     * 检查用户（用户名或手机号）是否存在
     */
    fun isUserExists(userNameOrPhone: String, callback: RespCallback)


    /**
     * 修改登录密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    fun changePassword(oldPassword: String, newPassword: String, callback: RespCallback)


    /**
     * 更新用户基本信息
     */
    fun updateUserInfo(info: UserInfo, callback: RespDataCallback<UserInfo?>)


    /**
     * 根据appId查询应用信息
     */
    fun getAppInfo(appId: Int, force: Boolean, callback: RespDataCallback<AppInfo?>? = null)


    /**
     * 查询退款配置
     */
    fun queryClientRefundConfig(callback: RespDataCallback<RefundConfig?>?)


    /**
     * 增加类型为type的免费尝试次数
     */
    fun increaseTriedTimes(type: Int, callback: RespCallback?)


    /**
     * 查询类型为type的免费尝试次数
     */
    fun queryTriedTimes(type: Int, callback: RespDataCallback<Int?>)


    /**
     * 查询用户消耗品数量
     */
    fun queryUserConsumables(type: Int, callback: RespDataCallback<UserConsumables>)


    /**
     * 使用消耗品
     */
    fun consumeUserConsumables(timestamp: Int?, type: Int, amount: Int, callback: RespDataCallback<Int?>)
}
