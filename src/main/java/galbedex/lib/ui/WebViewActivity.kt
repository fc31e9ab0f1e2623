/*
 * Shows a web page whose address and title come from the launching intent, and finishes at once
 * when the address is empty. Addresses are stored with one trailing slash removed, so that
 * currentUrl can be compared with initialUrl; the WebViewClient updates currentUrl on navigation,
 * and so do back presses. The back key walks the web history until currentUrl equals initialUrl
 * again, and only then closes the screen. A loading dialog is shown before the first load, and the
 * WebChromeClient dismisses it once progress reaches 100.
 */
package galbedex.lib.ui

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout

import com.github.commons.util.UiUtils

import galbedex.lib.R
import galbedex.lib.databinding.BasemoduleWebviewActivityBinding

/**
 * H5界面
 */
class WebViewActivity : BaseSimpleBindingActivity<BasemoduleWebviewActivityBinding>() {
    /**
     * Launch address with one trailing slash removed; it stays empty until onCreate reads it, and
     * the back key closes the screen only when currentUrl equals it.
     */
    private var initialUrl = ""

    // 当前URL
    private var currentUrl = ""

    /**
     * Created on first use, which is the show() call in onCreate.
     */
    private val loadDialog by lazy {
        LoadingDialog(this)
    }

    private val webClient = object : WebViewClient() {
        // Handles the string-based callback by loading the trimmed address itself and returning
        // true, so the WebView does not also load the untrimmed one.
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            currentUrl = url ?: ""
            if (currentUrl.endsWith("/")) {
                currentUrl = currentUrl.substring(0, currentUrl.length - 1)
            }
            view?.loadUrl(currentUrl)
            return true
        }

        // Records the trimmed address only on API 24 and above, then returns the base
        // WebViewClient string overload's result rather than the override above, so no loadUrl is
        // issued here.
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                currentUrl = request?.url.toString()
                if (currentUrl.endsWith("/")) {
                    currentUrl = currentUrl.substring(0, currentUrl.length - 1)
                }
            }

            return super.shouldOverrideUrlLoading(view, request?.url.toString())
        }
    }

    private val chromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            // Runs for every page that finishes loading, not only the first one.
            if (newProgress >= 100) {
                loadDialog.dismiss()
            }
        }
    }

    companion object {
        /**
         * Kept in the companion so any WebView can be configured without an activity instance; the
         * two clients are attached after the settings.
         */
        @SuppressLint("SetJavaScriptEnabled")
        fun initWebView(
            webView: WebView,
            webViewClient: WebViewClient,
            webChromeClient: WebChromeClient
        ) {
            webView.settings.run {
                //设置能够解析Javascript
                javaScriptEnabled = true
                allowFileAccess = true
                // File URLs may be loaded, but they cannot reach other file or cross-origin
                // content.
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                // Every load goes to the network and bypasses the cache.
                cacheMode = WebSettings.LOAD_NO_CACHE
                //设置允许缩放，设置了此属性，setBuiltInZoomControls才有效果
                setSupportZoom(true)
                //设置将图片调整到适合WebView的大小
                useWideViewPort = true
                //开启DOM存储
                domStorageEnabled = true
                //是否使用概述模式加载页面
                loadWithOverviewMode = true
                //支持缩放，下面两个设置才有效果
                builtInZoomControls = true
                //隐藏原生的缩放控件
                displayZoomControls = false
                javaScriptCanOpenWindowsAutomatically = true
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
                setSupportMultipleWindows(true)
            }
            webView.setWebChromeClient(webChromeClient)
            webView.setWebViewClient(webViewClient)
        }
    }

    override val layoutId: Int get() = R.layout.basemodule_webview_activity

    override fun onBackPressed() {
        if (currentUrl != initialUrl) {
            if (binding.webView.canGoBack()) {
                val history = binding.webView.copyBackForwardList()
                currentUrl = history.getItemAtIndex(history.currentIndex - 1)?.url?.removeSuffix("/") ?: currentUrl
                binding.webView.goBack()
            } else {
                // With no history left, reloads the start page so that the next back press closes
                // the screen.
                currentUrl = initialUrl
                binding.webView.loadUrl(currentUrl)
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.ivBack.setOnClickListener(::onBackClick)
        binding.tvTitle.text = intent.getStringExtra("title_text")
        (binding.titleBar.layoutParams as ConstraintLayout.LayoutParams).topMargin = UiUtils.getStatusBarHeight() - UiUtils.dp2px(6.0f)
        initialUrl = intent.getStringExtra("url") ?: ""
        // A missing or empty url extra closes the screen before the WebView is set up.
        if (TextUtils.isEmpty(initialUrl)) {
            finish()
            return
        } else if (initialUrl.endsWith("/")) {
            initialUrl = initialUrl.substring(0, initialUrl.length - 1)
        }
        currentUrl = initialUrl
        binding.tvTitle.text = intent.getStringExtra("title_text")
        initWebView(binding.webView, webClient, chromeClient)
        loadDialog.show()
        binding.webView.loadUrl(initialUrl)
    }

    /**
     * The toolbar back icon closes the screen directly and ignores web history, unlike the system
     * back key.
     */
    private fun onBackClick(v: View?) {
        finish()
    }

    override fun useFullScreenMode(): Boolean {
        return true
    }

    override fun useLightMode(): Boolean {
        return true
    }

    override fun onDestroy() {
        // Releases the WebView before the base class tears the activity down.
        binding.webView.destroy()
        super.onDestroy()
    }
}
