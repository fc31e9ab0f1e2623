/*
 * Base activity that runs a payment flow driven by its view model. It maps two loading flags to
 * one loading indicator, can load goods on create, and passes success and failure events to
 * subclass hooks. It also shows wap or H5 payment pages in the subclass's WebView. Two flags
 * record that a wallet app or mini program was launched, and onResume reads them when the user
 * comes back to show a confirmation dialog. Subclasses supply the WebView, the auto-pay choice,
 * the view setup and the loading and result hooks.
 */
package com.github.dormedor.pay

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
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
import galbedex.lib.ui.BaseBindingActivity
import galbedex.lib.utils.AppUtils

abstract class AbstractPayActivity<VM : AbstractPayViewModel, B : ViewDataBinding> : BaseBindingActivity<VM, B>() {

    /**
     * If this returns null, onCreate skips all WebView setup and the wap and H5 observers, so only
     * the loading, auto-pay and result observers are registered.
     */
    abstract val webView: WebView?

    private var externalPayStarted = false

    /**
     * Set only by JsBridge.launchMiniProgram after sendReq returns true, and read together with
     * externalPayStarted in onResume.
     */
    private var miniProgramPayStarted = false

    /**
     * The wap client sets this before starting the external wallet intent, and every
     * PayConfirmDialog callback clears it.
     */
    protected var isExternalPayStarted : Boolean
        get() = externalPayStarted
        set(value) {
            externalPayStarted = value
        }

    protected var isMiniProgramPayStarted : Boolean
        get() = miniProgramPayStarted
        set(value) {
            miniProgramPayStarted = value
        }

    /**
     * Passed to loadAppGoods when isAutoPay is true; it stays null unless a subclass overrides it.
     */
    open val payMode : Int? = null

    abstract fun isAutoPay(): Boolean

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initViews()

        // Both flags drive the same showLoading and hideLoading pair, so a false from either flag
        // hides the indicator even while the other flag is still true.
        viewModel.payLoading.observe(this) {
            if (it == true) {
                showLoading("支付中...")
            } else {
                hideLoading()
            }
        }
        viewModel.queryLoading.observe(this) {
            if (it == true) {
                showLoading("支付结果查询中...")
            } else {
                hideLoading()
            }
        }

        if (isAutoPay()) {
            viewModel.loadAppGoods(payMode)
        }

        // A success event calls onPayRetry, not a separate success hook.
        viewModel.paySuccessEvent.observe(this, EventObserver {
            onPayRetry()
        })
        viewModel.payFailEvent.observe(this, EventObserver {
            onPayFailed()
        })

        // This local copy lets the lambdas below capture one non-null WebView instead of reading
        // the abstract property again.
        val webView = webView
        if (webView != null) {
            val settings = webView.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowFileAccess = true
            settings.useWideViewPort = true
            settings.blockNetworkImage = false
            settings.blockNetworkLoads = false
            settings.displayZoomControls = false
            settings.builtInZoomControls = true
            settings.setSupportZoom(true)
            settings.setGeolocationEnabled(true)
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
            settings.setSupportMultipleWindows(true)
            settings.loadWithOverviewMode = true
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            settings.setAllowUniversalAccessFromFileURLs(false)
            settings.setAllowFileAccessFromFileURLs(false)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.loadWithOverviewMode = true

            // For a wap payment, paymentBody is loaded with a Referer header equal to wapUrl. If
            // there is no current order or no wapUrl, the handler returns without loading
            // anything.
            viewModel.wapPayEvent.observe(this, EventObserver {
                webView.requestFocus()

                val headerMap = HashMap<String, String>()
                val order = viewModel.currentOrder ?: return@EventObserver

                val url = order.wapUrl ?: return@EventObserver
                headerMap["Referer"] = url
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        if (url?.startsWith("weixin://wap/pay?") == true || url?.startsWith("http://weixin/wap/pay") == true) {
                            Logger.d("AbstractPayActivity", "调起微信支付")
                            if (isExternalPayStarted) {
                                // 该页面已经跳转过微信支付了，不再跳转
                            } else {
                                isExternalPayStarted = true
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                startActivity(intent)
                            }
                        } else if (url != null && url.isNotEmpty()) {
                            Logger.e("AbstractPayActivity", "shouldOverrideUrlLoading，url = $url")
                            if (isExternalPayStarted) {
                                return true
                            }
                            view?.loadUrl(order.paymentBody!!, headerMap)
                        }
                        return true
                    }

                    // The request overload passes to the string overload, so both callback paths
                    // apply the same rule.
                    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                        val url = request?.url?.toString()
                        return shouldOverrideUrlLoading(view, url)
                    }
                }

