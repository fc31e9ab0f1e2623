/*
 * Callbacks reporting an ad's display, click, dismissal and failure to load.
 */
package com.github.fendarel.ad

interface AdStateListener {
    /**
     * 展示
     */
    fun onShow()

    /**
     * 点击
     */
    fun onClicked()

    /**
     * 关闭
     */
    fun onDismiss()

    /**
     * 加载失败
     */
    fun onLoadFail()
}
