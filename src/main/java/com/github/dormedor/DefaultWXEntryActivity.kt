/*
 * Receives callbacks from the WeChat open SDK and rebroadcasts them over EventBus. onCreate and
 * onNewIntent hand the launching intent to an IWXAPI, which calls back onReq or onResp. onResp
 * posts a WXPayResult for pay responses and a WXAuthResult for every other type, then finishes the
 * activity. The API object is created only when an app id resolves, so without one no intent is
 * handled.
 */
package com.github.dormedor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.github.dormedor.entity.WXAuthResult
import com.github.dormedor.entity.WXPayResult
import com.github.commons.util.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import galbedex.lib.app.AppUtils
import org.greenrobot.eventbus.EventBus

/**
 * 默认微信授权支付界面
 */
open class DefaultWXEntryActivity : Activity(), IWXAPIEventHandler {
    /**
     * Null until onCreate resolves a non-empty app id; while it is null, onNewIntent skips
     * handling.
     */
    private var wxApi: IWXAPI? = null

    open fun getAppId(): String? {
        return AppUtils.getAppConfig()?.wxAppId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the app config id when the override yields null or an empty string.
        val appId = if (!getAppId().isNullOrEmpty()) getAppId() else AppUtils.getAppConfig()?.wxAppId
        if (!appId.isNullOrEmpty()) {
            wxApi = WXAPIFactory.createWXAPI(this, appId)
            wxApi!!.handleIntent(intent, this)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the new one, then lets the SDK
        // dispatch it.
        setIntent(intent)
        wxApi?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        Logger.d("BaseWXEntryActivity", "onPayReq, errCode = ${req?.type}")
    }

    override fun onResp(resp: BaseResp?) {
        Logger.d(
            "BaseWXEntryActivity",
            "onResp, errCode = ${resp?.errCode}，errMsg = ${resp?.errStr}，openId = ${resp?.openId}，type = ${resp?.type}，" +
                    "transaction = ${resp?.transaction}"
        )
        // Pay responses carry only the error code; other response types pass the whole response
        // object.
        if (resp != null) {
            if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
                EventBus.getDefault().post(WXPayResult(resp.errCode))
            } else {
                EventBus.getDefault().post(WXAuthResult(resp))
            }
        }
        // Runs even when resp is null, so every response closes the activity.
        finish()
    }
}
