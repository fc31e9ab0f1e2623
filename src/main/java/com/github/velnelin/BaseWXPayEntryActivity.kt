/*
 * Receives WeChat SDK callbacks after a payment and turns pay results into an app-wide event.
 * onCreate builds an IWXAPI from the saved config's wxAppId and passes the launching intent to it.
 * onNewIntent does the same for intents that reach a running instance, so the SDK can call onReq
 * or onResp. onResp logs every response, but only a pay response posts a WXPayResult on the
 * default EventBus and closes the activity.
 */
package com.github.velnelin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.github.commons.util.Logger
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import galbedex.lib.app.AppUtils
import galbedex.lib.entity.WXPayResult
import org.greenrobot.eventbus.EventBus

open class BaseWXPayEntryActivity : Activity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A saved config must exist here, because its wxAppId is needed to create the API and a
        // null config throws.
        val config = AppUtils.getAppConfig()!!
        api = WXAPIFactory.createWXAPI(this, config.wxAppId)
        api!!.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the newest intent before the SDK reads it.
        setIntent(intent)
        api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        val sb = StringBuilder("onPayReq, errCode = ").append(req?.type)
        val reqStr = sb.toString()
        Logger.d("BaseWXPayEntryActivity", reqStr)
    }

    override fun onResp(resp: BaseResp?) {
        val builder = StringBuilder("onResp, errCode = ").append(resp?.errCode)
            .append("，errMsg = ").append(resp?.errStr)
            .append ("，openId = ").append(resp?.openId)
            .append("，transaction = ").append(resp?.transaction)
        val respStr = builder.toString()
        Logger.d("BaseWXPayEntryActivity", respStr)

        // Other response types are only logged and leave the activity open.
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(WXPayResult(resp.errCode))
            finish()
        }
    }
}
