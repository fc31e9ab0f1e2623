/*
 * Holds per-app configuration: ids, channel, charge period, feature and payment flags, version,
 * and nested MobTechApp and RefundConfig objects. Every field is nullable and starts null, so an
 * unset flag reads as null rather than false.
 */
package galbedex.lib.entity

import com.google.gson.annotations.SerializedName

class AppConfig {
    var appId: String? = null

    var channel: String? = null

    //是否开启充值
    @SerializedName("isCharge")
    var isCharge: Boolean? = null

    var chargeTimePeriod: String? = null

    var wxAppId: String? = null

    var showAd: Boolean? = null

    var showTrial: Boolean? = null

    var useVerifyCode: Boolean? = null

    var supportAlipay: Boolean? = null

    var supportWechatPay: Boolean? = null

    var deprecated: Boolean? = null

    var version: Int? = null

    var id: Int? = null

    var mobTechApp: MobTechApp? = null

    var refundConfig: RefundConfig? = null
}
