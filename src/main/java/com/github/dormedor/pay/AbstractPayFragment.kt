/*
 * A base fragment for payment screens that ties a view model's loading flags and pay result events
 * to abstract hooks, and runs two web-based payment flows in a subclass-supplied WebView. In the
 * wap flow it loads the order's payment body with a Referer header and hands WeChat pay URLs to an
 * outside app. In the h5 flow it registers a JS bridge so the page can start a status query, open
 * a URL or launch a WeChat mini program. isWeChatOpened and isMiniProgramLaunched are set when
 * control leaves for WeChat. onResume then reads them to show a confirm dialog that queries,
 * cancels or retries, and every dialog branch clears both flags.
 */
package com.github.dormedor.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.databinding.ViewDataBinding
import com.github.commons.util.Logger
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import galbedex.lib.entity.EventObserver
import galbedex.lib.ui.BaseBindingFragment
import galbedex.lib.utils.AppUtils
import java.util.HashMap

abstract class AbstractPayFragment<VM : AbstractPayViewModel, B : ViewDataBinding>
    : BaseBindingFragment<VM, B>() {

    abstract fun initViews()
    abstract fun onPaySuccess()
    abstract fun onPayFailure()
    abstract fun showLoading(loadingText: String)
    abstract fun hideLoading()

    /**
     * Set just before a WeChat pay URL is handed to an outside activity, so a second matching URL
     * is not launched again and the WebView stops reloading the payment body.
     */
    protected var isWeChatOpened = false
    /**
     * Set only when the SDK's sendReq accepts the mini program request.
     */
    protected var isMiniProgramLaunched = false

    /**
     * Passed to loadAppGoods when shouldAutoPay is true; null unless a subclass overrides it.
     */
    open fun getPayType(): Int? = null

    abstract fun shouldAutoPay(): Boolean

    abstract fun getWebView(): WebView?

    override fun onDestroy() {
        super.onDestroy()
        // getWebView may return null, in which case there is nothing to destroy.
        getWebView()?.destroy()
    }

    override fun onResume() {
        super.onResume()

        // Both flags share showLoading/hideLoading, so clearing payLoading while a query runs
        // would hide the query spinner; the pay spinner is therefore dropped on return only when
        // no query is in progress.
        if (viewModel.queryLoading.value != true) {
            // 拉起支付 loading 取消
            if (viewModel.payLoading.value == true) {
                viewModel.payLoading.value = false
            }
        }

        val orderId = viewModel.getCurrentOrder()?.orderId
        // The dialog appears only after a hand-off to WeChat and only when the current order has a
        // non-empty id.
        if ((isWeChatOpened || isMiniProgramLaunched) && !orderId.isNullOrEmpty()) {
            val tipsDialog = PayConfirmDialog(requireActivity())
            tipsDialog.setCallback(object : PayConfirmDialog.Callback {
                override fun onConfirm() {
                    isWeChatOpened = false
                    isMiniProgramLaunched = false
                    // The current order is read again at confirm time, not taken from orderId
                    // above.
                    viewModel.queryOrderStatus2(viewModel.getCurrentOrder()!!.orderId!!)
                }

                override fun onCancel() {
                    isWeChatOpened = false
                    isMiniProgramLaunched = false
                }

                override fun onRetry() {
                    isWeChatOpened = false
                    isMiniProgramLaunched = false
                    viewModel.resumePendingOrder(requireActivity())
                }
            })
            tipsDialog.show()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Whichever loading flag changed last decides whether the spinner shows; each flag
        // supplies its own text.
        viewModel.payLoading.observe(viewLifecycleOwner) { paying ->
            if (paying == true) {
                showLoading("支付中...")
            } else {
                hideLoading()
            }
        }
        viewModel.queryLoading.observe(viewLifecycleOwner) { querying ->
            if (querying == true) {
                showLoading("支付结果查询中...")
            } else {
                hideLoading()
            }
        }
        if (shouldAutoPay()) {
            viewModel.loadAppGoods(getPayType())
        }
        viewModel.paySuccessEvent.observe(viewLifecycleOwner, EventObserver {
            onPaySuccess()
        })
        viewModel.payFailEvent.observe(viewLifecycleOwner, EventObserver {
            onPayFailure()
        })
        // Both pay flows are observed only when a web view exists; without one, wapPayEvent and
        // h5PayEvent are never handled.
        getWebView()?.let { webView ->
            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.allowFileAccess = true
            webView.settings.useWideViewPort = true
            webView.settings.blockNetworkImage = false
            webView.settings.blockNetworkLoads = false
            webView.settings.displayZoomControls = false
            webView.settings.builtInZoomControls = true
            webView.settings.setSupportZoom(true)
            webView.settings.setGeolocationEnabled(true)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            webView.settings.setSupportMultipleWindows(true)
            webView.settings.loadWithOverviewMode = true
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            webView.settings.allowUniversalAccessFromFileURLs = false
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.loadWithOverviewMode = true

            // 带 Referer 加载 H5 支付页，拦截微信支付链接
            viewModel.wapPayEvent.observe(viewLifecycleOwner, EventObserver {
                webView.requestFocus()
                val header = HashMap<String, String>()
                // With no current order or no wapUrl, the event is dropped and nothing loads.
                val order = viewModel.getCurrentOrder() ?: return@EventObserver
                val wapUrl = order.wapUrl ?: return@EventObserver
                header["Referer"] = wapUrl
                // The page starts loading before this client is installed, and each event replaces
                // the previous client.
                webView.loadUrl(order.paymentBody!!, header)
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        request: WebResourceRequest?
                    ): Boolean {
                        // The request overload delegates to the string overload, so old and new
                        // API levels share one routing path.
                        return shouldOverrideUrlLoading(view, request?.url?.toString())
                    }

                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        when {
                            url?.startsWith("weixin://wap/pay?") == true
                                    || url?.startsWith("http://weixin/wap/pay") == true -> {
                                Logger.d("AbstractPayFragment", "调起微信支付")
                                if (!isWeChatOpened) {
                                    isWeChatOpened = true
                                    startActivity(
                                        Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(url)
                                        )
                                    )
                                }
                            }
                            url.isNullOrEmpty().not() -> {
                                Logger.e("AbstractPayFragment", "shouldOverrideUrlLoading，url = $url")
                                if (isWeChatOpened.not()) {
                                    view?.loadUrl(order.paymentBody!!, header)
                                }
                            }
                        }
                        return true
                    }
                }
            })

            // 注册 JS 接口后加载支付页
            viewModel.h5PayEvent.observe(viewLifecycleOwner, EventObserver {
                // JavascriptInterface methods run on a WebView background thread rather than the
                // main thread, and each h5PayEvent adds the bridge again under the same name.
                webView.addJavascriptInterface(JsBridge(), "LKLWebObject")
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(
                        view: WebView?,
                        url: String?
                    ): Boolean {
                        Logger.d("AbstractPayActivity", "shouldOverrideUrlLoading，url = $url")
                        // Below API 26 the URL is loaded by hand and the request is consumed. From
                        // 26 on, returning false lets the WebView load it itself.
                        if (Build.VERSION.SDK_INT < 26 && url != null) {
                            view?.loadUrl(url)
                            return true
                        }
                        return false
                    }
                }
                val order = viewModel.getCurrentOrder() ?: return@EventObserver
                webView.loadUrl(order.paymentBody!!)
            })
        }
    }

    // 定义与JS交互的类
    private inner class JsBridge {
        // 定义了在JS里面执行的JS方法
        @JavascriptInterface
        fun payNow() {
            // 查询订单支付状态
            val orderId = viewModel.orderId
            // This skips an empty order id and does not start a second query while one is running.
            if (orderId.isNotEmpty() && viewModel.queryLoading.value != true) {
                viewModel.queryOrderStatus2(orderId)
            }
        }

        @JavascriptInterface
        fun openUrl(url: String?) {
            // Component and selector are cleared and BROWSABLE is added, so only the action,
            // category and URI decide which activity opens the link.
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.component = null
            intent.selector = null
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        // 调起微信小程序支付前端逻辑
        @JavascriptInterface
        fun launchMiniProgram(userName: String?, path: String?, extData: String?, miniPrType: Int) {
            // A new API instance is created on each call using the app's WeChat id. extData is
            // accepted but not put on the request.
            val wxApi = WXAPIFactory.createWXAPI(requireActivity(), AppUtils.getWxAppId())
            val req = WXLaunchMiniProgram.Req()
            req.userName = userName
            req.path = path
            req.miniprogramType = miniPrType
            // On success, the flag makes the next onResume show the confirm dialog. On failure,
            // handlePayFailure is called instead.
            if (wxApi.sendReq(req)) {
                isMiniProgramLaunched = true
                Logger.d(
                    "AbstractPayActivity",
                    "调起微信小程序支付成功，path = $path，userName = $userName"
                )
            } else {
                viewModel.handlePayFailure()
                Logger.e(
                    "AbstractPayActivity",
                    "调起微信小程序支付失败，path = $path，userName = $userName"
                )
            }
        }
    }
}
