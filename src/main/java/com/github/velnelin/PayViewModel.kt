/*
 * Drives a purchase from the goods list to a confirmed payment and reports the outcome through
 * LiveData. loadGoods fills goods and preselects its first item. placeOrder picks the given or
 * checked goods id and creates an order, and pay routes that order by payMethod to Alipay or
 * WeChat. The Alipay call runs on the executor and polls the server on status 9000. The WeChat
 * path launches the app and waits for onWXPayResult, which arrives through EventBus once onCreate
 * has registered this model.
 */
package com.github.velnelin

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.alipay.sdk.app.PayTask
import com.github.commons.util.Logger
import com.github.commons.util.ToastUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import galbedex.lib.MKMP
import galbedex.lib.app.AppUtils
import galbedex.lib.callback.DataCallback
import galbedex.lib.callback.SimpleCallback
import galbedex.lib.entity.AliPayResult
import galbedex.lib.entity.Event
import galbedex.lib.entity.Goods
import galbedex.lib.entity.OrderData
import galbedex.lib.entity.WXPayResult
import galbedex.lib.entity.WxPayAppOrderResult
import galbedex.lib.ui.BaseViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.concurrent.Executors

open class PayViewModel : BaseViewModel() {

    /**
     * Counts retries while the server reports the order as unpaid. Each new order starts it at 0,
     * and it stops further polling once it reaches 10.
     */
    private var queryCount = 0
    /**
     * Counts retries after failed status requests. placeOrder resets it, and it is not reset when
     * a request succeeds.
     */
    private var queryFailCount = 0

    val loading = MutableLiveData<Boolean>()

    val goods = MutableLiveData<List<Goods>>().also { it.value = emptyList() }

    // 支付成功
    val paySuccess = MutableLiveData<Event<Unit>>()

    // 需要登录
    val loginRequire = MutableLiveData<Event<Unit>>()

    // 支付结果查询失败
    val payResultQueryFail = MutableLiveData<Event<Unit>>()

    /**
     * Order id of the WeChat payment in flight, or empty when there is none. onWXPayResult polls
     * the server only while it is non-empty.
     */
    private var activeOrderId = ""
    /**
     * Runs the Alipay payV2 call and the one-second sleeps between status polls off the calling
     * thread.
     */
    private val executor = Executors.newCachedThreadPool()

    /**
     * Fetches the user profile before a payment outcome is shown. On success it runs the given
     * action, otherwise it raises loginRequire instead. loading is cleared in both cases.
     */
    private fun checkPayResultByRelogin(runnable: Runnable) {
        MKMP.api().getUserProfile(object : SimpleCallback {
            override fun onResponse(success: Boolean, code: Int, msg: String) {
                loading.value = false
                if (success) {
                    runnable.run()
                } else {
                    loginRequire.value = Event(Unit)
                }
            }
        })
    }

    /**
     * Writes the payment data's app id into the saved config when it differs.
     * BaseWXPayEntryActivity builds its API from that config, so this keeps it on the same id as
     * the request.
     */
    private fun checkWxAppId(wxAppId: String) {
        AppUtils.getAppConfig()!!.apply {
            if (this.wxAppId != wxAppId) {
                // 更新微信AppId
                this.wxAppId = wxAppId
                AppUtils.saveAppConfig(this)
            }
        }
    }

    /**
     * 支付
     */
    private fun pay(activity: Activity, orderData: OrderData) {
        // A missing payment body or order id stops the flow before any SDK call.
        if (TextUtils.isEmpty(orderData.paymentBody) || TextUtils.isEmpty(orderData.orderId)) {
            // 发起支付失败
            ToastUtils.showShort("付款失败")
            loading.value = false
            return
        }
        // 0：支付宝，1：微信
        when (orderData.payMethod) {
            0 -> payWithAli(activity, orderData)
            1 -> payWithWechat(activity, orderData)
            else -> {
                // 发起支付失败
                ToastUtils.showShort("付款失败")
                loading.value = false
            }
        }
    }

