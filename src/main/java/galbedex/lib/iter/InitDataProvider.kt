/*
 * Host-supplied startup values for the library: key-value storage, version data, ad config,
 * channel, IP lookup choice and payment methods.
 */
package galbedex.lib.iter

import com.tencent.mmkv.MMKV
import org.nordaren.easyads.c_2

interface InitDataProvider {
    fun mmkv(): MMKV
    fun buildVersion(): String
    fun versionName(): String
    fun versionCode(): Int
    fun adConfig(): c_2
    fun channel(): String

    /**
     * 是否需要向api服务器请求IP地址、归属地和网络类型
     */
    fun needServerProvideIpGeo(): Boolean

    /**
     * 支持的支付方式
     */
    fun supportPayMethods(): List<Int>

    /**
     * The default null leaves the SIM state unknown unless the host overrides it.
     */
    fun hasSim(): Boolean? {
        return null
    }
}
