package cn.meltavik.netcall.wxapi

import com.github.velnelin.BaseWXPayEntryActivity

/**
 * 微信支付结果回调
 */
class WXPayEntryActivity : BaseWXPayEntryActivity()
