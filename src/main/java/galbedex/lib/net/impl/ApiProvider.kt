package galbedex.lib.net.impl

import com.google.gson.Gson

/**
 * What BaseApiImpl reads from its host: base URL choice, client id, JSON, timeout, encryption,
 * and the device facts it sends as headers.
 */
interface ApiProvider {
    fun isTestMode(): Boolean

    /**
     * Empty for the base URL of the library.
     */
    fun customBaseUrl(): String

    fun getClientId(): String

    /**
     * getClientId should return what was last saved here.
     */
    fun saveClientId(id: String)

    fun getGson(): Gson

    /**
     * Seconds.
     */
    fun getTimeout(): Int

    fun isEncryptEnabled(): Boolean

    /**
     * Null when unknown; the header is then left out.
     */
    fun hasSimCard(): Boolean?

    fun appFirstRunTimestamp(): Long
}