                webView.loadUrl(order.paymentBody!!, headerMap)
            })

            // For an H5 payment, JsBridge is registered as "LKLWebObject" and a new client is
            // installed on each event. Below API 26 the client loads the URL itself and returns
            // true; on API 26 and later it returns false so the WebView loads it.
            viewModel.h5PayEvent.observe(this, EventObserver {
                webView.addJavascriptInterface(JsBridge(), "LKLWebObject")
                webView.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                        Logger.d("AbstractPayActivity", "shouldOverrideUrlLoading，url = $url")
                        return if (Build.VERSION.SDK_INT < 26 && url != null) {
                            view?.loadUrl(url)
                            true
                        } else {
                            false
                        }
                    }
                }
                // The bridge and client stay installed even when there is no current order and
                // nothing is loaded.
                val order = viewModel.currentOrder ?: return@EventObserver
                webView.loadUrl(order.paymentBody!!)
            })
        }
    }

    abstract fun initViews()

    abstract fun showLoading(msg: String)

    abstract fun hideLoading()

    abstract fun onPayRetry()

    abstract fun onPayFailed()

    override fun onDestroy() {
        super.onDestroy()

        // The view is destroyed after super.onDestroy.
        webView?.destroy()
    }

    override fun onResume() {
        super.onResume()

        // This clears payLoading on return from the payment app, but only when no status query is
        // running, so a query's loading indicator is not hidden.
        if (viewModel.queryLoading.value != true && viewModel.payLoading.value == true) {
            // 从支付页面回到APP时，将该值设为false。
            viewModel.payLoading.value = false
        }

        val orderId = viewModel.currentOrder?.orderId
        // 支付调起成功后(externalPayStarted为true)，自动显示支付确认框
        if ((externalPayStarted || miniProgramPayStarted) && orderId?.isNotEmpty() == true) {
            val dialog = PayConfirmDialog(this)
            dialog.callback = object : PayConfirmDialog.Callback {
                override fun onConfirm() {
                    externalPayStarted = false
                    miniProgramPayStarted = false
                    // This reads currentOrder again, and the !! operators throw if the order or
                    // its id is now null.
                    viewModel.queryOrderStatus2(viewModel.currentOrder!!.orderId!!)
                }

                override fun onResumePending() {
                    externalPayStarted = false
                    miniProgramPayStarted = false
                    viewModel.resumePendingOrder(this@AbstractPayActivity)
                }

                override fun onCancel() {
                    externalPayStarted = false
                    miniProgramPayStarted = false
                }
            }
            dialog.show()
        }
    }

    /**
     * WebView calls these methods from page script on its JavaScript thread, not the main thread.
     */
    inner class JsBridge {

        @JavascriptInterface
        fun queryOrder() {
            // This uses viewModel.orderId rather than currentOrder. The query is skipped when the
            // id is empty or a query is already loading.
            val orderId = viewModel.orderId
            if (orderId.isNotEmpty()) {
                if (viewModel.queryLoading.value != true) {
                    viewModel.queryOrderStatus2(orderId)
                }
            }
        }

        @JavascriptInterface
        fun openUrl(url: String?) {
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK starts the activity for whatever URL the page script passes in.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse(url)
            startActivity(intent)
        }

        @JavascriptInterface
        fun launchMiniProgram(userName: String?, path: String?, extInfo: String?, miniProgramType: Int) {
            // A new API instance is created on each call using AppUtils.getWxAppId(). If sendReq
            // returns true, the flag is set and onResume will ask for confirmation; if it returns
            // false, handlePayFailure is called instead.
            val iwxapi = WXAPIFactory.createWXAPI(this@AbstractPayActivity, AppUtils.getWxAppId())

            val req = WXLaunchMiniProgram.Req()
            req.userName = userName // 填小程序原始id
            req.path = path  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = miniProgramType // 可选打开 开发版，体验版和正式版
            if (iwxapi.sendReq(req)) {
                isMiniProgramPayStarted = true
                Logger.d("AbstractPayActivity", "调起微信小程序支付成功，path = $path，userName = $userName")
            } else {
                viewModel.handlePayFailure()
                Logger.e("AbstractPayActivity", "调起微信小程序支付失败，path = $path，userName = $userName")
            }
        }
    }
}
