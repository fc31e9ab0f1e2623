/*
 * Runs in-app purchases end to end: it loads the goods list, places an order through a pay-channel
 * dialog, and hands the returned order to the Alipay SDK, the WeChat SDK or a web-payment event.
 * After the client reports a result, it polls the server for the order status, with delayed
 * re-polls and retries on an executor. EventBus delivers WeChat results to onWXPayResult, which
 * goes into the same query path. placeOrder stores its arguments as a pending order so
 * resumePendingOrder can replay them, and the failure paths clear that record. Subclasses supply
 * the four order flags.
 */
package com.github.dormedor.pay

import android.app.Activity
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

import com.alipay.sdk.app.PayTask
import com.github.dormedor.DefaultWXEntryActivity
import com.github.dormedor.entity.WXPayAppOrderResult
import com.github.dormedor.entity.WXPayResult
import com.github.commons.util.ToastUtils
import com.github.commons.util.Logger
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import galbedex.lib.MKMP
import galbedex.lib.entity.ActualGoods
import galbedex.lib.entity.AliPayResult
import galbedex.lib.entity.AppGoods
import galbedex.lib.entity.Event
import galbedex.lib.entity.OrderData
import galbedex.lib.entity.RefundConfig
import galbedex.lib.entity.UserInfo
import galbedex.lib.net.callback.RespDataCallback
import galbedex.lib.ui.BaseViewModel
import galbedex.lib.utils.AppUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 支付视图基类，封装支付核心逻辑
 */
abstract class AbstractPayViewModel : BaseViewModel() {

    /**
     * payLoading turns true when a channel is picked in placeOrder and is set back to false on
     * each exit path. queryLoading covers the whole status query, including re-polls and retries.
     */
    val goodsLoading = MutableLiveData<Boolean>()
    val payLoading = MutableLiveData<Boolean>()
    val queryLoading = MutableLiveData<Boolean>()

    /**
     * Starts as an empty list, so the goodsList.value!! in placeOrderByAppGoods cannot hit null
     * before loadGoods answers.
     */
    val goodsList = MutableLiveData<List<AppGoods>>().apply { value = emptyList() }

    /**
     * Each outcome is wrapped in a new Event, so observers get a fresh value for every payment,
     * even when two payments in a row give the same outcome.
     */
    val paySuccessEvent = MutableLiveData<Event<Unit>>()
    val payFailEvent = MutableLiveData<Event<Unit>>()

    /**
     * routePayment sets this only after the order passes its empty-field check. Every
     * queryPayResult call clears it, so it holds an order only between routing and the first
     * status query.
     */
    private var currentOrder: OrderData? = null

    /**
     * 当前订单id
     */
    var orderId: String = ""
        /**
         * Only startWeChatPay fills this. The Alipay path passes orderData.orderId directly. It is
         * cleared on each final query result and on handlePayFailure.
         */
        private set

    /**
     * These hold the arguments of the last placeOrder call. -1 and null mean no pending order, and
     * resumePendingOrder replays the call only when all three are set.
     */
    private var pendingGoodsId = -1
    private var pendingPayMethod = -1
    private var pendingConfirmed: Boolean? = null

    /**
     * Runs the blocking Alipay payV2 call and the 3-second sleeps before re-polls and retries, off
     * the main thread.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    /**
     * These only signal the observer. The order's wapUrl or other data must be read through
     * getCurrentOrder, which routePayment set just before firing.
     */
    val wapPayEvent = MutableLiveData<Event<Unit>>()
    val h5PayEvent = MutableLiveData<Event<Unit>>()

    /**
     * All four abstract flags are passed unchanged to both placeOrderByWxPay and
     * placeOrderByAlipay.
     */
    abstract fun needsAddress(): Boolean

    abstract fun isRealNameRequired(): Boolean

    /**
     * 是否使用原价
     */
    abstract fun usesOriginPrice(): Boolean

    abstract fun isCouponAllowed(): Boolean

    override fun onCreate(owner: LifecycleOwner) {
        // The isRegistered guard keeps a repeated onCreate from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
    }

