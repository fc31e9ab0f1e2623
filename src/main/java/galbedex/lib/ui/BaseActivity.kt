/*
 * Base activity that draws the layout under a transparent status bar and picks the status-bar icon
 * style from two overridable hooks. onCreate applies the system UI flags and clears the status-bar
 * colour. Each setContentView overload then calls afterSetContentView, which by default makes the
 * first content child fit system windows so it is padded below the status bar. Subclasses override
 * useFullScreenMode and useLightMode to change the values taken from MKMP.defaultTheme.
 */
package galbedex.lib.ui

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import galbedex.lib.MKMP

/**
 * 快速设置styleLightMode、statusBarColor等
 */
@Keep
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Below API 23, or in full-screen mode, nothing is set and the layout stays under the status
     * bar; if the content view has no child yet, the call does nothing.
     */
    private fun fitWindow() {
        //6.0才支持
        if (Build.VERSION.SDK_INT < 23 || useFullScreenMode()) {
            return
        }
        val mContentView = findViewById<View>(Window.ID_ANDROID_CONTENT);
        if (mContentView is ViewGroup) {
            val mChildView = mContentView.getChildAt(0)
            if (mChildView != null) {
                mChildView.fitsSystemWindows = true
            }
        }
    }

    private fun setStatusBarStyle(dark: Boolean) {
        if (Build.VERSION.SDK_INT >= 23) {
            //这句很重要，否则可能不是全屏状态，而导致上面设置了状态栏背景颜色，但是进入app后状态栏不会有背景的展示
            // 同时页面布局要设置 android:fitsSystemWindows="true"
            window.decorView.systemUiVisibility = if (dark) {
                // The assignment replaces any earlier flags; with true, LIGHT_STATUS_BAR gives
                // dark status-bar icons for a light background.
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            } else {
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarStyle(useLightMode())
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        afterSetContentView()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        afterSetContentView()
    }

    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        afterSetContentView()
    }


    protected open fun afterSetContentView() {
        fitWindow()
    }

    /**
     * 使用沉浸模式
     * 将让状态栏的背景透明，布局深入到状态栏显示
     * @see fitWindow 设置fitsSystemWindows属性，让顶部的xml绕过statusBar
     */
    protected open fun useFullScreenMode(): Boolean {
        return MKMP.defaultTheme.fullScreen
    }

    /**
     * 使用了全屏模式的基础上
     * 让状态栏的文字颜色在白色背景上显示 （黑色文字）
     */
    protected open fun useLightMode(): Boolean {
        return MKMP.defaultTheme.lightMode
    }

}
