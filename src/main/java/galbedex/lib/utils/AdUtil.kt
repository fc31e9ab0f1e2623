/*
 * Converts an AdData config into an EasyAdsData through EasyAdsData.Builder, copying GroMore app
 * entries, ad codes, show controls and other ad apps in that order and replacing nulls with
 * defaults. A failure in build() yields null instead of throwing, so callers must handle a missing
 * result.
 */
package galbedex.lib.utils

import galbedex.lib.MKMP
import galbedex.lib.entity.AdData
import org.nordaren.easyads.e_2
import org.nordaren.easyads.bean.EasyAdsData
import org.nordaren.easyads.bean.GroMoreADN
import org.nordaren.easyads.bean.GroMoreCode
import org.nordaren.easyads.bean.NormalAdApp

object AdUtil {
    /**
     * 转化为广告数据
     *
     * @param data 数据
     * @return EasyAds广告数据
     */
    fun toEasyAdsData(data: AdData): EasyAdsData? {
        val builder = EasyAdsData.Builder()
        // The request type defaults to "GroMore" when absent.
        builder.setRequestType(data.requestType ?: "GroMore")
        //填充GroMore的APP
        data.groMoreAppList?.forEach { app ->
            if (app.adnName == "pangle") {
                if (!app.adnAppId.isNullOrEmpty()) {
                    builder.setGroMoreApp(app.adnAppId!!, app.enabled == true)
                }
                return@forEach
            }
            val adnBean = GroMoreADN()
            adnBean.id = app.adnId ?: ""
            adnBean.appId = app.adnAppId ?: ""
            adnBean.name = app.adnName ?: ""
            adnBean.appKey = app.adnAppKey ?: ""
            adnBean.isEnabled = app.enabled == true
            builder.addGroMoreADN(adnBean)
        }
        //填充广告位
        data.groMoreCodeList?.forEach { code ->
            val codeBean = GroMoreCode()
            // Only enabled == true enables a code; null strings become empty and a null renderType
            // becomes 0.
            codeBean.isEnabled = code.enabled == true
            codeBean.type = code.type ?: ""
            codeBean.setCodeId(code.codeId ?: "")
            codeBean.renderType = code.renderType ?: 0
            codeBean.aspectRatio = code.aspectRatio ?: ""
            // A bottom code is attached only when the source code has one.
            code.bottomCode?.apply {
                val bottomCodeBean = GroMoreCode.BottomCode()
                bottomCodeBean.codeId = this.codeId ?: ""
                bottomCodeBean.appId = this.appId ?: ""
                bottomCodeBean.appKey = this.appKey ?: ""
                bottomCodeBean.adnName = this.adnName ?: ""
                codeBean.bottomCode = bottomCodeBean
            }
            builder.addGroMoreCode(codeBean)
        }
        //填充广告展示控制
        data.showCtrlList?.forEach { ctrlData ->
            val t = ctrlData.type
            // Controls without a type are dropped; interval defaults to 60 and dailyMax to -1.
            if (t.isNullOrEmpty()) {
                return@forEach
            }
            val interval = ctrlData.interval ?: 60
            val dailyMax = ctrlData.dailyMax ?: -1
            builder.addShowCtrl(t, interval, dailyMax)
        }
        //填充其他广告APP
        val gson = MKMP.getInstance().api().gson()
        // Each app is copied by a Gson round trip into NormalAdApp, which carries over the fields
        // whose serialized names match; appId and appKey are then set directly from adnAppId and
        // adnAppKey.
        data.normalAdAppList?.forEach { it ->
            val innerData = NormalAdApp::class.java
            val json = gson.toJson(it)
            val app = gson.fromJson(json, innerData)
            app.appId = it.adnAppId
            app.appKey = it.adnAppKey
            builder.addNormalAdApp(app)
        }
        var easyAdsData: EasyAdsData?
        try {
            // Any Throwable from build() is caught, passed through e_2.a.i().a with a message, and
            // turned into a null return.
            easyAdsData = builder.build()
        } catch (ignore:Throwable) {
            e_2.a.i().a("EasyAds广告配置填充失败")
            easyAdsData = null
        }
        return easyAdsData
    }
}