    /**
     * 接收微信支付结果消息
     *
     * @param result 消息体
     */
    @Subscribe
    fun onWXPayResult(result: WXPayResult) {
        payLoading.value = false
        // Code -2 is treated as a cancel: the server order is cancelled, the user sees the
        // cancelled toast, and no query runs. Any other code is confirmed through the server
        // status query instead of being taken from the client result.
        if (result.code == -2) {
            MKMP.getInstance().api().cancelOrder(orderId)
            ToastUtils.show("付款已取消")
            return
        }
        // An empty orderId means no WeChat order is waiting, so nothing is queried.
        if (orderId.isNotEmpty()) {
            queryPayResult(orderId)
        }
    }

    /**
     * 加载应用内的支付商品
     *
     * @param goodsType 商品类型
     */
    fun loadGoods(goodsType: Int? = null) {
        // goodsLoading is cleared on every response. A null or empty response leaves goodsList as
        // it was.
        goodsLoading.value = true
        MKMP.getInstance().api().getAppGoodsList(object : RespDataCallback<List<AppGoods>> {
            override fun onResponse(success: Boolean, code: Int, msg: String, resp: List<AppGoods>?) {
                goodsLoading.value = false
                if (!resp.isNullOrEmpty()) {
                    // 不传 type，不过滤
                    if (goodsType == null) {
                        // 默认选推荐的
                        var selectedGoods: AppGoods? = resp.firstOrNull { goods -> goods.recommend }
                        // With no type given, the first recommended item is checked. For example,
                        // [A, B(recommend), C] checks B, and [A, C] with no recommended item
                        // checks A.
                        if (selectedGoods == null) selectedGoods = resp[0]
                        selectedGoods!!.checked = true
                        goodsList.value = resp
                    } else {
                        // 传入 type，按 type 过滤后再选品
                        val filtered = ArrayList<AppGoods>()
                        // With goodsType = 2, [A(type 1), B(type 2), C(type 2)] becomes [B, C]. B
                        // is checked unless C is the one recommended.
                        resp.forEach { goods ->
                            if (goods.type == goodsType) filtered.add(goods)
                        }
                        var selectedGoods: AppGoods? = filtered.firstOrNull { goods -> goods.recommend }
                        // If no item matches goodsType, filtered is empty and nothing is checked.
                        if (selectedGoods == null) selectedGoods = filtered.firstOrNull()
                        selectedGoods?.checked = true
                        // An empty filtered list still replaces goodsList. placeOrderByAppGoods
                        // then finds no checked item and shows the launch-failure toast.
                        goodsList.value = filtered
                    }
                }
            }
        })
    }

    /**
     * 检查是否依赖支付宝SDK，未依赖时仅记录日志
     */
    private fun checkAlipaySdk(): Boolean {
        // Looks up the Alipay PayTask class by name. A failure is only logged.
        try {
            Class.forName("com.alipay.sdk.app.PayTask")
        } catch (e: Throwable) {
            Logger.e("AbstractPayViewModel", "未依赖支付宝SDK")
        }
        return false
    }

    /**
     * 查询支付结果次数
     */
    private var pollCount = 0
    /**
     * pollCount limits re-polls while the server says "unpaid" (10, each after 3 s), and
     * retryCount limits failed queries (3, each after 3 s). placeOrder resets both for each new
     * order.
     */
    private var retryCount = 0