    /**
     * 支付宝支付
     */
    private fun payWithAli(activity: Activity, orderData: OrderData) {
        executor.execute(object : Runnable {
            override fun run() {
                val alipay = PayTask(activity)
                // payV2 is a blocking call, which is why it runs on the executor. Its raw result
                // is parsed by AliPayResult.
                val rst = alipay.payV2(orderData.paymentBody!!, true)

                val aliPayResult = AliPayResult(rst)
                // Only status 9000 counts as paid, and even then the server is polled to confirm
                // it.
                if ("9000" == aliPayResult.resultStatus) {
                    // 支付成功
                    queryPayResult(orderData.orderId!!)
                } else {
                    // 取消订单
                    MKMP.api().cancelOrder(orderData.orderId!!)

                    // 其它状态，提示用户
                    var msg = "付款失败"
                    // Every status other than 9000 cancels the order. Only 6001 changes the toast
                    // text; the other cases differ only in what they log.
                    when(aliPayResult.resultStatus){
                        /** 订单支付失败  */
                        "4000" -> {
                            Logger.e("SelectVipViewModel", "订单支付失败，${aliPayResult.memo}，${aliPayResult.result}")
                        }
                        /** 重复请求  */
                        "5000" -> {
                            Logger.e("SelectVipViewModel", "订单支付失败，重复请求")
                        }
                        /** 用户中途取消  */
                        "6001" -> {
                            Logger.e("SelectVipViewModel", "订单支付失败，用户取消")
                            msg = "付款已取消"
                        }
                        /** 网络连接出错  */
                        "6002" -> {
                            Logger.e("SelectVipViewModel", "订单支付失败，网络错误")
                        }
                        /** 其它支付错误  */
                        "其它" -> {
                            Logger.e("SelectVipViewModel", "订单支付失败，其它支付错误")
                        }
                        else -> {
                            Logger.e("SelectVipViewModel", "订单支付失败，未知错误")
                        }
                    }

                    // This code runs on a worker thread, so the loading reset is set from the
                    // activity's UI thread.
                    activity.runOnUiThread(object : Runnable {
                        override fun run() {
                            loading.value = false
                        }
                    })

                    ToastUtils.showShort(msg)
                }
            }
        })
    }

    /**
     * 微信支付
     */
    private fun payWithWechat(activity: Activity, orderData: OrderData) {
        // 记录订单id
        this.activeOrderId = orderData.orderId!!
        // Parsing, the config update and the launch share one try, so any exception cancels the
        // recorded order and clears activeOrderId.
        try {
            val gson = MKMP.api().getGson()
            val data = gson.fromJson(orderData.paymentBody!!, WxPayAppOrderResult::class.java)
            // 保持配置中的微信AppId与支付数据一致
            checkWxAppId(data.appId)
            // 支付对象
            val msgApi = WXAPIFactory.createWXAPI(activity, data.appId)
            val request = PayReq().apply {
                appId = data.appId
                partnerId = data.partnerId
                prepayId = data.prepayId
                packageValue = data.packageValue
                nonceStr = data.nonceStr
                timeStamp = data.timeStamp
                sign = data.sign
            }
            // A true result only means the request was handed to WeChat. The payment outcome comes
            // later through onWXPayResult.
            if (msgApi.sendReq(request)) {
                Logger.d("PayViewModel", "微信支付调起成功")
            } else {
                // 取消订单
                MKMP.api().cancelOrder(this.activeOrderId)

                loading.value = false
                activeOrderId = ""
                ToastUtils.showShort("付款失败")
                Logger.e("PayViewModel", "微信支付调起失败，原始数据：${orderData.paymentBody}，反序列化后：${MKMP.api().getGson().toJson(data)}")
            }
        } catch (e: Exception) {
            // 取消订单
            MKMP.api().cancelOrder(this.activeOrderId)

            activeOrderId = ""
            loading.value = false

            Logger.e("PayViewModel", "微信支付数据解析异常：${e.message}")
            ToastUtils.showShort("付款失败")
        }
    }

