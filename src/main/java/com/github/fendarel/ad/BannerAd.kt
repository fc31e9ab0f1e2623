/*
 * Base for banner panels: subclasses load the ad into container, and saveDisplayTime records when
 * it showed so AdProvider can enforce the banner interval.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.view.ViewGroup

import java.lang.ref.WeakReference

/**
 * Banner广告面板
 */
abstract class BannerAd(
    account: AdAccount,
    activity: Activity,
    protected val container: ViewGroup,
    logger: AdLogger
) : BaseAd(account, logger) {

    /**
     * Held weakly so this panel does not keep the activity alive.
     */
    protected val weakActivity = WeakReference(activity)


    /**
     * 是否当前广告面板已经成功展示
     */
    fun isShowing(): Boolean {
        // Any child view in the container counts as showing.
        return container.childCount > 0
    }

    /**
     * 记录显示时间
     */
    protected fun saveDisplayTime() {
        ShowHistory.setDisplayTime(
            (account.id ?: throw NullPointerException()),
            "banner",
            System.currentTimeMillis()
        )
    }

    /**
     * Banner广告是否拉取失败
     */
    abstract fun isLoadFailed(): Boolean

    /**
     * 加载广告
     */
    abstract fun load()
}