    /**
     * 查询订单结果
     *
     * @param orderId 订单id
     */
    fun queryPayResult(orderId: String) {
        this.currentOrder = null
        // postValue is used because this also runs on executor threads. It is skipped when the
        // flag is already true, so a re-poll does not post again.
        if (queryLoading.value != true) queryLoading.postValue(true)
        MKMP.getInstance().api().queryOrderStatus(orderId, object : RespDataCallback<String> {
            override fun onResponse(success: Boolean, code: Int, msg: String, queryResult: String?) {
                if (success) {
                    // "success" clears orderId and leaves queryLoading set until
                    // checkPayResultByGetUserInfo clears it. "closed" and "refund" end at once
                    // with their toasts.
                    if (queryResult == "success") {
                        this@AbstractPayViewModel.orderId = ""
                        // The success event fires only after the user info (and then the refund
                        // config) has been requested.
                        checkPayResultByGetUserInfo { userInfo ->
                            paySuccessEvent.value = Event(Unit)
                            Logger.d("AbstractPayViewModel", "支付成功。用户信息：${if (userInfo == null) "{}" else MKMP.getInstance().api().gson().toJson(userInfo)}")
                        }
                        return
                    } else if (queryResult == "closed") {
                        this@AbstractPayViewModel.orderId = ""
                        queryLoading.value = false
                        ToastUtils.show("支付超时")
                        return
                    } else if (queryResult == "refund") {
                        this@AbstractPayViewModel.orderId = ""
                        queryLoading.value = false
                        ToastUtils.show("付款已取消")
                        return
                    } else if (queryResult == "unpaid") {
                        // Example: 10 unpaid answers in a row trigger 10 delayed re-polls, which
                        // is about 30 s. The 11th unpaid answer falls through to onQueryFail.
                        // pollCount stays at 10, so every later unpaid answer also goes there.
                        if (pollCount < 10) {
                            executor.execute {
                                Thread.sleep(3000)
                                pollCount++
                                queryPayResult(orderId)
                            }
                            return
                        }
                    }
                }
                // Reached by an unsuccessful response, an unknown status string, or an unpaid
                // answer after the re-poll limit.
                onQueryFail(orderId)
            }
        })
    }

    /**
     * 如果查询失败，则重试
     */
    private fun onQueryFail(orderId: String) {
        // After three retries, orderId and queryLoading are cleared. payFailEvent fires only after
        // the user-info request, and the refund-config request if that succeeds, have answered.
        if (retryCount >= 3) {
            this.orderId = ""
            queryLoading.value = false
            Logger.e("AbstractPayViewModel", "支付结果查询次数已达上限")
            checkPayResultByGetUserInfo {
                payFailEvent.value = Event(Unit)
            }
            return
        }
        executor.execute {
            Thread.sleep(3000)
            retryCount++
            queryPayResult(orderId)
        }
    }

    /**
     * After this, resumePendingOrder does nothing until placeOrder records a new order.
     */
    fun resetPendingOrder() {
        pendingGoodsId = -1
        pendingPayMethod = -1
        pendingConfirmed = null
    }

    /**
     * 处理原生应用的支付请求
     *
     * @param activity 上下文
     * @param orderData 订单数据
     */
    private fun routePayment(activity: Activity, orderData: OrderData) {
        // Both the payment body and the order id must be non-empty. Otherwise the launch is
        // abandoned and the pending order is cleared, so it cannot be resumed.
        if (TextUtils.isEmpty(orderData.paymentBody) || TextUtils.isEmpty(orderData.orderId)) {
            ToastUtils.show("支付发起失败")
            payLoading.value = false
            resetPendingOrder()
            return
        }
        this.currentOrder = orderData
        // payMethod 0 goes to Alipay on the executor. 1 goes to WeChat: the web event fires only
        // when h5Pay is true and both wapUrl and orderId are non-empty, and otherwise the native
        // SDK is used. 2 and 3 work only through h5PayEvent, and every other value is unsupported.
        when(orderData.payMethod) {
            0 -> startAlipayAsync(activity, orderData)
            1 -> {
                if (orderData.h5Pay == true) {
                    val wapUrl = orderData.wapUrl
                    val orderId = orderData.orderId
                    if (wapUrl?.isNotEmpty() != true || orderId?.isNotEmpty() != true) {
                        handlePayUnsupported()
                    } else wapPayEvent.value = Event(Unit)
                } else {
                    startWeChatPay(activity, orderData)
                }
            }
            3, 2 -> {
                if (orderData.h5Pay == true) {
                    h5PayEvent.value = Event(Unit)
                } else handlePayUnsupported()
            }
            else -> handlePayUnsupported()
        }
    }

    private fun startAlipayAsync(activity: Activity, data: OrderData) {
        // payV2 blocks until the Alipay UI returns, so it must not run on the main thread.
        executor.execute { runAlipayPayment(activity, data) }
    }

