/*
 * Groups app-level details: client ip, agreement and policy links, customer service contact, share
 * and upgrade info, and ad data.
 */
package galbedex.lib.entity

import com.github.fendarel.ad.AdData

class AppInfo {
    var ip: String? = null

    //用户协议url
    var agreementUrl: String? = null

    //隐私政策url
    var policyUrl: String? = null

    var contact: CustomerServiceContact? = null

    var shareInfo: AppShareInfo? = null

    var upgradeInfo: UpgradeInfo? = null

    var ad: AdData? = null

}
