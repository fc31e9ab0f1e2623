package cn.meltavik.netcall.wxapi

import com.github.dormedor.BaseWXEntryActivity
import galbedex.lib.app.AppUtils

/**
 * The lookup yields null when app info is missing or has no WeiXin entry.
 */
class WXEntryActivity : BaseWXEntryActivity() {
    // App key of the WeiXin open platform entry in the app info, if any
    override fun getCustomAppId() =
        AppUtils.getAppConfig()?.wxAppId
}