    private fun runAlipayPayment(activity: Activity, orderData: OrderData) {
        val alipay = PayTask(activity)
        val result = AliPayResult(alipay.payV2(orderData.paymentBody!!, true))
        // postValue is used because this runs on an executor thread.
        payLoading.postValue(false)
        // Only "9000" leads to the server status query. Every other status clears the pending
        // order and cancels the server order. Only "6001" shows the cancelled toast, and all
        // others show the failure toast.
        if (TextUtils.equals("9000", result.resultStatus)) {
            queryPayResult(orderData.orderId!!)
        } else {
            resetPendingOrder()
            MKMP.getInstance().api().cancelOrder(orderData.orderId!!)
            val message: String = when (result.resultStatus) {
                "4000" -> {
                    Logger.e("AbstractPayViewModel", "订单支付失败，${result.memo}，${result.result}")
                    "付款失败"
                }
                "5000" -> {
                    Logger.e("AbstractPayViewModel", "订单支付失败，重复请求")
                    "付款失败"
                }
                "6001" -> {
                    Logger.e("AbstractPayViewModel", "订单支付失败，用户取消")
                    "付款已取消"
                }
                "6002" -> {
                    Logger.e("AbstractPayViewModel", "订单支付失败，网络错误")
                    "付款失败"
                }
                "其它" -> {
                    Logger.e("AbstractPayViewModel", "订单支付失败，其它支付错误")
                    "付款失败"
                }
                else -> {
                    Logger.e("AbstractPayViewModel", "订单支付失败，未知错误")
                    "付款失败"
                }
            }
            ToastUtils.show(message)
        }
    }


    /**
     * 将支付 appId 保存到应用配置的微信 appId
     */
    private fun saveWxAppId(appId: String) {
        // getAppConfig must not return null here. The config is saved only when the stored WeChat
        // appId differs.
        val appConfig = AppUtils.getAppConfig()!!
        val wxAppId = appConfig.wxAppId
        if (wxAppId != appId) {
            appConfig.wxAppId = appId
            AppUtils.saveAppConfig(appConfig)
        }
    }

    /**
     * 微信原生支付发起
     */
    private fun startWeChatPay(activity: Activity, data: OrderData) {
        // 记录订单id
        this@AbstractPayViewModel.orderId = data.orderId!!
        // orderId is set before parsing, so a parse or launch failure lets handlePayFailure cancel
        // that order, and onWXPayResult can later query it.
        try {
            // 解析微信支付数据
            val wxPayResult = MKMP.getInstance().api().gson().fromJson(data.paymentBody!!, WXPayAppOrderResult::class.java)
            val appId = wxPayResult.appId
            // 设置 appId
            saveWxAppId(appId!!)
            // 调起微信支付
            val api = WXAPIFactory.createWXAPI(activity, wxPayResult.appId)
            val req = PayReq()
            req.appId = wxPayResult.appId
            req.partnerId = wxPayResult.partnerId
            req.prepayId = wxPayResult.prepayId
            req.packageValue = wxPayResult.packageValue
            req.nonceStr = wxPayResult.nonceStr
            req.timeStamp = wxPayResult.timeStamp
            req.sign = wxPayResult.sign
            // 未配置 WXEntryActivity 时使用默认的回调类
            val callbackClassName = "${activity.packageName}.wxapi.WXEntryActivity"
            // If the app's own wxapi.WXEntryActivity class cannot be loaded, the request's options
            // send the WeChat callback to DefaultWXEntryActivity instead.
            try {
                Class.forName(callbackClassName)
            } catch (e: Throwable) {
                val defaultClassName = DefaultWXEntryActivity::class.java.name
                Logger.e("PayViewModel", "未配置$callbackClassName，使用$defaultClassName")
                req.options = PayReq.Options().apply { callbackFlags = 0; this.callbackClassName = defaultClassName }
            }
            // If sendReq returns false, the app never reached WeChat. handlePayFailure then
            // cancels the recorded order and clears the pending state.
            if (api.sendReq(req)) Logger.d("AbstractPayViewModel", "微信支付调起成功。" + "原始数据：${data.paymentBody}") else {
                handlePayFailure()
                Logger.e("AbstractPayViewModel", "微信支付调起失败，原始数据：" + data.paymentBody + "，反序列化后：" + MKMP.getInstance().api().gson().toJson(wxPayResult))
            }
        } catch (e: Exception) {
            // This also catches null fields in the parsed body, because the appId!! and
            // data.paymentBody!! checks throw inside the try.
            handlePayFailure()
            Logger.e("AbstractPayViewModel", "微信支付数据解析异常：" + e.message + "，原始数据：" + data.paymentBody)
        }
    }


