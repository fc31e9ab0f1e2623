/*
 * Bundles the display flag, configuration and accounts; AdProvider reads the config and accounts.
 */
package com.github.fendarel.ad

class AdData {
    /**
     * 是否展示广告
     */
    var canShow: Boolean? = null

    /**
     * 广告配置
     */
    var config: AdConfig? = null

    /**
     * 广告账户集合
     */
    var accounts: List<AdAccount>? = null
}
