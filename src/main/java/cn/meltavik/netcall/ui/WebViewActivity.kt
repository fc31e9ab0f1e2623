/*
 * Shows a web page in a WebView under a title bar whose back icon closes the screen. onCreate
 * reads the URL and title from intent extras, applies the shared initWebView settings and loads
 * the URL. UrlRedirectClient writes each intercepted URL into currentUrl, and onBackPressed
 * compares it with initialUrl to choose between going back in the WebView, reloading the first
 * page or leaving.
 */
package cn.meltavik.netcall.ui

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.meltavik.netcall.R
import cn.meltavik.netcall.databinding.WebViewActivityBinding
import galbedex.lib.ui.BaseSimpleBindingActivity

class WebViewActivity: BaseSimpleBindingActivity<WebViewActivityBinding>() {

    private var initialUrl: String = ""
    private var currentUrl: String = ""
    private val webViewClient: UrlRedirectClient = UrlRedirectClient()
    private val chromeClient: ProgressChromeClient = ProgressChromeClient()

    override val layoutId: Int
        get() = R.layout.web_view_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initialUrl = intent.getStringExtra("url") ?: ""
        // A missing extra becomes "", so null and empty both close the screen, and the return
        // stops the WebView from being set up or loaded.
        if (TextUtils.isEmpty(initialUrl)) {
            finish()
            return
        }
        currentUrl = initialUrl
        binding.tvTitle.text = intent.getStringExtra("title")
        initWebView(binding.webView, webViewClient, chromeClient)
        binding.webView.loadUrl(initialUrl)
        binding.ivBack.setOnClickListener {
            finish()
        }
    }

    override fun onDestroy() {
        binding.webView.destroy()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // goBack leaves currentUrl unchanged, so later presses keep walking history until it is
        // empty, then reload initialUrl, and only the press after that closes the activity.
        if (currentUrl != initialUrl) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
            } else {
                currentUrl = initialUrl
                binding.webView.loadUrl(initialUrl)
            }
        } else {
            super.onBackPressed()
        }
    }

    // Keeps navigation inside this WebView and remembers the page being shown
    private inner class UrlRedirectClient: WebViewClient() {
        /**
         * Stores the URL (null becomes "") and loads it in this same view, returning true so the
         * load is handled here.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            currentUrl = url ?: ""
            view?.loadUrl(currentUrl)
            return true
        }

        /**
         * Only API 24+ records the URL; the super call returns WebViewClient's default of false,
         * so the WebView loads the request itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (Build.VERSION.SDK_INT >= 24) {
                currentUrl = request?.url.toString()
            }
            return super.shouldOverrideUrlLoading(view, (request?.url ?: null).toString())
        }
    }

    private class ProgressChromeClient: WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) { }
    }

    companion object {

        /**
         * Shared setup for any WebView: JavaScript and DOM storage on, caching bypassed, wide
         * viewport with pinch zoom but no on-screen controls, then both clients attached.
         */
        @SuppressLint("SetJavaScriptEnabled")
        fun initWebView(webView: WebView, webViewClient: WebViewClient, webChromeClient: WebChromeClient) {
            webView.settings.javaScriptEnabled = true
            webView.settings.allowFileAccess = true
            webView.settings.setAllowFileAccessFromFileURLs(false)
            webView.settings.setAllowUniversalAccessFromFileURLs(false)
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            webView.settings.setSupportZoom(true)
            webView.settings.useWideViewPort = true
            webView.settings.domStorageEnabled = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.builtInZoomControls = true
            webView.settings.displayZoomControls = false
            webView.settings.javaScriptCanOpenWindowsAutomatically = true
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            webView.settings.setSupportMultipleWindows(true)
            webView.webChromeClient = webChromeClient
            webView.webViewClient = webViewClient
        }
    }
}