    /**
     * Unlike handlePayFailure, this cancels no server order and leaves orderId as it is.
     */
    fun handlePayUnsupported() {
        payLoading.value = false
        resetPendingOrder()
        ToastUtils.show("支付发起失败，请选择其他支付方式")
    }

    fun handlePayFailure() {
        MKMP.getInstance().api().cancelOrder(orderId)
        payLoading.value = false
        orderId = ""
        resetPendingOrder()
        ToastUtils.show("付款失败")
    }

    private fun confirmActualGoods(
        goods: ActualGoods,
        payMethod: Int,
        activity: Activity,
        v: View
    ) {
        // Physical goods always pass confirmed = true, while confirmAppGoods passes false.
        placeOrder(goods.id!!, payMethod, true, activity)
    }

    /**
     * 真实商品购买
     *
     * @param goods   商品数据
     */
    fun placeOrderByActualGoods(activity: Activity, goods: ActualGoods, payType: Int = 1) {
        if (checkAlipaySdk()) {
            ToastUtils.show("支付发起失败")
            return
        }
        // When the config asks for confirmation, the order is placed only from the dialog's
        // listener. The price shown follows usesOriginPrice.
        if (AppUtils.getAppConfig()?.showOrderConfirm == true) {
            val price = if (usesOriginPrice()) goods.originPrice else goods.nowPrice
            OrderConfirmDialog(
                activity,
                goods.name ?: "未命名",
                price
            ).setOnConfirmListener { v -> confirmActualGoods(goods, payType, activity, v) }.show()
            return
        }
        placeOrder(goods.id!!, payType, true, activity)
    }

    private fun confirmAppGoods(
        goodsId: Int,
        payMethod: Int,
        activity: Activity,
        v: View
    ) {
        placeOrder(goodsId, payMethod, false, activity)
    }

    /**
     * 虚拟商品购买
     */
    fun placeOrderByAppGoods(activity: Activity, itemId: Int = -1, payType: Int = 1) {
        if (checkAlipaySdk()) {
            ToastUtils.show("支付发起失败")
            return
        }
        var id = itemId
        var item: AppGoods? = null
        // itemId -1 means the checked item from goodsList is used. Otherwise the id is looked up
        // in that list.
        if (id == -1) {
            loop@ for (goods in goodsList.value!!) {
                if (goods.checked) {
                    id = goods.id!!
                    item = goods
                    break@loop
                }
            }
        } else {
            item = goodsList.value?.firstOrNull { goods -> goods.id == id }
        }
        // The purchase fails when no item is checked or the given id is not in goodsList.
        if (id == -1 || item == null) {
            ToastUtils.show("支付发起失败")
            return
        }
        if (AppUtils.getAppConfig()?.showOrderConfirm == true) {
            val price = if (usesOriginPrice()) item!!.originPrice else item!!.nowPrice
            OrderConfirmDialog(
                activity,
                item!!.name ?: "未命名",
                price
            ).setOnConfirmListener { v -> confirmAppGoods(id, payType, activity, v) }.show()
            return
        }
        placeOrder(id, payType, false, activity)
    }

    /**
     * 保存当前订单信息
     */
    fun setCurrentOrder(order: OrderData?) {
        // routePayment and queryPayResult also write this field.
        currentOrder = order
    }

    fun getCurrentOrder(): OrderData? {
        return currentOrder
    }

