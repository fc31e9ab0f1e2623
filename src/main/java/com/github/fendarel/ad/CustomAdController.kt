/*
 * Lets the host app decide whether ad initialization may proceed and supply device identifiers,
 * location, permission answers, ad switches and debug ad accounts. Only canInit has no body, so
 * every implementer must provide it. Every other method returns null or does nothing unless
 * overridden, and several of the switches document null as the SDK default. adShowCtrl returns the
 * nested AdShowCtrl, whose two methods have no defaults.
 */
package com.github.fendarel.ad

/**
 * 用于各种自定义的控制
 */
interface CustomAdController {
    /**是否可以初始化*/
    fun canInit(): Boolean?
    fun supportMultiProcess(): Boolean? = null
    fun getClientId(): String? = null
    /**可以获取IMEI时候能拿到的参数*/
    fun getImei(): String? = null
    /**可以获取Mac地址时候能拿到的参数*/
    fun getMacAddress(): String? = null
    /**可以获取地理位置时候能拿到的参数*/
    fun getLatitude(): Double? = null
    /**
     * Paired with getLatitude; both stay null unless the implementer supplies them.
     */
    fun getLongitude(): Double? = null
    fun getLocationTime(): Int? = null
    /**可以获取OAID时候能拿到的参数*/
    fun getOaid(): String? = null
    /**
     * 是否可以使用AndroidID代替deviceId
     */
    fun canUseAndroidId(): Boolean? = null
    /**
     * 是否可以读取应用安装列表
     */
    fun canReadAppList(): Boolean? = null
    /**
     * 是否可以使用READ_PHONE_STATE权限
     */
    fun canReadPhoneState(): Boolean? = null
    /**
     * 是否可以使用WRITE_EXTERNAL_STORAGE权限
     */
    fun canUseStorage(): Boolean? = null
    /**可以获取微信OpenID时候能拿到的参数*/
    fun getWxOpenId(): String? = null
    /**
     * 是否可以使用ACCESS_FINE_LOCATION和ACCESS_COARSE_LOCATION权限
     */
    fun canReadLocation(): Boolean? = null
    /**
     * 是否可以使用ACCESS_WIFI_STATE权限
     */
    fun canReadMacAddress(): Boolean? = null
    /**广告个性化开关的传参，null值表示SDK默认*/
    fun isPersonalAdsEnabled(): Boolean? = null
    /**编程化广告开关的传参，null值表示SDK默认*/
    fun isProgrammaticAdsEnabled(): Boolean? = null
    /**测试阶段广告Id配置*/
    fun getAdAccountsInDebug(): List<AdAccount>? = null
    fun onInitComplete() {
    }
    interface AdShowCtrl {
        /**是否允许展示*/
        fun canShow(): Boolean
        fun override(): Boolean
    }
    /**广告展示控制*/
    fun adShowCtrl(): AdShowCtrl? = null
    /**摇一摇相关接口传参，null值表示SDK默认*/
    fun shakable(): Boolean? = null
}
