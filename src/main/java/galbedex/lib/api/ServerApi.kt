package galbedex.lib.api

import com.github.http.callback.RequestCallback
import com.google.gson.Gson
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.ResultCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.callback.VersionCallback
import galbedex.lib.entity.AppInfo
import galbedex.lib.entity.Goods
import galbedex.lib.entity.LoginRespData
import galbedex.lib.entity.Msg
import galbedex.lib.entity.OrderData
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * 服务端API
 */
interface ServerApi : LocationApi, CallApi {

    /**
     * 获取Gson实例对象
     */
    fun getGson(): Gson

    /**
     * 根据商品ID创建订单
     */
    fun createOrder(goodsId: Int, callback: DataCallback<OrderData>)

    /**
     * 根据订单号获取订单状态
     */
    fun getOrderStatus(orderId: String, callback: DataCallback<String>)

    /**
     * 取消订单
     */
    fun cancelOrder(orderId: String)

    /**
     * 打开指定网址
     */
    fun openUrl(url: String)

    /**
     * 对请求参数签名
     */
    fun signParams(params: Map<String, Any>): String

    /**
     * 提交APP意见和建议
     */
    fun submitFeedback(content: String, callback: ResultCallback)

    /**
     * 检查当前是否登录并且有效
     */
    fun checkTokenExpires(checkOnly: Boolean, callback: ResultCallback? = null)

    /**
     * 通过用户名密码登录
     */
    fun loginWithPassword(username: String, password: String, callback: DataCallback<LoginRespData>?)

    /**
     * 通过用户名和验证码登录
     */
    fun loginWithCode(username: String, code: String, callback: DataCallback<LoginRespData>?)

    /**
     * 获取用户信息
     */
    fun getUserProfile(callback: SimpleCallback)

    /**
     * 退出登录
     */
    fun logout(callback: SimpleCallback? = null)

    /**
     * 获取商品列表
     */
    fun getGoodsList(callback: DataCallback<List<Goods>>)

    /**
     * 获取应用配置
     */
    fun getAppConfig(force: Boolean = false, callback: VersionCallback? = null)

    /**
     * 获取用户状态
     */
    fun getUserStatus(callback: ResultCallback)

    /**
     * 删除消息
     */
    fun deleteMessage(id: Int, callback: SimpleCallback?)

    /**
     * 批量删除消息
     */
    fun deleteMessages(ids: List<Int>, callback: SimpleCallback?)

    /**
     * 获取消息列表
     */
    fun getMessages(page: Int, size: Int, callback: DataCallback<List<Msg>>)

    /**
     * 注销账号
     */
    fun deleteAccount(callback: SimpleCallback? = null)

    /**
     * 获取APP信息
     */
    fun getAppInfo(callback: DataCallback<AppInfo>? = null)

    /**
     * 带参数的GET请求
     */
    fun <T>getWithParams(path: String, params: Map<String, Any>, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

    /**
     * 带参数的DELETE请求
     */
    fun <T>deleteWithParams(path: String, params: Map<String, Any>, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

    /**
     * 带参数的POST请求
     */
    fun <T>postWithParams(path: String, params: Map<String, Any>, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

    /**
     * json字符串类型的POST请求
     */
    fun <T>postBody(path: String, json: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

    /**
     * json字符串类型的DELETE请求
     */
    fun <T>deleteBody(path: String, json: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

    /**
     * GET请求
     */
    fun <T>getRequest(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

    /**
     * DELETE请求
     */
    fun <T>deleteRequest(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

    /**
     * POST请求
     */
    fun <T>postRequest(path: String, converter: Converter<ResponseBody, T>, callback: RequestCallback<T>)

}