    private fun queryPayResult(orderId: String, quietly: Boolean = false) {
        MKMP.api().getOrderStatus(orderId, object : DataCallback<String> {
            // When quietly is true the response is ignored, with no state change or retry.
            override fun onResponse(success: Boolean, code: Int, msg: String, data: String?) {
                if (quietly) {
                    return
                }
                if (success) {
                    // The status string picks the branch. For example, unpaid retries while
                    // queryCount is 0 to 9, so the eleventh unpaid reply falls through to the
                    // final else and raises payResultQueryFail.
                    if (data == "success") {
                        // 支付成功
                        activeOrderId = ""
                        // A confirmed payment is reported only after the profile refresh succeeds,
                        // otherwise a login is requested.
                        checkPayResultByRelogin(Runnable {
                            paySuccess.value = Event(Unit)
                        })
                    } else if (data == "closed") {
                        // 支付超时
                        activeOrderId = ""
                        loading.value = false
                        ToastUtils.showShort("支付超时")
                    } else if (data == "refund") {
                        // 订单被取消
                        activeOrderId = ""
                        loading.value = false
                        ToastUtils.showShort("付款已取消")
                    } else if (data == "unpaid" && queryCount < 10) {
                        // 继续查询
                        executor.execute(object : Runnable {
                            override fun run() {
                                // The sleep and the retry both run on an executor thread, so
                                // attempts are spaced at least one second apart.
                                Thread.sleep(1000)
                                queryCount++
                                queryPayResult(orderId)
                            }
                        })
                    } else {
                        activeOrderId = ""
                        loading.value = false

                        Logger.e("PayViewModel", "支付结果查询失败：$msg")

                        payResultQueryFail.value = Event(Unit)
                    }
                } else {
                    // Failures at counts 0, 1 and 2 are retried and the next one ends polling,
                    // which allows at most four failed requests per order.
                    if (queryFailCount >= 3) {
                        activeOrderId = ""
                        loading.value = false

                        Logger.e("PayViewModel", "支付结果查询次数已达上限")
                        // Even after giving up, payResultQueryFail is raised only if the profile
                        // fetch succeeds; otherwise loginRequire is raised.
                        checkPayResultByRelogin(Runnable {
                            payResultQueryFail.value = Event(Unit)
                        })
                    } else {
                        executor.execute(object : Runnable {
                            override fun run() {
                                Thread.sleep(1000)
                                queryFailCount++
                                queryPayResult(orderId)
                            }
                        })
                    }
                }
            }
        })
    }

    fun loadGoods() {
        loading.value = true
        MKMP.api().getGoodsList(object : DataCallback<List<Goods>> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: List<Goods>?) {
                loading.value = false
                // A null or empty reply leaves goods unchanged, so placeOrder may then find no
                // checked item.
                if (!data.isNullOrEmpty()) {
                    // 默认选中第一项
                    data[0].checked = true

                    goods.value = data
                }
            }
        })
    }

    override fun onCreate(owner: LifecycleOwner) {
        // The check avoids a second register call for the same subscriber, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        EventBus.getDefault().unregister(this)
    }

    /**
     * 微信付款回调
     */
    @Subscribe
    fun onWXPayResult(result: WXPayResult) {
        // -2 is the WeChat SDK's user-cancel code. With any other code, an order in flight is
        // checked with the server rather than taken as paid.
        if (result.code == -2) {
            // 用户主动取消付款，取消订单
            MKMP.api().cancelOrder(this.activeOrderId)

            // 用户点击取消
            ToastUtils.showShort("付款已取消")
            loading.value = false
        } else if (this.activeOrderId.isNotEmpty()) {
            // 需要查询一次支付结果
            queryPayResult(this.activeOrderId)
        }
    }

    /**
     * A goodsId of -1 means the checked item in goods is used instead. If no item is checked, no
     * order is created.
     */
    fun placeOrder(activity: Activity, goodsId: Int = -1) {
        var actualGoodsId = goodsId
        // 下单
        if (actualGoodsId == -1) {
            for (item in goods.value!!) {
                if (item.checked) {
                    actualGoodsId = item.id!!
                    break
                }
            }
        }
        if (actualGoodsId == -1) {
            ToastUtils.showShort("支付发起失败")
            return
        }
        // Both poll counters restart for each new order.
        queryCount = 0
        queryFailCount = 0
        loading.value = true
        MKMP.api().createOrder(actualGoodsId, object : DataCallback<OrderData> {
            override fun onResponse(success: Boolean, code: Int, msg: String, data: OrderData?) {
                // loading is cleared as soon as the order reply arrives, before the payment flow
                // starts.
                loading.value = false
                if (data != null) {
                    pay(activity, data)
                } else {
                    ToastUtils.showShort("支付发起失败")
                }
            }
        })
    }
}