    /**
     * 获取用户信息后检查支付结果
     *
     * @param callback 回调
     */
    private fun checkPayResultByGetUserInfo(callback: (UserInfo?) -> Unit) {
        // queryLoading is cleared as soon as user info answers. On success the refund config is
        // requested before the callback runs. On failure the callback gets null and the refund
        // config is skipped.
        MKMP.getInstance().api().getUserInfo(true, object : RespDataCallback<UserInfo> {
            override fun onResponse(success: Boolean, code: Int, msg: String, userInfo: UserInfo?) {
                queryLoading.value = false
                if (success) {
                    fetchRefundConfig { callback(userInfo) }
                } else callback(null)
            }
        })
    }

    private fun fetchRefundConfig(function: () -> Unit) {
        MKMP.getInstance().api().queryClientRefundConfig(RefundConfigCallback(function))
    }

    private class RefundConfigCallback(private val callback: () -> Unit) : RespDataCallback<RefundConfig> {
        override fun onResponse(success: Boolean, code: Int, msg: String, body: RefundConfig?) {
            // The callback runs on every response, whatever success or body is, so the success or
            // failure event is never held back by this request.
            callback.invoke()
        }
    }

    /**
     * 重试挂起的订单（如果有的话）
     *
     * @param activity 当前支付上下文
     */
    fun resumePendingOrder(activity: Activity) {
        // Replays only when goods, method and confirmation were all recorded and not cleared
        // since.
        if (pendingGoodsId == -1 || pendingPayMethod == -1 || pendingConfirmed == null) return
        placeOrder(pendingGoodsId, pendingPayMethod, pendingConfirmed == true, activity)
    }

    /**
     * 提交订单信息
     */
    private fun placeOrder(
        goodsId: Int,
        payMethod: Int,
        confirmed: Boolean,
        activity: Activity
    ) {
        // 记录待处理订单
        pendingGoodsId = goodsId
        pendingPayMethod = payMethod
        pendingConfirmed = confirmed
        // Resetting both counters gives each new order its full set of re-polls and retries.
        pollCount = 0
        retryCount = 0
        val orderCallback: RespDataCallback<OrderData> = object : RespDataCallback<OrderData> {
            override fun onResponse(
                success: Boolean,
                code: Int,
                msg: String,
                orderData: OrderData?
            ) {
                // Any non-null orderData is routed, whatever success says. routePayment then
                // checks its fields.
                if (orderData != null) {
                    Logger.d("AbstractPayViewModel", "下单响应数据：${MKMP.getInstance().api().gson().toJson(orderData)}")
                    // 路由支付
                    routePayment(activity, orderData)
                } else {
                    payLoading.value = false
                    resetPendingOrder()
                    // A server message containing this fragment is shown as it is. Any other
                    // message is replaced by the generic launch-failure toast.
                    val errorMessage = if (msg.contains("操作太")) msg else "支付发起失败"
                    ToastUtils.show(errorMessage)
                }
            }
        }
        // The channel picked in the dialog decides which API is called, and payMethod is passed
        // through to it. 1 needs WeChat installed, 0 uses Alipay, and any other value clears
        // payLoading without clearing the pending order.
        PayChannelDialog(activity).apply {
            setOnSelectListener {
                payLoading.value = true
                when (it) {
                    1 -> {
                        if (AppUtils.isWXInstalled(activity)) {
                            MKMP.getInstance().api().placeOrderByWxPay(goodsId,
                                confirmed,
                                payMethod,
                                needsAddress(),
                                isRealNameRequired(),
                                usesOriginPrice(),
                                isCouponAllowed(),
                                orderCallback)
                        } else {
                            payLoading.value = false
                            ToastUtils.show("支付发起失败，手机未安装微信")
                        }
                    }
                    0 -> {
                        MKMP.getInstance().api().placeOrderByAlipay(goodsId,
                            confirmed,
                            payMethod,
                            needsAddress(),
                            isRealNameRequired(),
                            usesOriginPrice(),
                            isCouponAllowed(),
                            orderCallback)
                    }
                    else -> {
                        payLoading.value = false
                        ToastUtils.show("不支持此支付方式")
                    }
                }
            }
        }.show()
    }
}
