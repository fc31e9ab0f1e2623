/*
 * Shows course pages in a WebView whose settings are fixed in the constructor, and bridges them to
 * native code through PanoCoursePageFactory using the handle from setNativeHandle. URLs passed to
 * shouldInterceptRequest are decoded and reported with onUrlChange, and page script can resize the
 * view through setContentHeight on the "android" interface. applyTransform and setOffset move and
 * scale the view and record those values. saveSnapshot later uses them to crop a JPEG of the
 * visible region before reporting the file with onSnapshotComplete.
 */
package com.welvavia.rtc.api;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welvavia.rtc.impl.PanoCoursePageFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import video.pano.rtc.impl.PLogger;

public class PanoWebView extends WebView {

    private final static String TAG = "PanoWebView";

    private String pageId;
    private long nativeHandle;

    /**
     * Recorded by applyTransform and setOffset for saveSnapshot's cropping. They hold the values
     * applied to the view, with translations already negated.
     */
    private float scaleFactor = 1.0f;
    private float translationX = 0.0f;
    private float translationY = 0.0f;

    private class PageViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // The base WebViewClient forwards this overload to the String one below, so
            // request-based calls are reported too.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            try {
                // URLDecoder turns escapes such as %20, and also '+', into spaces. A malformed
                // escape throws IllegalArgumentException, which is logged and skips the report
                // while the load continues.
                String realUrl = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
                PanoCoursePageFactory.onUrlChange(nativeHandle, realUrl);
            } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                PLogger.logWarning(TAG, "decode url(" + url + ") err : " + ex.getMessage());
            }

            // Returning the base result, null, lets the WebView load the resource itself.
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }
    }

    public PanoWebView(Context context) {
        this(context, null);
    }

    public PanoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        configureSettings();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings() {
        WebSettings settings = getSettings();

        settings.setSupportZoom(false);
        int fontSizePercent = 100;
        // Text zoom is pinned at 100 percent, so the system font size does not change the page
        // layout.
        if (settings.getTextZoom() != fontSizePercent) {
            settings.setTextZoom(fontSizePercent);
        }

        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setBuiltInZoomControls(false);
        settings.setPluginState(WebSettings.PluginState.ON);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setDefaultTextEncodingName("utf-8");
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(true);


        settings.setAppCacheEnabled(false);
        // Every load goes to the network rather than the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(false);

        setWebChromeClient(new WebChromeClient());
        setWebViewClient(new PageViewClient());

        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");

        // Exposes this object to page script as window.android. On API 17 and later, only methods
        // annotated @JavascriptInterface, such as setContentHeight, are callable.
        addJavascriptInterface(this, "android");
    }

    public void releaseView() {
        // clearCache(true) also deletes disk files; after destroy the view must not be used.
        clearCache(true);
        clearHistory();
        destroy();
    }

    @JavascriptInterface
    public void setContentHeight(final float height) {
        // Script calls arrive on a WebView background thread, so the layout change is posted to
        // the UI thread.
        post(() -> applyHeight(height));
    }

    private void applyHeight(float height) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Rounds to the nearest pixel, so 300.6 becomes 301. Needs the view to already have layout
        // params from a parent.
        layoutParams.height = (int) (height + 0.5f);
        setLayoutParams(layoutParams);
    }

    public void setOffset(float offsetX, float offsetY) {
        setTranslationX(offsetX);
        setTranslationY(offsetY);
        this.translationX = offsetX;
        this.translationY = offsetY;
    }

    public String getPageId() {
        return pageId;
    }

    public void applyTransform(float sf, float tx, float ty) {
        // A pivot at the top-left corner makes scale and translation compose simply: content point
        // p appears at p*sf - t.
        setPivotX(0);
        setPivotY(0);
        setScaleX(sf);
        setScaleY(sf);
        setTranslationX(-tx);
        setTranslationY(-ty);
        scaleFactor = sf;
        translationX = -tx;
        translationY = -ty;
    }

    /**
     * Without a transform, crops the largest centered area with the first size's aspect ratio; for
     * example a 1000x800 view with a first size of 1600x900 gives a 1000x562 area at y=119. With a
     * transform, crops the unscaled visible region. Native code is notified only when the file
     * is written.
     */
    public void saveSnapshot(String filePath, boolean usingTransform, int firstWidth, int firstHeight) {
        int screenWidth = getWidth();
        int screenHeight = getHeight();
        Bitmap bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        // draw renders the content at the view's own size without its scale and translation, so
        // the transform branch maps the visible area back into this unscaled bitmap.
        draw(new Canvas(bitmap));
        int finalWidth = 0;
        int finalHeight = 0;
        int finalOffsetX = 0;
        int finalOffsetY = 0;
        if (!usingTransform) {
            int firstRatio = firstWidth * screenHeight;
            int secondRatio = screenWidth * firstHeight;
            if (firstRatio > secondRatio) {
                finalWidth = screenWidth;
                finalHeight = secondRatio / firstWidth;
                finalOffsetX = 0;
                finalOffsetY = (screenHeight - finalHeight) / 2;
            } else {
                finalHeight = screenHeight;
                finalWidth = firstRatio / firstHeight;
                finalOffsetX = (screenWidth - finalWidth) / 2;
                finalOffsetY = 0;
            }
        } else {
            // Example: a 1000x800 view with sf 2, tx 200 and ty 100 gives an offset of (100, 50)
            // and a size of min(500, 900) x min(400, 750) = 500x400. The clamps keep the rectangle
            // inside the bitmap and at least 1 pixel.
            finalOffsetX = Math.min(Math.max(0, (int) (-translationX / scaleFactor)), screenWidth - 1);
            finalOffsetY = Math.min(Math.max(0, (int) (-translationY / scaleFactor)), screenHeight - 1);
            finalWidth = Math.max(1, Math.min((int) (screenWidth / scaleFactor), screenWidth - finalOffsetX));
            finalHeight = Math.max(1, Math.min((int) (screenHeight / scaleFactor), screenHeight - finalOffsetY));
        }

        bitmap = Bitmap.createBitmap(bitmap, finalOffsetX, finalOffsetY, finalWidth, finalHeight);
        try {
            File outFile = new File(filePath);
            // Quality is 85, and try-with-resources closes the stream before native code is told
            // the path.
            try (FileOutputStream fileOutputStream = new FileOutputStream(outFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fileOutputStream);
            }

            PanoCoursePageFactory.onSnapshotComplete(nativeHandle, filePath);
        } catch (IOException ex) {
        }
    }

    public void setNativeHandle(long handle) {
        this.nativeHandle = handle;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
